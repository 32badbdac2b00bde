/*
 * Opens MainGroupActivity with no tab extra and switches to the store tab with button2_layout. It
 * checks the store home built from a stubbed GetBookStoreList: the group title and book, banner
 * covers found by their action URL tags, and the shortcut and topic entries. Tapping a book row
 * must start ShowBookActivity with its id. A second test changes the site type through the
 * qdTabView popup and checks the stored setting and the sId of the next request.
 * QDSearchActivityTest.find locates views.
 */
package com.jaltelio.QDReader.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;
import com.jaltelio.QDReader.ui.activity.QDSearchActivityTest;
import com.jaltelio.QDReader.ui.activity.ShowBookActivity;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Book store home (SCOPE §3, T1): the store tab of the main screen lists the server's groups. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class BookStoreFragmentTest {

    @Test
    public void storeTabListsGroupBooksAndOpensDetail() throws Exception {
        try (AppServer server = new AppServer()) {
            // Two covers, one ad at group index 0, one topic and one group holding book 2002;
            // every Pic is empty.
            server.put("/Atom.axd/Api/BookStore/GetBookStoreList", "{\"Result\":0,"
                    + "\"CoverList\":[{\"Pic\":\"\",\"ActionUrl\":\"QDReader://Cover/1\"},{\"Pic\":\"\",\"ActionUrl\":\"QDReader://Cover/2\"}],"
                    + "\"AdList\":[{\"GroupIndex\":0,\"Pic\":\"\",\"ActionUrl\":\"QDReader://Ad\"}],"
                    + "\"TopicArea\":[{\"Pic\":\"\",\"ActionUrl\":\"QDReader://Topic/1\"}],"
                    + "\"Group\":[{\"Direction\":0,"
                    + "\"Title\":\"Editors' picks\",\"Subtitle\":\"This week\",\"Data\":[{\"BookId\":2002,"
                    + "\"BookName\":\"River Town\",\"Author\":\"Bo\",\"CategoryName\":\"City\",\"Description\":\"Quiet lives\"}]}]}");
            TestHosts.pointAt(server.baseUrl());
            MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
            main.findViewById(R.id.button2_layout).performClick();

            View root = main.getWindow().getDecorView();
            assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(root, "River Town") != null));
            AppServer.Request request = server.requests().stream()
                    .filter(r -> r.path.equals("/Atom.axd/Api/BookStore/GetBookStoreList")).findFirst().get();
            // The first request asks for sId=0, the boys' store, followed by the rdm parameter.
            assertTrue(request.query, request.query.startsWith("sId=0&rdm="));
            assertNotNull(QDSearchActivityTest.find(root, "Editors' picks"));
            // The banner pages the covers, with the store's shortcut entries; an ad and the topic area follow.
            assertNotNull(root.findViewWithTag("QDReader://Cover/1"));
            assertNotNull(QDSearchActivityTest.find(root, main.getString(R.string.sanjiang_title)));
            // The tall screen from @Config gives the ad row room to lay out further down; a
            // positive height shows it did.
            assertTrue(root.findViewById(R.id.bookstore_smart_ad_image).getHeight() > 0);
            assertNotNull(QDSearchActivityTest.find(root, main.getString(R.string.zhuangti)));

            View row = QDSearchActivityTest.find(root, "River Town");
            // Walks up from the title to the book_item row that holds the click handler.
            while (row.getId() != R.id.book_item) {
                row = (View) row.getParent();
            }
            row.performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            // Other activities may start first, so intents are taken until ShowBookActivity's
            // turns up; next ends null if none does.
            while (next != null && !ShowBookActivity.class.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(main).getNextStartedActivity();
            }
            assertNotNull(next);
            // The detail intent carries a BookListItem parcel whose bookId is the group book's
            // 2002.
            assertEquals(2002L, ((BookListItem) next.getParcelableExtra("ShowBookDetailItem")).bookId);
        }
    }

    @Test
    public void genderSwitchShowsTheGirlsStore() throws Exception {
        try (AppServer server = new AppServer()) {
            // A bare Result 0 is enough, because this test only inspects the requests.
            server.put("/Atom.axd/Api/BookStore/GetBookStoreList", "{\"Result\":0}");
            TestHosts.pointAt(server.baseUrl());
            MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
            main.findViewById(R.id.button2_layout).performClick();
            // Idling lets the store's first load run before the menu is opened.
            shadowOf(Looper.getMainLooper()).idle();

            // The user opens the gender menu and picks the girls' store.
            main.findViewById(R.id.qdTabView).performClick();
            PopupWindow menu = shadowOf(main.getApplication()).getLatestPopupWindow();
            View item = QDSearchActivityTest.find(menu.getContentView(), main.getString(R.string.nvsheng));
            // The matched text view may not be clickable itself, so the walk stops at the first
            // ancestor with a click listener.
            while (!item.hasOnClickListeners()) {
                item = (View) item.getParent();
            }
            item.performClick();

            // Picking nvsheng stores 1 as SettingSiteTypeId; the default 0 is returned only if the
            // setting was never written.
            assertEquals("1", QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
            // The reload that follows must ask for sId=1.
            assertTrue(TestHosts.idleUntil(() -> server.requests().stream().anyMatch(
                    r -> r.path.equals("/Atom.axd/Api/BookStore/GetBookStoreList") && r.query.startsWith("sId=1&"))));
        } finally {
            // The setting store outlives the test: later tests start from the boys' store.
            QDConfig.getInstance().SetSetting("SettingSiteTypeId", "0");
        }
    }
}
