/*
 * Serves one new-book group from a local AppServer, opens the new-book activity and waits until
 * the group's book title appears. It then checks that the group title is shown and that the page
 * was requested with POST.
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

/** New-book area (SCOPE §3): the new-book express page lists the server's groups. */
@RunWith(RobolectricTestRunner.class)
public class NewBookZoneActivityTest {

    @Test
    public void newBookZoneListsNewBooks() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/BookStore/GetNewBookExpressPage", "{\"Result\":0,\"Group\":[{\"Direction\":0,"
                    + "\"Title\":\"Fresh this week\",\"Data\":[{\"BookId\":1201,\"BookName\":\"First Frost\",\"Author\":\"Ka\"}]}]}");
            TestHosts.pointAt(server.baseUrl());
            NewBookZoneActivity activity = Robolectric.buildActivity(NewBookZoneActivity.class).setup().get();

            View root = activity.getWindow().getDecorView();
            // The looper runs until the book title appears; the group title is checked only after
            // that, once the list is filled.
            assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(root, "First Frost") != null));
            assertNotNull(QDSearchActivityTest.find(root, "Fresh this week"));
            // Only the method is checked; the form body of the POST is not examined.
            assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/Atom.axd/Api/BookStore/GetNewBookExpressPage")
                    && "POST".equals(r.method)));
        }
    }
}
