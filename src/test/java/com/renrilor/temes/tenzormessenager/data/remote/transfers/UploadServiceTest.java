/*
 * The dispatcher serves both the upload host and the chat REST API. POST /documents/ begins an
 * upload, and each PATCH /documents/f1/ appends a chunk to received and answers with the new
 * offset. POST /documents/f1 finishes the upload with the file description, and POST
 * /v2/chat/send_message/ records the outgoing message. The test sends a document message through
 * graph.chats and waits until UploadService holds an operation for it or the message has already
 * gone out. It then attaches a listener, waits for a finish or an error and for a sent message,
 * and checks the begin body, the offsets, the reassembled bytes and the sent message.
 */
package com.renrilor.temes.tenzormessenager.data.remote.transfers;

import static com.renrilor.temes.tenzormessenager.data.remote.RemoteGraph.await;
import static com.renrilor.temes.tenzormessenager.data.remote.RemoteGraph.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrilor.temes.tenzormessenager.data.remote.RemoteGraph;
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatModel;
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType;
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseMedia;
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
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

// A document message: ChatsAndMessagesService stores it, ServiceManager hands it to UploadService,
// which uploads it in 1 MiB chunks (begin, PATCH with Upload-Offset, finish) and the message is sent.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UploadServiceTest {
    /**
     * 1 << 20 is 1,048,576 bytes, one MiB.
     */
    private static final int CHUNK = 1 << 20;
    private final MockWebServer server = new MockWebServer();
    /**
     * Two and a half chunks, 2,621,440 bytes, so the upload takes two full chunks and a half
     * chunk, at offsets 0, 1,048,576 and 2,097,152.
     */
    private final byte[] content = new byte[CHUNK * 2 + CHUNK / 2];
    /**
     * Holds the chunks of every PATCH body in arrival order; its size is the offset reported back
     * to the client.
     */
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final List<String> offsets = new CopyOnWriteArrayList<>();
    private final List<String> begins = new CopyOnWriteArrayList<>();
    private final List<String> sentMessages = new CopyOnWriteArrayList<>();
    private RemoteGraph graph;

    @Before
    public void setUp() throws Exception {
        new Random(7).nextBytes(content);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                String call = r.getMethod() + " " + r.getPath();
                switch (call) {
                    case "POST /documents/":
                        begins.add(r.getBody().readUtf8());
                        // A new upload starts at offset 0.
                        return json(chunk(0));
                    case "PATCH /documents/f1/":
                        offsets.add(r.getHeader("Upload-Offset"));
                        // chunkBytes is called twice here; each call reads a clone of the body
                        // buffer, so both calls see the same bytes.
                        received.write(chunkBytes(r), 0, chunkBytes(r).length);
                        // upload_offset is the total received so far, for example 1,048,576 after
                        // the first chunk, and tells the client where the next PATCH starts.
                        return json(chunk(received.size()));
                    // The finish call differs from the begin call by the file id in the path. The
                    // url it returns points back at this server, so the sent message can be
                    // checked for /files/f1.
                    case "POST /documents/f1":
                        return json("{\"_id\":\"f1\",\"size\":" + content.length + ",\"name\":\"report.pdf\",\"mimetype\":\"application/pdf\","
                                + "\"url\":\"" + server.url("/files/f1") + "\",\"thumbnails\":[],\"media_data\":{\"height\":0,\"width\":0}}");
                    case "POST /v2/chat/send_message/":
                        sentMessages.add(r.getBody().readUtf8());
                        // Answered with an empty 200.
                        return new MockResponse();
                    default:
                        return new MockResponse().setResponseCode(404);
                }
            }
        });
        server.start();
        graph = new RemoteGraph(server);
        String date = "\"2024-05-01T10:00:00.000000Z\"";
        // Chat c1 must exist before sendMessage stores a message in it.
        await(graph.db.createOrUpdateChat(graph.gson.fromJson("{\"chat\":{\"id\":\"c1\",\"updated_at\":" + date + ",\"created_at\":" + date
                + ",\"is_active\":true,\"chat_type\":\"group\",\"name\":\"G\"},\"own_pcp\":{\"chat_id\":\"c1\",\"is_active\":true}}", ChatModel.class), null));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void documentIsUploadedInChunksAndItsMessageSent() throws Exception {
        File file = new File(graph.app.getFilesDir(), "report.pdf");
        Files.write(file.toPath(), content);
        List<String> events = new CopyOnWriteArrayList<>();

        // The media has an empty id and url and a size of -1; the file at the local path is what
        // gets uploaded.
        MessageUI message = await(graph.chats.sendMessage("c1", new MessageUI.MessageContent<>(new BaseMedia.File("", "", "report.pdf", null, -1L), null),
                MessageType.DOCUMENT, null, null, file.getPath(), null));
        // The upload may start, or even finish and send the message, before a listener is
        // attached. This wait, keyed by the message id, covers both cases.
        settle(() -> graph.uploads.uploadOperationIdMap.containsKey(message.getId()) || !sentMessages.isEmpty());
        // The listener is keyed by the message id; cell is the anchor that onFinish echoes back.
        graph.uploads.addListener(message.getId(), "cell", file.length(), new UploadService.UploadListener() {
            public void onProgress(long total, long progress, boolean processing, String anchor) { events.add("progress " + progress); }
            public void onFinish(long total, String anchor) { events.add("finish " + total + " " + anchor); }
            public void onError(Throwable err, String anchor) { events.add("error " + err); }
            public void onCancel(String anchor) { events.add("cancel"); }
        });
        settle(() -> events.stream().anyMatch(e -> e.startsWith("finish") || e.startsWith("error")) && !sentMessages.isEmpty());

        assertTrue(begins.get(0).contains("\"file_size\":" + content.length));
        // One PATCH per chunk, each with an Upload-Offset equal to the number of bytes the server
        // held before it.
        assertEquals(Arrays.asList("0", String.valueOf(CHUNK), String.valueOf(2 * CHUNK)), offsets);
        assertArrayEquals(content, received.toByteArray());
        assertTrue(events.toString(), events.contains("finish " + content.length + " cell"));
        // offline (no RabbitMQ), the message with the uploaded file goes out over REST
        assertTrue(sentMessages.get(0).contains(message.getId()));
        assertTrue(sentMessages.get(0).contains("/files/f1"));
    }

    /**
     * The JSON answer for begin and PATCH, giving the offset where the next chunk should start.
     */
    private String chunk(long offset) {
        return "{\"_id\":\"f1\",\"upload_offset\":" + offset + ",\"mimetype\":\"application/pdf\",\"size\":" + content.length + "}";
    }

    /**
     * The JSON Content-Type lets the client parse the body as JSON.
     */
    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    // the file bytes of the multipart part "chunk"
    private static byte[] chunkBytes(RecordedRequest r) {
        // The clone leaves the recorded body unread, so a later call can read it again.
        byte[] body = r.getBody().clone().readByteArray();
        // Everything after boundary= in the Content-Type is taken as the boundary string.
        String boundary = r.getHeader("Content-Type").replaceAll(".*boundary=", "");
        // ISO-8859-1 maps each byte to exactly one char, so string indexes equal byte offsets into
        // body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        // The first blank line ends the first part's headers; the part's data starts 4 bytes after
        // it.
        int start = text.indexOf("\r\n\r\n") + 4;
        // The data ends before the last CRLF followed by -- and the boundary, the delimiter that
        // closes the part.
        return Arrays.copyOfRange(body, start, text.lastIndexOf("\r\n--" + boundary));
    }
}
