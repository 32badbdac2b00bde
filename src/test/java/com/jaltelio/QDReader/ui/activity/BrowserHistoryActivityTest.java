package com.jaltelio.QDReader.ui.activity;

import static com.jaltelio.QDReader.ui.fragment.BookShelfFragmentTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.dao.BrowserHistoryDao;
import com.jaltelio.QDReader.component.entity.BookInfo5;
import com.jaltelio.QDReader.cps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Browsing history: books looked at but not shelved, listed and cleared. */
@RunWith(RobolectricTestRunner.class)
public class BrowserHistoryActivityTest {

    @Test
    public void listsBrowsedBooksAndClearsThem() throws Exception {
        // What the book page records when a book is looked at.
        BookInfo5 seen = new BookInfo5();
        seen.qdBookId = 2002L;
        seen.bookName = "海上灯塔";
        seen.author = "何舟";
        BrowserHistoryDao.insert(seen, "qd");

        BrowserHistoryActivity history = Robolectric.buildActivity(BrowserHistoryActivity.class).setup().get();
        TestHosts.idleUntil(() -> true);
        View screen = history.getWindow().getDecorView();
        assertTrue(shows(screen, "海上灯塔"));
        assertEquals(history.getString(R.string.zuijin_liulanguo, 1),
                ((TextView) history.findViewById(R.id.brower_history_count)).getText().toString());

        history.findViewById(R.id.browser_history_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        TestHosts.idleUntil(() -> true);

        assertTrue(BrowserHistoryDao.queryAll().isEmpty());
        assertFalse(shows(screen, "海上灯塔"));
        assertEquals(View.GONE, history.findViewById(R.id.browser_history_clear).getVisibility());
    }
}
