/*
 * Stores one BaseTask whose content cannot be turned into a request, runs
 * TasksService.tryToDoneTasks through RemoteGraph, and expects the run to complete with the task
 * removed from the database.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services;

import static com.renrilor.temes.tenzormessenager.data.remote.RemoteGraph.await;
import static org.junit.Assert.assertEquals;

import com.renrilor.temes.tenzormessenager.data.local.tasks.BaseTask;
import com.renrilor.temes.tenzormessenager.data.remote.RemoteGraph;

import java.util.Date;

import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The stored tasks that TasksService runs again once the connection is back.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TasksServiceTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void aTaskThatCannotBeBuiltIsDroppedAndTheRunCompletes() throws Exception {
        // The server is started inside the test and shut down in tearDown. No response is
        // enqueued, because the task is never sent.
        server.start();
        RemoteGraph graph = new RemoteGraph(server);
        // A chat-settings task whose content names no chat
        await(graph.db.saveNewTask(new BaseTask("t1", BaseTask.TYPE_SETTINGS_CHAT, "{}", new Date())));

        await(graph.tasks.tryToDoneTasks());

        // The task count must be zero: the task that could not be built was deleted, not kept for
        // a later run.
        assertEquals(0, (long) await(graph.db.getTasks().count()));
    }
}
