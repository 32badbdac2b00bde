/*
 * Runs the hongbao rich ranking against canned GetTopUserList pages. The first test checks the
 * opening request, page 1 of type 1. The second test fills exactly one page of 20 senders while
 * TotalCount says 45. It scrolls the ranking's RecyclerView to the end to trigger load-more,
 * answers with an empty page, and then checks that scrolling to the end again asks for no third
 * page. listOf finds the ranking list by walking up from a row's view.
 */
package com.jaltelio.QDReader.ui.activity;

import static com.jaltelio.QDReader.ui.activity.SocialScreens.find;
import static com.jaltelio.QDReader.ui.activity.SocialScreens.request;
import static com.jaltelio.QDReader.ui.activity.SocialScreens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.ui.view.RichUserLayout;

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
            // type=1 is the list the screen opens on, with page 1 and a page size of 20.
            assertEquals("pn=1&pz=20&type=1", request(server, "/Atom.axd/Api/HongBao/GetTopUserList").query);
        }
    }

    @Test
    public void emptyNextPageEndsLoadMore() throws Exception {
        try (AppServer server = new AppServer()) {
            StringBuilder users = new StringBuilder();
            // Builds 20 senders, ranks 1 to 20 with amounts 4999 down to 4980, which fills one
            // page of 20 exactly.
            for (int i = 1; i <= 20; i++) {
                // A comma goes before every entry except the first, giving a valid JSON array.
                users.append(i == 1 ? "" : ",").append("{\"Rank\":\"").append(i).append("\",\"UserName\":\"Sender ")
                        .append(i).append("\",\"Amount\":").append(5000 - i).append("}");
            }
            server.put("/Atom.axd/Api/HongBao/GetTopUserList", "{\"Result\":0,\"Data\":{\"TotalCount\":45,\"RichUsers\":["
                    + users + "]}}");
            TestHosts.pointAt(server.baseUrl());
            HongBaoRichTopActivity activity = Robolectric.buildActivity(HongBaoRichTopActivity.class).setup().get();
            assertTrue(TestHosts.idleUntil(() -> shows(activity.getWindow().getDecorView(), "Sender 1")));

            // The user scrolls to the end of the list; the next page comes back empty.
            server.put("/Atom.axd/Api/HongBao/GetTopUserList", "{\"Result\":0,\"Data\":{\"TotalCount\":45,\"RichUsers\":[]}}");
            // The RecyclerView is reached from the row showing "Sender 1" through its
            // RichUserLayout ancestor.
            RecyclerView list = listOf(find(activity.getWindow().getDecorView(), "Sender 1")).getQDRecycleView();
            // A scroll far larger than the list reaches its end, which should request page 2.
            list.scrollBy(0, 100000);
            assertTrue(TestHosts.idleUntil(() -> server.requests().stream().anyMatch(r -> "pn=2&pz=20&type=1".equals(r.query))));
            // A one-second pause lets the empty page be handled before scrolling again.
            long settled = System.currentTimeMillis() + 1000;
            TestHosts.idleUntil(() -> System.currentTimeMillis() > settled);

            // Scrolling back to the end asks for nothing more.
            list.scrollBy(0, -500);
            list.scrollBy(0, 100000);
            long waited = System.currentTimeMillis() + 1000;
            TestHosts.idleUntil(() -> System.currentTimeMillis() > waited);
            // String.valueOf turns a null query into "null", so requests without a query do not
            // throw; even with TotalCount 45, no pn=3 request may appear after the empty page.
            assertFalse(server.requests().stream().anyMatch(r -> String.valueOf(r.query).startsWith("pn=3")));
        }
    }

    /** The ranking list that holds view. */
    private static RichUserLayout listOf(View view) {
        // The view must lie inside a RichUserLayout; the loop climbs parents until it meets one.
        ViewParent parent = view.getParent();
        while (!(parent instanceof RichUserLayout)) {
            parent = parent.getParent();
        }
        return (RichUserLayout) parent;
    }
}
