/*
 * Builds the app's remote layer by hand for tests. The REST and media clients point at a
 * MockWebServer, with a database, settings and event bus behind them. Profile and upload settings
 * are saved before any client is built. Each service then takes the ones built before it, ending
 * with the ServiceManager that takes them all. The static await and settle helpers drive the main
 * looper, where the app's callbacks land, until a result arrives or 10 s pass.
 */
package com.renrilor.temes.tenzormessenager.data.remote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.renrilor.temes.tenzormessenager.data.SoundHelper;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.data.local.db.DbHelper;
import com.renrilor.temes.tenzormessenager.data.local.localresource.LocalResourceHelper;
import com.renrilor.temes.tenzormessenager.data.remote.http.HttpHelper;
import com.renrilor.temes.tenzormessenager.data.remote.http.HttpMediaHelper;
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitReceiveService;
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitRequestService;
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitService;
import com.renrilor.temes.tenzormessenager.data.remote.services.ChatsAndMessagesService;
import com.renrilor.temes.tenzormessenager.data.remote.services.ContactsService;
import com.renrilor.temes.tenzormessenager.data.remote.services.SystemService;
import com.renrilor.temes.tenzormessenager.data.remote.services.TasksService;
import com.renrilor.temes.tenzormessenager.data.remote.transfers.UploadService;
import com.renrilor.temes.tenzormessenager.injection.module.GsonModule;
import com.renrilor.temes.tenzormessenager.injection.module.HttpMediaModule;
import com.renrilor.temes.tenzormessenager.injection.module.HttpModule;
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus;
import com.renrilor.temes.tenzormessenager.utils.ChatUtils;

import java.util.function.BooleanSupplier;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import okhttp3.mockwebserver.MockWebServer;
import org.robolectric.RuntimeEnvironment;

/**
 * The remote layer wired as the app's modules wire it (HttpModule, HttpMediaModule, RabbitModule,
 * ServicesModule, ApplicationModule), with REST and media host on a local server; RabbitMQ stays
 * unconnected. Java, because the modules' provide methods are Kotlin-internal to the app's module.
 */
public class RemoteGraph {
    /**
     * The same application instance is shared by settings, the database and the services.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    public final Gson gson = new GsonModule().provideGson$app_release();
    public final RxEventBus bus = new RxEventBus();
    /**
     * GlobalSetting is shared, so every component sees the profile and URL saved in the
     * constructor.
     */
    public final GlobalSetting settings = new GlobalSetting(app, gson);
    public final HttpHelper http;
    public final HttpMediaHelper media;
    public final DbHelper db;
    public final RabbitReceiveService receive;
    public final ChatsAndMessagesService chats;
    public final UploadService uploads;
    public final TasksService tasks;
    public final ServiceManager serviceManager;

    public RemoteGraph(MockWebServer server) {
        // The server's root URL always ends with "/".
        String base = server.url("/").toString();
        // Saved before any client is built, so the own profile is known to everything created
        // below.
        settings.saveProfileId("me");
        settings.savePhoneNumber("100");
        settings.saveNickName("Me");
        settings.saveUploadMediaUrl(base.substring(0, base.length() - 1));
        HttpModule module = new HttpModule(base);
        // The OkHttp client takes the bus and settings; Retrofit is built on that client, and
        // HttpHelper on Retrofit.
        http = module.provideHttpHelper$app_release(
                module.provideRetrofit$app_release(gson, module.provideOkhttpClient$app_release(bus, settings)), gson, settings);
        // The media client is built from the same base URL.
        media = new HttpMediaModule(base).provideRetrofit$app_release(gson, settings, bus, app);
        db = new DbHelper(app, gson, settings, new ChatUtils(app, settings));
        // One RabbitService instance is shared by the request and receive services and by
        // ServiceManager.
        RabbitService rabbit = new RabbitService(app, "", 0, settings);
        RabbitRequestService request = new RabbitRequestService(app, rabbit, gson, settings);
        receive = new RabbitReceiveService(rabbit, settings, gson);
        // SystemService is built before ChatsAndMessagesService, which takes it.
        SystemService system = new SystemService(app, http, db, settings, gson, request);
        LocalResourceHelper local = new LocalResourceHelper(app);
        chats = new ChatsAndMessagesService(app, new SoundHelper(app), http, db, gson, system, settings, local, receive, request);
        // Uploads and tasks both depend on chats, so they are built after it.
        uploads = new UploadService(app, settings, media, http, chats, db);
        tasks = new TasksService(app, gson, chats, http, db, settings, request);
        // Built last, because it takes nearly every service above.
        serviceManager = new ServiceManager(app, settings, new ContactsService(settings, http, system, local, db, receive), chats, system,
                tasks, http, rabbit, receive, request, uploads, db);
    }

    /** Runs the main looper until the Single is done; returns its value. */
    public static <T> T await(Single<T> single) {
        // test() subscribes at once; the work then runs as the looper is driven.
        TestObserver<T> observer = single.test();
        // Stops at the first value or error, or when the 10 s limit runs out.
        settle(() -> observer.valueCount() > 0 || !observer.errors().isEmpty());
        // A failure surfaces here as the Single's own error.
        observer.assertNoErrors();
        // If time ran out with no value, this throws instead of returning.
        return observer.values().get(0);
    }

    /** Runs the main looper (where the app's callbacks land) until done holds, at most 10 s. */
    public static void settle(BooleanSupplier done) {
        // The deadline uses wall-clock time, since background threads are involved and not only
        // the looper.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs the tasks queued on the main looper so their callbacks take place.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep lets background threads progress between checks.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }
}
