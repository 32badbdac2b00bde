/*
 * Opens the hongbao square against one canned GetSquare page and waits until the packet's book
 * name shows. It then checks that the packet message is also shown and that the first request asks
 * for page 1 of 20. lastHongbaoId is 0 on that first request.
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

/** Hongbao (SCOPE §12): the square lists the books that have red packets to grab. */
@RunWith(RobolectricTestRunner.class)
public class HongBaoSquareActivityTest {

    @Test
    public void squareShowsServerHongBaos() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/HongBao/GetSquare", "{\"Result\":0,\"Data\":{\"HongbaoList\":{\"TotalCount\":1,"
                    + "\"Data\":[{\"HongBaoId\":9,\"BookId\":1001,\"BookName\":\"Sea Wind\",\"Message\":\"Happy year\","
                    + "\"CreatorName\":\"Ann\",\"Type\":0,\"Status\":0}]}}}");
            TestHosts.pointAt(server.baseUrl());
            HongBaoSquareActivity activity = Robolectric.buildActivity(HongBaoSquareActivity.class).setup().get();

            assertTrue(TestHosts.idleUntil(() -> shows(activity.getWindow().getDecorView(), "Sea Wind")));
            // Checked only after the wait above, since the message and the book name come from the
            // same response.
            assertTrue(shows(activity.getWindow().getDecorView(), "Happy year"));
            assertEquals("pn=1&pz=20&lastHongbaoId=0", request(server, "/Atom.axd/Api/HongBao/GetSquare").query);
        }
    }
}
