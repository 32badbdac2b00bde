package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.cps.R;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rankings (SCOPE §3): a book of another site opens a plain detail page filled from the server. */
@RunWith(RobolectricTestRunner.class)
public class ShowBookForNotQdActivityTest {

    @Test
    public void otherSiteBookShowsServerDetail() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/Book/Get", "{\"Result\":0,\"Message\":\"\",\"Data\":{\"BookId\":8301,"
                    + "\"BookName\":\"Far Shore\",\"Author\":\"Gil\",\"WordsCnt\":5000,\"Description\":\"A long swim\"}}");
            TestHosts.pointAt(server.baseUrl());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBookForNotQdActivity.class)
                    .putExtra("ShowBookDetailItem", new BookListItem(8301L));
            ShowBookForNotQdActivity activity = Robolectric.buildActivity(ShowBookForNotQdActivity.class, intent).setup().get();

            View root = activity.getWindow().getDecorView();
            assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(root, "Far Shore") != null));
            assertNotNull(QDSearchActivityTest.find(root, "Gil"));
            assertNotNull(QDSearchActivityTest.find(root, "A long swim"));
            assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/Atom.axd/Api/Book/Get")
                    && r.query.contains("bookId=8301")));

            activity.findViewById(R.id.tvBottomBtn).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void categoryCoverShowsItsBlurredBackdrop() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/Book/Get", "{\"Result\":0,\"Message\":\"\",\"Data\":{\"BookId\":8302,"
                    + "\"BookName\":\"Near Shore\",\"CategoryId\":21}}");
            // the category picture the detail names: a 1x1 GIF
            server.put("/Content/images/categorybg/21.jpg", "GIF89a\u0001\u0000\u0001\u0000\u0000\u0000\u0000"
                    + ",\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0000\u0002\u0002D\u0001\u0000;");
            TestHosts.pointAt(server.baseUrl());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBookForNotQdActivity.class)
                    .putExtra("ShowBookDetailItem", new BookListItem(8302L));
            ShowBookForNotQdActivity activity = Robolectric.buildActivity(ShowBookForNotQdActivity.class, intent).setup().get();

            assertTrue(TestHosts.idleUntil(() -> server.requests().stream().anyMatch(r -> r.path.endsWith("/21.jpg"))));
            assertTrue(TestHosts.idleUntil(() -> activity.findViewById(R.id.book_category_image_blur).getVisibility() == View.VISIBLE));
        }
    }

    @Test
    public void openedWithoutABookClosesAtOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBookForNotQdActivity.class);
        ShowBookForNotQdActivity activity = Robolectric.buildActivity(ShowBookForNotQdActivity.class, intent).setup().get();

        assertTrue(activity.isFinishing());
    }
}
