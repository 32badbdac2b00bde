/*
 * Robolectric test that stubs the column-square endpoint with one column, opens
 * SpecialColumnSquareActivity on a tall h1200dp screen, waits for that column's title to show, and
 * then checks the paging query the screen sent.
 */
package com.jaltelio.QDReader.ui.activity;

import static com.jaltelio.QDReader.ui.activity.SocialScreens.request;
import static com.jaltelio.QDReader.ui.activity.SocialScreens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltelio.QDReader.TestHosts;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Special columns (SCOPE §10): the column square lists the columns the server has. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SpecialColumnSquareActivityTest {

    @Test
    public void squareShowsColumns() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/Column/GetColumnSquare", "{\"Result\":0,\"Data\":{\"columns\":[{\"columnId\":3,"
                    + "\"title\":\"On sea tales\",\"description\":\"Why ships\",\"authorName\":\"Ann\"}]}}");
            TestHosts.pointAt(server.baseUrl());
            SpecialColumnSquareActivity activity = Robolectric.buildActivity(SpecialColumnSquareActivity.class).setup().get();

            // SocialScreens.shows skips views that are not VISIBLE, so the title must actually be
            // on screen, not just inflated into a hidden view.
            assertTrue(TestHosts.idleUntil(() -> shows(activity.getWindow().getDecorView(), "On sea tales")));
            // request returns the first call to the path, so this pins the first page load:
            // size=20 and page=1, with nothing else in the query.
            assertEquals("size=20&page=1", request(server, "/Atom.axd/Api/Column/GetColumnSquare").query);
        }
    }
}
