/*
 * Checks both pages of the reader's hongbao screen against a local AppServer, using
 * SocialScreens.shows to find text and SocialScreens.request to read the request sent to a path.
 * The received page must show the served packet and send a fixed query. With WHICH_PAGE set to 2,
 * the screen must ask for the sent packets once and never for the received ones.
 */
package com.jaltelio.QDReader.ui.activity;

import static com.jaltelio.QDReader.ui.activity.SocialScreens.request;
import static com.jaltelio.QDReader.ui.activity.SocialScreens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.user.QDUserManager;

import example.novel.AppServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Hongbao (SCOPE §12): "my hongbao" opens on the packets the signed-in reader received. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MyHongBaoActivityTest {

    @Test
    public void minePageShowsReceivedPackets() throws Exception {
        try (AppServer server = new AppServer()) {
            // One received packet of 88; its amount shows as "+88" below.
            server.put("/Atom.axd/Api/HongBao/GetMyReceivedHongbaos", "{\"Result\":0,\"Data\":{\"Count\":1,"
                    + "\"TotalAmount\":88,\"Hongbaos\":[{\"HongBaoId\":9,\"CreatorName\":\"Ann\",\"Message\":\"Happy year\","
                    + "\"Amount\":88,\"ReceivedTime\":1700000000000,\"ReceivedTimeText\":\"2023-11\"}]}}");
            TestHosts.pointAt(server.baseUrl());
            QDUserManager.getInstance().setUserToken("12345|reader|nick|300|5|tag|x");
            MyHongBaoActivity activity = Robolectric.buildActivity(MyHongBaoActivity.class).setup().get();

            assertTrue(TestHosts.idleUntil(() -> shows(activity.getWindow().getDecorView(), "Happy year")));
            assertTrue(shows(activity.getWindow().getDecorView(), "+88"));
            // The whole query string is compared, so both the values and the order of pn=1 and
            // pz=20 must match.
            assertEquals("pn=1&pz=20", request(server, "/Atom.axd/Api/HongBao/GetMyReceivedHongbaos").query);
        }
    }

    @Test
    public void sentPageLoadsOnlyTheSentPackets() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/HongBao/GetMySentHongbaos", "{\"Result\":0,\"Data\":{\"Count\":0,\"Hongbaos\":[]}}");
            TestHosts.pointAt(server.baseUrl());
            QDUserManager.getInstance().setUserToken("12345|reader|nick|300|5|tag|x");
            // WHICH_PAGE 2 opens the sent page instead of the default received page.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyHongBaoActivity.class).putExtra("WHICH_PAGE", 2);
            Robolectric.buildActivity(MyHongBaoActivity.class, intent).setup();

            assertTrue(TestHosts.idleUntil(() -> request(server, "/Atom.axd/Api/HongBao/GetMySentHongbaos") != null));
            // Both pages load from onCreate, so a second request would follow within this short wait.
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            assertNull(request(server, "/Atom.axd/Api/HongBao/GetMyReceivedHongbaos"));
            // Exactly one request for the sent packets, so the page did not load twice.
            assertEquals(1, server.requests().stream().filter(r -> r.path.equals("/Atom.axd/Api/HongBao/GetMySentHongbaos")).count());
        }
    }
}
