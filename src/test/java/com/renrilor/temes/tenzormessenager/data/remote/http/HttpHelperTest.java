/*
 * Checks HttpHelper as HttpModule wires it: Retrofit runs on the module's OkHttp client, which
 * reads tokens from GlobalSetting and posts a LogoutEvent on the RxEventBus when a refresh is
 * rejected. Each test queues canned responses on a MockWebServer whose URL is the base URL, calls
 * getMyProfile, and then reads the recorded requests in arrival order with takeRequest.
 * GlobalSetting is the state the client and the test share, so tokens are saved before the call
 * and read back after it. One test checks GsonModule's Gson on its own for date parsing.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.injection.module.GsonModule;
import com.renrilor.temes.tenzormessenager.injection.module.HttpModule;
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus;
import com.renrilor.temes.tenzormessenager.rxbus.events.LogoutEvent;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import io.reactivex.observers.TestObserver;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import retrofit2.HttpException;

// HttpHelper on the OkHttp client of HttpModule (bearer token, refresh on 401) against a local server.
// Java, because the module's provide methods are Kotlin-internal to the app's module.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpHelperTest {
    private static final String USER = "{\"id\":\"u1\",\"phone\":\"100\",\"nickname\":\"Ann\",\"profile_type\":\"driver\"}";
    /**
     * Started in setUp and shut down after each test; with no dispatcher set, it serves the
     * enqueued responses in the order they were queued.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * The same bus goes into the OkHttp client, so the logout test can subscribe to it and see the
     * event the client posts.
     */
    private final RxEventBus bus = new RxEventBus();
    private GlobalSetting settings;
    private HttpHelper http;

    @Before
    public void setUp() throws Exception {
        server.start();
        Gson gson = new GsonModule().provideGson$app_release();
        settings = new GlobalSetting(RuntimeEnvironment.getApplication(), gson);
        // The server's root URL, with its trailing slash, becomes the Retrofit base URL, so the
        // relative API paths resolve under it.
        HttpModule module = new HttpModule(server.url("/").toString());
        // Built in dependency order: the OkHttp client from the bus and settings, then Retrofit on
        // that client, then HttpHelper. All of them use the one GlobalSetting.
        http = module.provideHttpHelper$app_release(
                module.provideRetrofit$app_release(gson, module.provideOkhttpClient$app_release(bus, settings)), gson, settings);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void requestCarriesTheStoredTokenAndParsesTheAnswer() throws Exception {
        // Only an access token is saved; the single queued response succeeds, so no refresh is
        // needed.
        settings.saveAccessToken("A1");
        server.enqueue(new MockResponse().setBody(USER));

        assertEquals("Ann", http.getMyProfile().blockingGet().getName());

        // There is exactly one recorded request; it must carry the bearer token and the client
        // version header that the client adds.
        RecordedRequest request = server.takeRequest();
        assertEquals("/v1/user/profile-own/", request.getPath());
        assertEquals("Bearer A1", request.getHeader("Authorization"));
        assertEquals("2.5.2", request.getHeader("X-CLIENT-VERSION"));
    }

    @Test
    public void a401RefreshesTheTokenAndRetriesOnce() throws Exception {
        settings.saveAccessToken("old");
        settings.saveRefreshToken("r1");
        // The responses are used in order: the 401 answers the first call, the token grant answers
        // the refresh, and the profile answers the retry.
        server.enqueue(new MockResponse().setResponseCode(401));
        server.enqueue(new MockResponse().setBody("{\"access_token\":\"new\",\"refresh_token\":\"r2\",\"expires_in\":3600}"));
        server.enqueue(new MockResponse().setBody(USER));

        assertEquals("u1", http.getMyProfile().blockingGet().getId());

        assertEquals("Bearer old", server.takeRequest().getHeader("Authorization"));
        RecordedRequest refresh = server.takeRequest();
        assertEquals("/v1/auth/token/", refresh.getPath());
        // The refresh is form-encoded and sends the stored refresh token r1, not the access token.
        assertTrue(refresh.getBody().readUtf8().contains("grant_type=refresh_token&refresh_token=r1"));
        assertEquals("Bearer new", server.takeRequest().getHeader("Authorization"));
        // Both tokens from the grant are written back to GlobalSetting, where later calls read
        // them.
        assertEquals("new", settings.getAccessToken());
        assertEquals("r2", settings.getRefreshToken());
    }

    @Test
    public void datesWithMicrosecondsAndTheAppsOwnDatesAreReadToTheMillisecond() {
        Gson gson = new GsonModule().provideGson$app_release();
        // A server may send microseconds (.123456); the app writes milliseconds padded to six digits (.000123).
        assertEquals(1714557600123L, gson.fromJson("\"2024-05-01T10:00:00.123456Z\"", Date.class).getTime());
        // Both strings must give the same instant. Reading all six digits as microseconds would
        // turn .000123 into 0 ms, so the parser has to read the app's padded form as milliseconds.
        assertEquals(1714557600123L, gson.fromJson("\"2024-05-01T10:00:00.000123Z\"", Date.class).getTime());
    }

    @Test
    public void aRejectedRefreshLogsOutAndTheCallFails() {
        settings.saveAccessToken("old");
        settings.saveRefreshToken("r1");
        // Subscribed before the call, so the event posted during the call is not missed.
        TestObserver<LogoutEvent> logouts = bus.filteredObservable(LogoutEvent.class).test();
        server.enqueue(new MockResponse().setResponseCode(401));
        server.enqueue(new MockResponse().setResponseCode(400));
        // The 400 rejects the refresh. A spare 401 is queued so that any further request also gets
        // one; the error reaching the subscriber must still be a 401.
        server.enqueue(new MockResponse().setResponseCode(401));

        // test() with awaitDone waits up to five seconds for the failure instead of blockingGet,
        // which would throw it.
        TestObserver<?> call = http.getMyProfile().test().awaitDone(5, TimeUnit.SECONDS);

        assertEquals(401, ((HttpException) call.errors().get(0)).code());
        logouts.assertValueCount(1);
        // Both tokens are cleared along with the logout, so a later call starts signed out.
        assertNull(settings.getAccessToken());
        assertNull(settings.getRefreshToken());
    }
}
