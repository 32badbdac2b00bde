/*
 * Robolectric test that serves canned JSON for the picks endpoint and the top-list endpoint from a
 * local AppServer, points the app's hosts at it, opens ShowLostBookActivity and waits until both
 * book names appear in its view tree. It then checks the query of the top-list request and that
 * the top list's more link starts another activity.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.cps.R;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Curated lists (SCOPE §3): the "lost book" page shows the personal picks and the top list, each with a "more" link. */
@RunWith(RobolectricTestRunner.class)
public class ShowLostBookActivityTest {

    @Test
    public void lostBookPageShowsPicksAndTopList() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/Recommend/GetIntellRecommend", "{\"Result\":0,\"Data\":["
                    + "{\"BookId\":8201,\"BookName\":\"Pale Fox\"}]}");
            server.put("/Atom.axd/Api/Tops/GetTopBooks", "{\"Result\":0,\"Data\":[{\"BookId\":8202,\"BookName\":\"Iron Bell\"}]}");
            TestHosts.pointAt(server.baseUrl());
            ShowLostBookActivity activity = Robolectric.buildActivity(ShowLostBookActivity.class).setup().get();

            View root = activity.getWindow().getDecorView();
            assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(root, "Pale Fox") != null
                    && QDSearchActivityTest.find(root, "Iron Bell") != null));
            // Only the start of the query is fixed: topId=0 must come first, and whatever follows
            // the ampersand is left unchecked.
            assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/Atom.axd/Api/Tops/GetTopBooks")
                    && r.query.startsWith("topId=0&")));

            // shadowOf records startActivity calls instead of running them, so a non-null next
            // intent shows the click launched something.
            activity.findViewById(R.id.fengyunbang_more).performClick();
            assertNotNull(shadowOf(activity).getNextStartedActivity());
        }
    }
}
