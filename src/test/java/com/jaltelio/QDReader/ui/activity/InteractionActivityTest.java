/*
 * Checks that the interaction entry for book 1001 with requestPage "pj" starts
 * InteractionBookActivity with type 0. The test then builds that activity from the started intent,
 * against canned review and book-header responses. It waits for a review body and the book name in
 * the header, and checks the opening review query.
 */
package com.jaltelio.QDReader.ui.activity;

import static com.jaltelio.QDReader.ui.activity.SocialScreens.request;
import static com.jaltelio.QDReader.ui.activity.SocialScreens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.cps.R;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Comments (SCOPE §10): the interaction entry routes to a book's comment area, which lists the server's reviews. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // room for the comment rows below the book header
public class InteractionActivityTest {

    @Test
    public void commentAreaShowsBookReviews() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/Review/Get", "{\"Result\":0,\"Data\":[{\"Id\":77,\"UserId\":5,"
                    + "\"UserName\":\"Ann\",\"Subject\":\"Lovely\",\"Body\":\"The storm chapter is great\",\"PostDate\":0}]}");
            server.put("/Atom.axd/Api/InterAction/GetReview", "{\"Result\":0,\"Data\":{\"BookName\":\"Sea Wind\","
                    + "\"Author\":\"Bo\",\"BookFansCount\":3}}");
            TestHosts.pointAt(server.baseUrl());
            // The book id goes in as a long under "qdbookid" and comes back as bookid=1001 in the
            // review query.
            Intent open = new Intent().putExtra("qdbookid", 1001L).putExtra("requestPage", "pj");
            InteractionActivity router = Robolectric.buildActivity(InteractionActivity.class, open).setup().get();
            Intent next = shadowOf(router).getNextStartedActivity();
            assertEquals(InteractionBookActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(0, next.getIntExtra("type", -1));

            // The router's intent is reused as is, so the comment area gets the same extras it
            // would get on a device.
            InteractionBookActivity area = Robolectric.buildActivity(InteractionBookActivity.class, next).setup().get();

            assertTrue(TestHosts.idleUntil(() -> shows(area.getWindow().getDecorView(), "The storm chapter is great")));
            // The header is filled from the GetReview response, separately from the review list,
            // so it gets its own wait.
            assertTrue(TestHosts.idleUntil(() -> shows(area.findViewById(R.id.title_info), "Sea Wind")));
            // The query only has to start with these parameters; more may follow.
            assertTrue(request(server, "/Atom.axd/Api/Review/Get").query.startsWith("bookid=1001&pageindex=1&bestType=0"));
        }
    }
}
