/*
 * Checks three list screens (free reads, next limited-free books and seckill) through one shared
 * helper. Each test passes the screen class, the API path, a canned JSON body and the book name
 * that must appear. The helper starts a fresh server for each call, so the tests share no server
 * state.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.jaltelio.QDReader.TestHosts;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Free zones and seckill (SCOPE §3): each list screen shows the books the server lists for the chosen site. */
@RunWith(RobolectricTestRunner.class)
public class FreeZonesAndSecKillTest {

    @Test
    public void freeReadListShowsFreeBooks() throws Exception {
        assertListed(FreeReadListActivity.class, "/Atom.axd/Api/FreeRead/GetFreeReadListByPage",
                "{\"Result\":0,\"Data\":{\"Title\":\"Free reads\",\"FreeReadList\":["
                        + "{\"BookId\":7001,\"BookName\":\"Quiet Hill\",\"Author\":\"Bo\"}]}}", "Quiet Hill");
    }

    @Test
    public void nextLimitFreeShowsComingBooks() throws Exception {
        assertListed(NextLimitFreeActivity.class, "/Atom.axd/Api/BookStore/GetNextLimitFreeBooks",
                "{\"Result\":0,\"Data\":{\"Data\":[{\"BookId\":7002,\"BookName\":\"Next Dawn\",\"Author\":\"Cy\"}]}}",
                "Next Dawn");
    }

    @Test
    public void secKillShowsSessionBooks() throws Exception {
        // SessionTime and ServerCurrentTime are both set to the current clock, with Ongoing at 1,
        // so the session is one that is running now.
        assertListed(SecondKillActivity.class, "/Atom.axd/Api/SecKill/GetAllBookList",
                "{\"Result\":0,\"Data\":{\"Title\":\"Seckill\",\"Data\":[{\"SessionID\":1,\"SessionTitle\":\"10:00\","
                        + "\"SessionTime\":" + System.currentTimeMillis() + ",\"ServerCurrentTime\":"
                        + System.currentTimeMillis() + ",\"Ongoing\":1,\"Data\":[{\"BookId\":7003,"
                        + "\"BookName\":\"Swift Blade\",\"Amount\":100,\"Inventory\":40,\"KillStatus\":1}]}]}}", "Swift Blade");
    }

    /**
     * Registers json at path on a new AppServer, points the app at it, builds the screen and waits
     * until bookName shows. It then requires a request to that path whose query starts with
     * "sId=0", so more parameters may follow.
     */
    private static void assertListed(Class<? extends Activity> screen, String path, String json, String bookName)
            throws Exception {
        try (AppServer server = new AppServer()) {
            server.put(path, json);
            TestHosts.pointAt(server.baseUrl());
            Activity activity = Robolectric.buildActivity(screen).setup().get();

            View root = activity.getWindow().getDecorView();
            assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(root, bookName) != null));
            // The request list is only read after the wait, so it already holds the screen's load.
            assertTrue(server.requests().stream().anyMatch(r -> r.path.equals(path) && r.query.startsWith("sId=0")));
        }
    }
}
