/*
 * Tests the two category screens against a local AppServer. The first test loads the category list
 * and clicks a category. It then checks the intent that would open the detail screen and the id it
 * carries. The second test opens the detail screen with that intent's extras and waits for a
 * recommended book. It then turns the pager to the second page and checks that the full list
 * request sent the category id.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.cps.R;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Categories (SCOPE §3): the category screen lists both sites' categories; a category shows its books. */
@RunWith(RobolectricTestRunner.class)
public class BookStoreCategoryActivityTest {

    @Test
    public void categoriesListedAndOpenTheirDetail() throws Exception {
        try (AppServer server = new AppServer()) {
            // Data and OtherData each hold one category, 21 Fantasy and 31 Romance; the test
            // expects both lists on screen, while the count fields go unchecked.
            server.put("/Atom.axd/Api/BookStore/GetChannelList", "{\"Result\":0,\"AllCategoryBooksCount\":500,"
                    + "\"CreateTotal\":7,\"Data\":[{\"CategoryId\":21,\"CategoryName\":\"Fantasy\",\"CategoryDataCount\":120}],"
                    + "\"OtherData\":[{\"CategoryId\":31,\"CategoryName\":\"Romance\",\"CategoryDataCount\":80}]}");
            TestHosts.pointAt(server.baseUrl());
            BookStoreCategoryActivity activity = Robolectric.buildActivity(BookStoreCategoryActivity.class).setup().get();

            View root = activity.getWindow().getDecorView();
            // Both categories arrive in one response, so once Fantasy shows, Romance is checked
            // with no second wait.
            assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(root, "Fantasy") != null));
            assertNotNull(QDSearchActivityTest.find(root, "Romance"));

            View cell = QDSearchActivityTest.find(root, "Fantasy");
            // The label found is not itself clickable; the loop climbs to the first ancestor that
            // has a click listener.
            while (!cell.hasOnClickListeners()) {
                cell = (View) cell.getParent();
            }
            cell.performClick();
            // The shadow records the intent the click started without launching it, so the test
            // can inspect the target class and extras.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(BookStoreCategoryDetailActivity.class.getName(), next.getComponent().getClassName());
            // The default 0 would mean the extra was missing; 21 shows that the clicked category's
            // id was passed on.
            assertEquals(21, next.getIntExtra("CategoryId", 0));
        }
    }

    @Test
    public void categoryDetailShowsRecommendedThenAllBooks() throws Exception {
        try (AppServer server = new AppServer()) {
            // The first page's stub holds one group with one book, Star Gate, in it.
            server.put("/Atom.axd/Api/BookStore/GetCategoryChannelPage", "{\"Result\":0,\"Group\":[{\"Direction\":0,"
                    + "\"Title\":\"Hot in Fantasy\",\"Data\":[{\"BookId\":4004,\"BookName\":\"Star Gate\",\"Author\":\"Di\"}]}]}");
            // The full list stub is served under the search path and holds one other book, Iron
            // Keep.
            server.put("/Atom.axd/Api/Search/GetBookStoreWithBookList", "{\"Result\":0,\"Data\":[{\"BookId\":4005,"
                    + "\"BookName\":\"Iron Keep\",\"Author\":\"Ed\",\"CategoryName\":\"Fantasy\"}]}");
            TestHosts.pointAt(server.baseUrl());
            // These are the extras the category list sends; SubViewPosition 0 starts the pager on
            // the page with the recommended groups.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookStoreCategoryDetailActivity.class)
                    .putExtra("CategoryId", 21).putExtra("CategoryName", "Fantasy").putExtra("siteId", 0)
                    .putExtra("SubViewPosition", 0);
            BookStoreCategoryDetailActivity activity =
                    Robolectric.buildActivity(BookStoreCategoryDetailActivity.class, intent).setup().get();

            View root = activity.getWindow().getDecorView();
            // The recommended page must have loaded before the pager is turned, so both stubs are
            // shown to be used in order.
            assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(root, "Star Gate") != null));
            // The user turns to the "all" page: the category's whole list is asked for.
            ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
            assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(root, "Iron Keep") != null));
            // get() throws if no request to the full list path was logged, which fails the test.
            AppServer.Request request = server.requests().stream()
                    .filter(r -> r.path.equals("/Atom.axd/Api/Search/GetBookStoreWithBookList")).findFirst().get();
            // The category id 21 is sent as channel in the query string, and the query is the
            // failure message.
            assertTrue(request.query, request.query.contains("channel=21"));
        }
    }
}
