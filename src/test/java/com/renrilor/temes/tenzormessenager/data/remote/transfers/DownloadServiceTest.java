/*
 * Writes the first 1000 bytes of a file where DownloadService keeps documents, then asks the
 * service for the whole file. It checks that the service makes one ranged request starting at byte
 * 1000 and ends with the complete content on disk. The dispatcher answers any Range request with
 * 206 and the bytes from the requested offset to the end, and records the path, Range and ForGD
 * header of each request. The listener collects progress, finish, error and stop events, and the
 * test waits until a finish or an error arrives.
 */
package com.renrilor.temes.tenzormessenager.data.remote.transfers;

import static com.renrilor.temes.tenzormessenager.data.remote.RemoteGraph.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.renrilor.temes.tenzormessenager.App;
import com.renrilor.temes.tenzormessenager.data.remote.RemoteGraph;
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// DownloadService resumes a partly downloaded file with a ranged request to the media host.
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class DownloadServiceTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * 300,000 bytes, filled from a Random seeded with 3, so every run downloads the same content.
     */
    private final byte[] content = new byte[300_000];
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private DownloadService downloads;

    @Before
    public void setUp() throws Exception {
        new Random(3).nextBytes(content);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                String range = r.getHeader("Range");
                requests.add(r.getPath() + " " + range + " " + r.getHeader("ForGD"));
                // Takes the start offset from a header of the form bytes=N-; for example,
                // bytes=1000- gives 1000. A request without a Range header leaves range null, and
                // this line throws.
                int from = Integer.parseInt(range.replaceAll("bytes=(\\d+)-", "$1"));
                // A 206 carrying content from the offset to the end; from offset 1000 that is the
                // remaining 299,000 bytes.
                return new MockResponse().setResponseCode(206)
                        .setBody(new Buffer().write(Arrays.copyOfRange(content, from, content.length)));
            }
        });
        server.start();
        RemoteGraph graph = new RemoteGraph(server);
        downloads = new DownloadService(graph.app, graph.media);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void anInterruptedDownloadResumesFromTheBytesOnDisk() throws Exception {
        // Creates the document folder before the partial file is written into it.
        TransferUtils.Companion.createParentMediaFolderHierarchy(MessageType.DOCUMENT);
        File file = new File(TransferUtils.Companion.buildFilePath(MessageType.DOCUMENT, "f1", "report.pdf"));
        Files.write(file.toPath(), Arrays.copyOf(content, 1000));
        List<String> events = new CopyOnWriteArrayList<>();

        downloads.addTask("f1", server.url("/files/f1").toString(), "report.pdf", MessageType.DOCUMENT, content.length, "cell",
                new DownloadService.DownloadProgressListener() {
                    public void onProgress(long total, long progress, String anchor) { events.add("progress " + progress); }
                    public void onFinish(long total, String anchor) { events.add("finish " + total); }
                    public void onError(Throwable err, String anchor) { events.add("error " + err); }
                    public void onStop(String anchor) { events.add("stop"); }
                });
        settle(() -> events.stream().anyMatch(e -> e.startsWith("finish") || e.startsWith("error")));

        // The first event reports 1000, the length of the partial file, so progress counts the
        // bytes already on disk.
        assertEquals("progress 1000", events.get(0));
        assertEquals("finish " + content.length, events.get(events.size() - 1));
        // Exactly one request, starting at byte 1000 and carrying ForGD set to true.
        assertEquals(Arrays.asList("/files/f1 bytes=1000- true"), requests);
        // The 1000 bytes kept on disk plus the 299,000 appended must equal the whole content.
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    }
}
