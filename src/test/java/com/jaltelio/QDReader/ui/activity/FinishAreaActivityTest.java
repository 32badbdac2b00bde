/*
 * Serves one canned finished-books page from a local AppServer, points the app's hosts at it and
 * opens the finished area. The test then waits until a book from the group and the group's title
 * appear in the view tree. It also checks that the page was requested with POST and that the form
 * body carries an sId field.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jaltelio.QDReader.TestHosts;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Finished-books area (SCOPE §3): the area posts the site and lists the server's groups. */
@RunWith(RobolectricTestRunner.class)
public class FinishAreaActivityTest {

    @Test
    public void finishedAreaListsGroupBooks() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/BookStore/GetFinishBookPage", "{\"Result\":0,\"Group\":[{\"Direction\":0,"
                    + "\"Title\":\"Just finished\",\"Data\":[{\"BookId\":8008,\"BookName\":\"Last Lamp\",\"Author\":\"Ho\"}]}]}");
            // Hosts are redirected before the activity is built, because the page request starts
            // during setup.
            TestHosts.pointAt(server.baseUrl());
            FinishAreaActivity activity = Robolectric.buildActivity(FinishAreaActivity.class).setup().get();

            View root = activity.getWindow().getDecorView();
            // The list fills in asynchronously, so the check is polled through idleUntil and its
            // boolean result is asserted.
            assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(root, "Last Lamp") != null));
            assertNotNull(QDSearchActivityTest.find(root, "Just finished"));
            // Only the presence of "sId=" in the body is checked, not its value.
            assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/Atom.axd/Api/BookStore/GetFinishBookPage")
                    && "POST".equals(r.method) && r.body.contains("sId=")));
        }
    }
}
