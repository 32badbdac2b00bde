package com.jaltelio.QDReader.ui.activity;

import static com.jaltelio.QDReader.ui.activity.SocialScreens.request;
import static com.jaltelio.QDReader.ui.activity.SocialScreens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.user.QDUserManager;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Hongbao (SCOPE §12): "my hongbao" opens on the packets the signed-in reader received. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MyHongBaoActivityTest {

    @Test
    public void minePageShowsReceivedPackets() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/HongBao/GetMyReceivedHongbaos", "{\"Result\":0,\"Data\":{\"Count\":1,"
                    + "\"TotalAmount\":88,\"Hongbaos\":[{\"HongBaoId\":9,\"CreatorName\":\"Ann\",\"Message\":\"Happy year\","
                    + "\"Amount\":88,\"ReceivedTime\":1700000000000,\"ReceivedTimeText\":\"2023-11\"}]}}");
            TestHosts.pointAt(server.baseUrl());
            QDUserManager.getInstance().setUserToken("12345|reader|nick|300|5|tag|x");
            MyHongBaoActivity activity = Robolectric.buildActivity(MyHongBaoActivity.class).setup().get();

            assertTrue(TestHosts.idleUntil(() -> shows(activity.getWindow().getDecorView(), "Happy year")));
            assertTrue(shows(activity.getWindow().getDecorView(), "+88"));
            assertEquals("pn=1&pz=20", request(server, "/Atom.axd/Api/HongBao/GetMyReceivedHongbaos").query);
        }
    }
}
