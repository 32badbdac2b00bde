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

/** Hongbao (SCOPE §12): the rich ranking opens on the weekly list of the biggest senders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class HongBaoRichTopActivityTest {

    @Test
    public void weeklyRankingShowsSenders() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/HongBao/GetTopUserList", "{\"Result\":0,\"Data\":{\"TotalCount\":1,"
                    + "\"RichUsers\":[{\"Rank\":\"1\",\"UserName\":\"Captain Ann\",\"Amount\":5000}]}}");
            TestHosts.pointAt(server.baseUrl());
            HongBaoRichTopActivity activity = Robolectric.buildActivity(HongBaoRichTopActivity.class).setup().get();

            assertTrue(TestHosts.idleUntil(() -> shows(activity.getWindow().getDecorView(), "Captain Ann")));
            assertEquals("pn=1&pz=20&type=1", request(server, "/Atom.axd/Api/HongBao/GetTopUserList").query);
        }
    }
}
