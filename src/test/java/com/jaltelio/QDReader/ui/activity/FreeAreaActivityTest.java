package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jaltelio.QDReader.TestHosts;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Free zone (SCOPE §3): the free area lists the server's limited-free books. */
@RunWith(RobolectricTestRunner.class)
public class FreeAreaActivityTest {

    @Test
    public void freeAreaListsLimitedFreeBooks() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/FreeZone/getFreeZoneList", "{\"Result\":0,\"Data\":{\"LimitFree\":{"
                    + "\"Title\":\"Free this week\",\"LimitFreeTime\":" + (System.currentTimeMillis() + 86400000L)
                    + ",\"Data\":[{\"BookId\":6006,\"BookName\":\"Moon Port\",\"Author\":\"Fa\"}]}}}");
            TestHosts.pointAt(server.baseUrl());
            FreeAreaActivity activity = Robolectric.buildActivity(FreeAreaActivity.class).setup().get();

            View root = activity.getWindow().getDecorView();
            assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(root, "Moon Port") != null));
            assertTrue(server.requests().stream().anyMatch(
                    r -> r.path.equals("/Atom.axd/Api/FreeZone/getFreeZoneList") && "sId=0".equals(r.query)));
        }
    }
}
