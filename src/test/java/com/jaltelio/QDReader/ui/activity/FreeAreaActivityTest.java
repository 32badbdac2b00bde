/*
 * Runs the free area against two canned getFreeZoneList responses: one with every section, and one
 * with no LimitFree key and NextClassics set to null. The tall screen qualifier gives the list
 * room so that sections further down can be laid out and found in the view tree. Each expected
 * string is polled for in turn, and the first test also checks the query the screen sent.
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
import org.robolectric.annotation.Config;

/** Free zone (SCOPE §3): the free area lists the server's limited-free, classics and ticket sections. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class FreeAreaActivityTest {

    @Test
    public void freeAreaListsLimitedFreeBooks() throws Exception {
        try (AppServer server = new AppServer()) {
            // LimitFreeTime is a millisecond timestamp one day (86400000 ms) after the current
            // clock, so the limited-free period has not ended when the screen reads it.
            server.put("/Atom.axd/Api/FreeZone/getFreeZoneList", "{\"Result\":0,\"Data\":{\"LimitFree\":{"
                    + "\"Title\":\"Free this week\",\"LimitFreeTime\":" + (System.currentTimeMillis() + 86400000L)
                    + ",\"Data\":[{\"BookId\":6006,\"BookName\":\"Moon Port\",\"Author\":\"Fa\"}]},"
                    + "\"FreeClassics\":{\"CurrentClassics\":{\"Title\":\"Classics\",\"ClassicsInfo\":{\"BookId\":6007,"
                    + "\"BookName\":\"Old Road\",\"Author\":\"Gu\"}},\"NextClassics\":{\"Title\":\"Vote next\",\"ClassicsInfos\":["
                    + "{\"BookId\":6008,\"BookName\":\"Left Tale\",\"VoteCount\":3},{\"BookId\":6009,\"BookName\":\"Right Tale\",\"VoteCount\":1}]}},"
                    + "\"FreeRead\":{\"Title\":\"Free with tickets\",\"FreeReadList\":[{\"BookId\":6010,\"BookName\":\"Ticket Isle\"}]}}}");
            TestHosts.pointAt(server.baseUrl());
            FreeAreaActivity activity = Robolectric.buildActivity(FreeAreaActivity.class).setup().get();

            View root = activity.getWindow().getDecorView();
            // Waits for the limited-free book first, since that section comes first in the
            // response.
            assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(root, "Moon Port") != null));
            // The classics section with its vote pair and the ticket section follow.
            for (String shown : new String[] {"Old Road", "Vote next", "Left Tale", "Right Tale", "3", "Free with tickets", "Ticket Isle"}) {
                // Each string gets its own wait and is used as the failure message; "3" is the
                // VoteCount of Left Tale, shown as text.
                assertTrue(shown, TestHosts.idleUntil(() -> QDSearchActivityTest.find(root, shown) != null));
            }
            // The query must be exactly "sId=0", with no further parameters.
            assertTrue(server.requests().stream().anyMatch(
                    r -> r.path.equals("/Atom.axd/Api/FreeZone/getFreeZoneList") && "sId=0".equals(r.query)));
        }
    }

    @Test
    public void freeAreaWithoutNextClassicsStillListsTicketBooks() throws Exception {
        try (AppServer server = new AppServer()) {
            // LimitFree is left out and NextClassics is null, so the screen has to cope with both
            // sections missing.
            server.put("/Atom.axd/Api/FreeZone/getFreeZoneList", "{\"Result\":0,\"Data\":{"
                    + "\"FreeClassics\":{\"CurrentClassics\":{\"Title\":\"Classics\",\"ClassicsInfo\":{\"BookId\":6007,"
                    + "\"BookName\":\"Old Road\",\"Author\":\"Gu\"}},\"NextClassics\":null},"
                    + "\"FreeRead\":{\"Title\":\"Free with tickets\",\"FreeReadList\":[{\"BookId\":6010,\"BookName\":\"Ticket Isle\"}]}}}");
            TestHosts.pointAt(server.baseUrl());
            FreeAreaActivity activity = Robolectric.buildActivity(FreeAreaActivity.class).setup().get();

            View root = activity.getWindow().getDecorView();
            // No vote pair this time: the classics and the ticket section are still listed.
            for (String shown : new String[] {"Old Road", "Free with tickets", "Ticket Isle"}) {
                assertTrue(shown, TestHosts.idleUntil(() -> QDSearchActivityTest.find(root, shown) != null));
            }
        }
    }
}
