/*
 * Feeds RabbitMQ deliveries straight into RabbitReceiveService.onMessage, with the message type
 * set in the AMQP properties, and checks what ChatsAndMessagesService leaves in the database.
 * RemoteGraph wires the services on a MockWebServer that answers every request with 404, so REST
 * calls cannot supply data and the outcome comes from the deliveries alone. setUp stores chat c1
 * first because every delivery refers to it. Each step waits with settle, since storing and
 * announcing happen asynchronously.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services;

import static com.renrilor.temes.tenzormessenager.data.remote.RemoteGraph.await;
import static com.renrilor.temes.tenzormessenager.data.remote.RemoteGraph.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rabbitmq.client.AMQP;
import com.renrilor.temes.tenzormessenager.data.local.db.DbHelper;
import com.renrilor.temes.tenzormessenager.data.remote.RemoteGraph;
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatModel;
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitReceiveService;
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// Incoming RabbitMQ messages as RabbitReceiveService dispatches them by type to ChatsAndMessagesService,
// which stores them through DbHelper and announces them on subscribeOnNewMessages().
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatsAndMessagesServiceTest {
    /**
     * Shared by every date field of the chat and the messages; only its six-digit fraction format
     * matters here.
     */
    private static final String DATE = "\"2024-05-01T10:00:00.000000Z\"";
    private final MockWebServer server = new MockWebServer();
    /**
     * Each announcement is a list of messages. CopyOnWriteArrayList lets entries be added from
     * another thread while settle polls from the test thread.
     */
    private final List<List<MessageUI>> announced = new CopyOnWriteArrayList<>();
    private DbHelper db;
    private RabbitReceiveService receive;

    @Before
    public void setUp() throws Exception {
        // Any REST request the services make gets a 404.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        RemoteGraph graph = new RemoteGraph(server);
        db = graph.db;
        receive = graph.receive;
        // Subscribed before any delivery, so the first announcement is captured.
        graph.chats.subscribeOnNewMessages().subscribe(announced::add);
        // Creates chat c1 with an own_pcp max_message_index of 1, the same index the delivered
        // message carries as chat_local_id. await blocks until the chat is stored.
        await(db.createOrUpdateChat(graph.gson.fromJson("{\"chat\":{\"id\":\"c1\",\"updated_at\":" + DATE + ",\"created_at\":" + DATE
                + ",\"is_active\":true,\"chat_type\":\"group\",\"name\":\"G\"},\"own_pcp\":{\"chat_id\":\"c1\",\"is_active\":true,"
                + "\"max_message_index\":1}}", ChatModel.class), null));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void newMessageIsStoredAndAnnouncedThenMarkedReadThenDeleted() {
        deliver("chat.message", "{\"chat_id\":\"c1\",\"random_id\":\"m1\",\"chat_local_id\":1,\"sender_id\":\"u2\","
                + "\"content\":\"{\\\"content\\\":[{\\\"text\\\":\\\"hi\\\"}]}\",\"message_status\":1,\"message_type\":\"json\","
                + "\"created_at\":" + DATE + ",\"profile\":{\"id\":\"u2\",\"phone\":\"200\",\"nickname\":\"Bob\",\"profile_type\":\"driver\"}}");
        settle(() -> announced.stream().anyMatch(list -> list.stream().anyMatch(m -> m.getId().equals("m1"))));
        MessageUI stored = stored().get(0);
        assertEquals("c1", stored.getChatId());
        assertEquals("u2", stored.getAuthor().getId());
        // another user's sent message (status 1) is kept as received (2)
        assertEquals(2, stored.getStatus());

        // The status update identifies the message by chat_id and chat_local_id 1 and raises its
        // status to 3.
        deliver("chat.message.status", "{\"chat_id\":\"c1\",\"random_id\":\"m1\",\"chat_local_id\":1,\"sender_id\":\"u2\","
                + "\"message_status\":3,\"message_type\":\"json\",\"created_at\":" + DATE + "}");
        settle(() -> stored().get(0).getStatus() == 3);
        assertEquals(3, stored().get(0).getStatus());

        // Deletion names messages by chat_local_ids. The checks accept either outcome: the row is
        // gone from getValidMessages, or it comes back with its delete flag set.
        deliver("chat.message.delete", "{\"chat_id\":\"c1\",\"chat_local_ids\":[1]}");
        settle(() -> stored().isEmpty() || stored().get(0).getDelete());
        assertTrue(stored().isEmpty() || stored().get(0).getDelete());
    }

    /**
     * Builds AMQP properties holding only the type; the JSON body is passed as a separate string.
     */
    private void deliver(String type, String json) {
        receive.onMessage(new AMQP.BasicProperties.Builder().type(type).build(), json);
    }

    /**
     * Reads chat c1's message with local id 1 through getValidMessages, blocking until the result
     * arrives.
     */
    private List<MessageUI> stored() {
        return await(db.getValidMessages("c1", new Long[]{1L}));
    }
}
