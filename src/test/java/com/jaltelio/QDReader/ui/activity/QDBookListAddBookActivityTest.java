/*
 * Covers the screen that adds a book to a list: it shows shelf books and returns the chosen book
 * to its caller. A book is first put on the shelf through BookShelfManager. One instance opens
 * search and passes the search result straight back. A second instance is used for a tap on the
 * shelf book, which must return its server id under BookId.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.cps.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Other searches (SCOPE §7): adding a book to a list shows the shelf and hands back, by its server id, a shelf book or the one picked in search. */
@RunWith(RobolectricTestRunner.class)
public class QDBookListAddBookActivityTest {

    @Test
    public void returnsTheShelfBookOrTheBookPickedInSearch() throws Exception {
        // Adds book 8401 to the shelf so both instances below list it.
        BookShelfManager.getInstance().addBookFromJsonInfo(
                new JSONObject("{\"BookId\":8401,\"BookName\":\"Lantern Bay\",\"Author\":\"Hu\"}"), false, false);
        QDBookListAddBookActivity activity = Robolectric.buildActivity(QDBookListAddBookActivity.class).setup().get();
        assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(activity.getWindow().getDecorView(), "Lantern Bay") != null));

        activity.findViewById(R.id.imgSearch).performClick();
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(QDSearchActivity.class.getName(), search.intent.getComponent().getClassName());
        // Search is told which screen opened it through the ClickFrom extra.
        assertEquals("QDBookListAddBookActivity", search.intent.getStringExtra("ClickFrom"));

        Intent picked = new Intent().putExtra("recomBookListItemId", 9001L);
        // Search answers with result code 1011 and a list-item id; the activity must finish and
        // pass both on unchanged.
        shadowOf(activity).receiveResult(search.intent, 1011, picked);
        assertTrue(activity.isFinishing());
        assertEquals(1011, shadowOf(activity).getResultCode());
        assertEquals(9001L, shadowOf(activity).getResultIntent().getLongExtra("recomBookListItemId", 0L));

        // A new instance is needed because the first one has already finished.
        QDBookListAddBookActivity shelf = Robolectric.buildActivity(QDBookListAddBookActivity.class).setup().get();
        assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(shelf.getWindow().getDecorView(), "Lantern Bay") != null));
        View book = QDSearchActivityTest.find(shelf.getWindow().getDecorView(), "Lantern Bay");
        // Climbs from the title to the ancestor that holds the row's click listener.
        while (!book.hasOnClickListeners()) {
            book = (View) book.getParent();
        }
        book.performClick();
        assertEquals(1011, shadowOf(shelf).getResultCode());
        // The shelf tap returns result code 1011 and the book's server id 8401 as a long extra.
        assertEquals(8401L, shadowOf(shelf).getResultIntent().getLongExtra("BookId", 0L));
    }
}
