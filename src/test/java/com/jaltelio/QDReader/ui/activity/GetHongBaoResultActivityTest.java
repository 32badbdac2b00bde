package com.jaltelio.QDReader.ui.activity;

import static com.jaltelio.QDReader.ui.activity.SocialScreens.request;
import static com.jaltelio.QDReader.ui.activity.SocialScreens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.user.QDUserManager;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Hongbao (SCOPE §12): after a grab, the result screen shows the packet and who got how much. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class GetHongBaoResultActivityTest {

    @Test
    public void resultShowsPacketAndGrabbers() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/HongBao/GetDetail", "{\"Result\":0,\"Data\":{\"BookName\":\"Sea Wind\","
                    + "\"UserName\":\"Ann\",\"Content\":\"Happy year\",\"HongBaoCount\":2,\"TotalCount\":1,"
                    + "\"Records\":[{\"GrabberName\":\"Cody\",\"GrabbedMoney\":88,\"ReceivedTime\":0}]}}");
            TestHosts.pointAt(server.baseUrl());
            QDUserManager.getInstance().setUserToken("12345|reader|nick|300|5|tag|x");
            Intent open = new Intent().putExtra("HONG_BAO_ID", 9L);
            GetHongBaoResultActivity activity = Robolectric.buildActivity(GetHongBaoResultActivity.class, open).setup().get();

            assertTrue(TestHosts.idleUntil(() -> shows(activity.getWindow().getDecorView(), "Cody")));
            assertTrue(shows(activity.getWindow().getDecorView(), "Happy year"));
            assertEquals("pn=1&pz=20&hongbaoId=9", request(server, "/Atom.axd/Api/HongBao/GetDetail").query);
        }
    }
}
