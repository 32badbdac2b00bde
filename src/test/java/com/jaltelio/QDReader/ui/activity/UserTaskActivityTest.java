/*
 * Robolectric test that stubs the client task list with one task, opens UserTaskActivity and waits
 * for the task's name. It then checks that the reward text is shown and that the list was fetched
 * with POST, using its own text search over the view tree.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelio.QDReader.TestHosts;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Tasks: the user's task list comes from the server with each task's reward. */
@RunWith(RobolectricTestRunner.class)
public class UserTaskActivityTest {

    @Test
    public void taskListShowsServerTasks() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/ClientTask/GetList", "{\"Result\":0,\"Data\":[{\"TaskId\":3,\"MajorTaskId\":1,"
                    + "\"TaskName\":\"Read for thirty minutes\",\"RewardContent\":\"50 points\",\"Status\":0}]}");
            TestHosts.pointAt(server.baseUrl());
            UserTaskActivity screen = Robolectric.buildActivity(UserTaskActivity.class).setup().get();

            assertTrue(TestHosts.idleUntil(() -> shows(screen.getWindow().getDecorView(), "Read for thirty minutes")));
            assertTrue(shows(screen.getWindow().getDecorView(), "50 points"));
            // findFirst().get() throws if the path was never requested, so this also fails the
            // test when the list request is missing.
            assertEquals("POST", server.requests().stream()
                    .filter(r -> r.path.equals("/Atom.axd/Api/ClientTask/GetList")).findFirst().get().method);
        }
    }

    /**
     * Depth-first search that, unlike SocialScreens.shows, ignores visibility, so a TextView
     * inside a hidden parent still counts as shown.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
