/*
 * Serves one weekly pick from a local AppServer, opens the must-reads activity and waits until the
 * book's title appears anywhere in its view tree. It then checks that the weekly request was sent
 * with sId=0.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jaltelio.QDReader.TestHosts;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Curated lists (SCOPE §3): "this week's must-reads" lists the server's weekly picks for the chosen site. */
@RunWith(RobolectricTestRunner.class)
public class MissBookWeekActivityTest {

    @Test
    public void weekListShowsWeeklyPicks() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/Recommend/GetWeeklyRecommend", "{\"Result\":0,\"Data\":["
                    + "{\"BookId\":8101,\"BookName\":\"Tide Clock\",\"Author\":\"Ed\"}]}");
            TestHosts.pointAt(server.baseUrl());
            MissBookWeekActivity activity = Robolectric.buildActivity(MissBookWeekActivity.class).setup().get();

            View root = activity.getWindow().getDecorView();
            // The list fills in asynchronously, so the looper runs until the title is found; a
            // false result means it never appeared.
            assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(root, "Tide Clock") != null));
            // endsWith matches only when sId=0 is the last parameter of the query string.
            assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/Atom.axd/Api/Recommend/GetWeeklyRecommend")
                    && r.query.endsWith("sId=0")));
        }
    }
}
