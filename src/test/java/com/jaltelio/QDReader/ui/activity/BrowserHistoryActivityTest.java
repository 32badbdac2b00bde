/*
 * Tests browsing history from the shelf's menu. Two entries are written straight to
 * BrowserHistoryDao, one with kind "qd" and one with kind "audio". The test opens the history
 * screen through the shelf's more popup and finds its intent among those started. It checks both
 * titles, the read and listened labels and the count text. It then clears the history through the
 * confirm dialog and checks the DAO, the list and the clear button.
 */
package com.jaltelio.QDReader.ui.activity;

import static com.jaltelio.QDReader.ui.fragment.BookShelfFragmentTest.find;
import static com.jaltelio.QDReader.ui.fragment.BookShelfFragmentTest.shelfTab;
import static com.jaltelio.QDReader.ui.fragment.BookShelfFragmentTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.dao.BrowserHistoryDao;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.cps.R;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Browsing history, opened from the shelf's menu: books looked at but not shelved, listed with when, and cleared. */
@RunWith(RobolectricTestRunner.class)
public class BrowserHistoryActivityTest {

    @Test
    public void listsBrowsedBooksAndClearsThem() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            // What the book page and the audio book page record when a book is looked at.
            ShelfBookItem seen = new ShelfBookItem();
            seen.qdBookId = 2002L;
            seen.bookName = "海上灯塔";
            seen.author = "何舟";
            // The kind given here picks the row's label: "qd" shows as read and "audio" as
            // listened, as checked below.
            BrowserHistoryDao.insert(seen, "qd");
            ShelfBookItem heard = new ShelfBookItem();
            heard.qdBookId = 2003L;
            heard.bookName = "山风夜话";
            heard.author = "何舟";
            BrowserHistoryDao.insert(heard, "audio");

            // The shelf's more menu has the history entry.
            MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class, shelfTab()).setup().get();
            // The shelf tab is left to settle before its more button is clicked.
            TestHosts.idleUntil(() -> true);
            main.findViewById(R.id.mTopMoreBtn).performClick();
            View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            // The menu entry is found by the string resource's text, so a change to that resource
            // still matches.
            View entry = find(menu, main.getString(R.string.liulan_jilu));
            while (!entry.hasOnClickListeners()) {
                entry = (View) entry.getParent();
            }
            entry.performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            // Started intents are drained until one targets the history screen; a null means none
            // did, and the next assertion catches it.
            while (next != null && !BrowserHistoryActivity.class.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(main).getNextStartedActivity();
            }
            assertNotNull(next);

            BrowserHistoryActivity history = Robolectric.buildActivity(BrowserHistoryActivity.class, next).setup().get();
            TestHosts.idleUntil(() -> true);
            View screen = history.getWindow().getDecorView();
            assertTrue(shows(screen, "海上灯塔"));
            assertTrue(shows(screen, "山风夜话"));
            // Each row tells when the book was read or listened to.
            assertTrue(shows(screen, "一分钟内读过"));
            assertTrue(shows(screen, "一分钟内听过"));
            // The expected count text is built from the same resource with 2, the number of
            // entries written above.
            assertEquals(history.getString(R.string.zuijin_liulanguo, 2),
                    ((TextView) history.findViewById(R.id.brower_history_count)).getText().toString());

            history.findViewById(R.id.browser_history_clear).performClick();
            // Clearing asks for confirmation; nothing is removed until sure is clicked in the
            // latest dialog.
            ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
            TestHosts.idleUntil(() -> true);

            // After clearing, the DAO is empty, the rows are gone from the screen and the clear
            // button is hidden.
            assertTrue(BrowserHistoryDao.queryAll().isEmpty());
            assertFalse(shows(screen, "海上灯塔"));
            assertEquals(View.GONE, history.findViewById(R.id.browser_history_clear).getVisibility());
        }
    }
}
