/*
 * Exercises the auto-buy screen against AutoBuy replies served by a local AppServer: the list
 * loads from GetList, then choose-all, cancel and the confirmation dialog's sure button send
 * Cancel requests. Two helpers read the server's request log, one counting Cancel calls and one
 * joining their bodies, so tests can check what was sent once the screen has settled. The third
 * test repeats the cancel flow to check that each round ends in a success toast.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.view.AutoBuyView;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Auto-buy list: the books with auto-buy are listed; choosing all and cancelling sends one cancel per book. */
@RunWith(RobolectricTestRunner.class)
public class AutoBuyActivityTest {

    /**
     * Two books are listed so that choose-all plus cancel can be checked to yield exactly two
     * Cancel requests.
     */
    @Test
    public void listsBooksAndCancelsChosenOnes() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            server.put("/Atom.axd/Api/AutoBuy/GetList", "{\"Result\":0,\"Data\":[{\"BookId\":11,\"BookName\":\"One\","
                    + "\"Author\":\"A\"},{\"BookId\":12,\"BookName\":\"Two\",\"Author\":\"B\"}]}");
            server.put("/Atom.axd/Api/AutoBuy/Cancel", "{\"Result\":0}");
            AutoBuyActivity screen = Robolectric.buildActivity(AutoBuyActivity.class).setup().get();
            final ListView list = (ListView) screen.findViewById(R.id.autobuy_listview);
            // The adapter is set only once the list reply arrives, so its presence marks the load
            // as finished.
            assertTrue(TestHosts.idleUntil(() -> list.getAdapter() != null));
            assertEquals(2, list.getAdapter().getCount());

            screen.findViewById(R.id.autobuy_choose_all).performClick();
            screen.findViewById(R.id.autobuy_cancel).performClick();
            // The cancel button opens a confirmation, which getLatestDialog returns; only its sure
            // view sends the requests.
            ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
            assertTrue(TestHosts.idleUntil(() -> cancels(server) == 2));
            String sent = last(server);
            // Both ids are looked for in the joined bodies of all Cancel requests, so the check
            // holds with one book per request.
            assertTrue(sent, sent.contains("bookId=11") && sent.contains("bookId=12"));
        }
    }

    @Test
    public void listTheServerRefusesShowsTheError() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            // Result -1 with a message is a refusal; the screen must show AutoBuyView's error view
            // instead of a list.
            server.put("/Atom.axd/Api/AutoBuy/GetList", "{\"Result\":-1,\"Message\":\"Busy\"}");
            AutoBuyActivity screen = Robolectric.buildActivity(AutoBuyActivity.class).setup().get();
            final AutoBuyView view = (AutoBuyView) screen.findViewById(R.id.autobuy_view);
            assertTrue(TestHosts.idleUntil(view::isErrorViewShowing));
        }
    }

    @Test
    public void everyCancelRoundIsReported() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            server.put("/Atom.axd/Api/AutoBuy/GetList", "{\"Result\":0,\"Data\":[{\"BookId\":11,\"BookName\":\"One\","
                    + "\"Author\":\"A\"}]}");
            server.put("/Atom.axd/Api/AutoBuy/Cancel", "{\"Result\":0}");
            AutoBuyActivity screen = Robolectric.buildActivity(AutoBuyActivity.class).setup().get();
            final ListView list = (ListView) screen.findViewById(R.id.autobuy_listview);
            assertTrue(TestHosts.idleUntil(() -> list.getAdapter() != null));

            // Two rounds on the same screen show that a second cancel is reported as well, not
            // only the first.
            for (int round = 1; round <= 2; round++) {
                // The adapter and toast count are captured before each round; the wait needs both
                // a new toast and a replaced adapter, so a round that only toasts or only reloads
                // fails.
                final ListAdapter before = list.getAdapter();
                final int toasts = ShadowToast.shownToastCount();
                screen.findViewById(R.id.autobuy_choose_all).performClick();
                screen.findViewById(R.id.autobuy_cancel).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
                assertTrue("round " + round, TestHosts.idleUntil(() -> ShadowToast.shownToastCount() > toasts
                        && list.getAdapter() != before));
                // The latest toast must carry the success string.
                assertTrue(SocialScreens.shows(ShadowToast.getLatestToast().getView(),
                        screen.getString(R.string.yi_chenggong_quxiao)));
            }
        }
    }

    /**
     * Counts every logged request whose path ends in AutoBuy/Cancel; GetList calls are not
     * counted.
     */
    private static int cancels(AppServer server) {
        int n = 0;
        for (AppServer.Request request : server.requests()) {
            n += request.path.endsWith("AutoBuy/Cancel") ? 1 : 0;
        }
        return n;
    }

    /**
     * Returns the bodies of all Cancel requests in order, each followed by a semicolon: bodies a
     * and b give "a;b;", and no Cancel request gives an empty string.
     */
    private static String last(AppServer server) {
        String body = "";
        for (AppServer.Request request : server.requests()) {
            body = request.path.endsWith("AutoBuy/Cancel") ? body + request.body + ";" : body;
        }
        return body;
    }
}
