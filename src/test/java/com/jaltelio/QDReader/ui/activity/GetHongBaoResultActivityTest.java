/*
 * Opens the hongbao result screen for packet id 9 as a signed-in user and checks both the first
 * load and paging. In the second test a page is loaded, load-more fetches page 2, a
 * pull-to-refresh then fails, and the next load-more must ask for page 3. Requests to GetDetail
 * are counted in arrival order through detailRequests, and each step waits for the expected count
 * before going on.
 */
package com.jaltelio.QDReader.ui.activity;

import static com.jaltelio.QDReader.ui.activity.SocialScreens.request;
import static com.jaltelio.QDReader.ui.activity.SocialScreens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.user.QDUserManager;

import java.util.List;
import java.util.stream.Collectors;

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
            // A signed-in user is set before the screen starts.
            QDUserManager.getInstance().setUserToken("12345|reader|nick|300|5|tag|x");
            // The packet id is passed as a long; it has to come back as hongbaoId=9 in the query.
            Intent open = new Intent().putExtra("HONG_BAO_ID", 9L);
            GetHongBaoResultActivity activity = Robolectric.buildActivity(GetHongBaoResultActivity.class, open).setup().get();

            assertTrue(TestHosts.idleUntil(() -> shows(activity.getWindow().getDecorView(), "Cody")));
            assertTrue(shows(activity.getWindow().getDecorView(), "Happy year"));
            // The first load asks for page 1 with a page size of 20.
            assertEquals("pn=1&pz=20&hongbaoId=9", request(server, "/Atom.axd/Api/HongBao/GetDetail").query);
        }
    }

    @Test
    public void failedRefreshKeepsTheNextPageInLine() throws Exception {
        try (AppServer server = new AppServer()) {
            // page() reports TotalCount 45 against a page size of 20, so more pages remain after
            // the second.
            server.put("/Atom.axd/Api/HongBao/GetDetail", page("Cody"));
            TestHosts.pointAt(server.baseUrl());
            QDUserManager.getInstance().setUserToken("12345|reader|nick|300|5|tag|x");
            Intent open = new Intent().putExtra("HONG_BAO_ID", 9L);
            GetHongBaoResultActivity activity = Robolectric.buildActivity(GetHongBaoResultActivity.class, open).setup().get();
            assertTrue(TestHosts.idleUntil(() -> shows(activity.getWindow().getDecorView(), "Cody")));
            server.put("/Atom.axd/Api/HongBao/GetDetail", page("Dora"));
            // The second GetDetail request, for page 2.
            activity.onLoadMore();
            assertTrue(TestHosts.idleUntil(() -> shows(activity.getWindow().getDecorView(), "Dora")));

            // A pull-to-refresh fails and the two pages stay on screen; load-more goes on with page 3.
            server.put("/Atom.axd/Api/HongBao/GetDetail", "{\"Result\":-1,\"Message\":\"busy\"}");
            activity.onRefresh();
            // The refresh is the third GetDetail request; it gets the Result -1 response.
            assertTrue(TestHosts.idleUntil(() -> detailRequests(server).size() == 3));
            // A one-second pause lets the failed response be handled before the next call.
            long settled = System.currentTimeMillis() + 1000;
            TestHosts.idleUntil(() -> System.currentTimeMillis() > settled);
            server.put("/Atom.axd/Api/HongBao/GetDetail", page("Eve"));
            activity.onLoadMore();
            assertTrue(TestHosts.idleUntil(() -> detailRequests(server).size() == 4));
            // Requests so far: page 1, page 2, then the failed refresh; the failure must leave the
            // page counter at 2, so the fourth request asks for pn=3.
            assertEquals("pn=3&pz=20&hongbaoId=9", detailRequests(server).get(3).query);
        }
    }

    /**
     * Returns a successful detail page holding one record, with the given grabber's name.
     */
    private static String page(String grabber) {
        return "{\"Result\":0,\"Data\":{\"BookName\":\"Sea Wind\",\"UserName\":\"Ann\",\"Content\":\"Happy year\","
                + "\"HongBaoCount\":45,\"TotalCount\":45,\"Records\":[{\"GrabberName\":\"" + grabber + "\",\"GrabbedMoney\":8,\"ReceivedTime\":0}]}}";
    }

    /**
     * GetDetail requests in arrival order, so index 3 is the fourth request.
     */
    private static List<AppServer.Request> detailRequests(AppServer server) {
        return server.requests().stream().filter(r -> r.path.equals("/Atom.axd/Api/HongBao/GetDetail")).collect(Collectors.toList());
    }
}
