/*
 * Tests the batch chapter purchase screen against a local AppServer. The screen loads the chapter
 * list and the list of chapters not yet bought for book 100, and the test waits until all three
 * chapters are listed. It picks the filter option tagged 1 and clicks buy. Then it checks the
 * BuyVipChapter order body for the two unbought chapter ids. order and withTag are the helpers
 * that read the request log and search the popup's views.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Buy chapters in batch: the book's chapters are listed with the unbought ones marked, and the chosen ones are bought. */
@RunWith(RobolectricTestRunner.class)
public class BuyActivityTest {

    @Test
    public void listsChaptersAndBuysChosen() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            // The chapter list has three chapters, and only 1002 and 1003 also appear in the
            // unbought list below, with prices 12 and 15.
            server.put("/Atom.axd/Api/Book/GetChapterList", "{\"Result\":0,\"Data\":{\"BookId\":100,\"BookName\":\"B\","
                    + "\"IsReload\":1,\"Chapters\":[{\"c\":1001,\"n\":\"One\",\"v\":0,\"p\":0,\"vc\":\"1\",\"o\":\"1\"},"
                    + "{\"c\":1002,\"n\":\"Two\",\"v\":1,\"p\":12,\"vc\":\"1\",\"o\":\"2\"},"
                    + "{\"c\":1003,\"n\":\"Three\",\"v\":1,\"p\":15,\"vc\":\"1\",\"o\":\"3\"}],"
                    + "\"Volumes\":[{\"VolumeCode\":\"1\",\"VolumeName\":\"V1\"}],\"MChapters\":[]}}");
            server.put("/Atom.axd/Api/Billing/GetUnBuyChapterList", "{\"Result\":0,\"Data\":{\"Chapter\":["
                    + "{\"CId\":1002,\"CN\":\"Two\",\"Price\":12},{\"CId\":1003,\"CN\":\"Three\",\"Price\":15}]}}");
            // A user token is set before the screen opens.
            QDUserManager.getInstance().setUserToken("12345|reader|nick|300|5|tag|x");
            BuyActivity screen = Robolectric.buildActivity(BuyActivity.class,
                    new Intent().putExtra("QDBookId", 100L)).setup().get();
            final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_list);
            // The adapter must hold at least three items, one for each stubbed chapter; the
            // request log is the failure message.
            assertTrue(server.requests().toString(), TestHosts.idleUntil(() -> list.getAdapter() != null
                    && list.getAdapter().getItemCount() >= 3));

            // The user picks "all" in the filter menu and buys: only the two unbought chapters are ordered.
            server.put("/Atom.axd/Api/Billing/BuyVipChapter", "{\"Result\":0,\"Message\":\"ok\"}");
            screen.findViewById(R.id.btn_filter).performClick();
            // In the filter popup, the option tagged 1 is the one the test treats as "all";
            // withTag finds it by that tag.
            View all = withTag(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), 1);
            all.performClick();
            screen.findViewById(R.id.buy_chapter_buy).performClick();
            assertTrue(TestHosts.idleUntil(() -> order(server) != null));
            // The body holds the chosen ids as a form value, with the comma between 1002 and 1003
            // encoded as %2C.
            assertTrue(order(server), order(server).contains("chapterlist=1002%2C1003"));
        }
    }

    /**
     * Returns the body of the first logged BuyVipChapter request, or null if none has been sent
     * yet; the wait above polls it until it is non-null.
     */
    private static String order(AppServer server) {
        for (AppServer.Request request : server.requests()) {
            if (request.path.endsWith("Billing/BuyVipChapter")) {
                return request.body;
            }
        }
        return null;
    }

    /**
     * Searches depth-first and returns the first view whose tag equals the given one and that has
     * a click listener. The boxed Integer 1 equals only an Integer tag of 1, not a Long or the
     * String "1". Returns null if nothing matches.
     */
    private static View withTag(View view, Object tag) {
        if (tag.equals(view.getTag()) && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withTag(((ViewGroup) view).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
