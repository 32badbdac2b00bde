/*
 * One long Robolectric test walks a book list from a deep link to adding books. It opens the main
 * activity with a view intent for list 77, drains started intents until the list detail activity
 * appears, builds it and taps add, then builds the add activity from the intent that started it. A
 * book placed on the local shelf is tapped, then a search result is fed back, and each time the
 * edit step's intent extras are checked; an OK from the edit step must close the add screen with
 * OK. The AppServer is closed by try-with-resources.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;

import example.novel.AppServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Book lists (SCOPE §7, §11): the add button of my list shows the shelf; a shelf book, or one picked in search, goes
 * on to the edit step with its server id, and the added book closes the screen with OK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class QDRecomBookListAddBookActivityTest {

    @Test
    public void shelfAndSearchPicksGoToEditStepAndAddedBookClosesWithOk() throws Exception {
        try (AppServer server = new AppServer()) {
            // The list detail reply gives id 77, the list id that every later intent must carry.
            server.put("/Atom.axd/Api/BookList/Detail", "{\"Result\":0,\"Data\":{\"id\":77,\"name\":\"Sea stories\","
                    + "\"isAddBook\":1,\"bookCount\":0,\"totalCount\":0,\"books\":[]}}");
            server.put("/Atom.axd/Api/User/CheckSafePhone", "{\"Result\":0,\"Data\":{\"HasSafePhone\":1}}");
            TestHosts.pointAt(server.baseUrl());
            QDUserManager.getInstance().setUserToken("12345|reader|nick|300|5|tag|x");
            // Puts book 8501 on the local shelf, so the add screen lists Willow Gate; 8501 is the
            // item id expected after the shelf pick.
            BookShelfManager.getInstance().addBookFromJsonInfo(
                    new JSONObject("{\"BookId\":8501,\"BookName\":\"Willow Gate\",\"Author\":\"Jo\"}"), false, false);

            // The main activity routes the deep link by starting other activities, which
            // Robolectric records instead of launching.
            Robolectric.buildActivity(MainGroupActivity.class, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("qdreader://RecomBookList/Detail?listId=77&listName=Sea"))).setup();
            // Other activities may be started first, so recorded intents are taken one by one
            // until the list detail one comes up.
            Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (!RecomBookListDetailActivity.class.getName().equals(open.getComponent().getClassName())) {
                open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            RecomBookListDetailActivity detail = Robolectric.buildActivity(RecomBookListDetailActivity.class, open).setup().get();
            // The add button must both exist and be shown, which needs the detail reply to have
            // been loaded.
            assertTrue(TestHosts.idleUntil(() -> detail.findViewById(R.id.tvAddBookToList) != null
                    && detail.findViewById(R.id.tvAddBookToList).isShown()));
            detail.findViewById(R.id.tvAddBookToList).performClick();
            Intent[] add = new Intent[1];
            assertTrue(TestHosts.idleUntil(() -> {
                // Drains every intent started for a result and keeps the last, because the
                // condition is re-run while idling and more may have been started since the
                // previous check.
                for (ShadowActivity.IntentForResult next; (next = shadowOf(detail).getNextStartedActivityForResult()) != null; ) {
                    add[0] = next.intent;
                }
                return add[0] != null && QDRecomBookListAddBookActivity.class.getName().equals(add[0].getComponent().getClassName());
            }));
            // Built from the very intent the detail screen sent, so its extras, the list id
            // included, are the ones the app passed.
            QDRecomBookListAddBookActivity activity = Robolectric.buildActivity(QDRecomBookListAddBookActivity.class, add[0])
                    .setup().get();
            // Uses QDSearchActivityTest's public find, which returns the first TextView whose text
            // is exactly this.
            assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(activity.getWindow().getDecorView(), "Willow Gate") != null));

            View shelfBook = QDSearchActivityTest.find(activity.getWindow().getDecorView(), "Willow Gate");
            // The title TextView has no click listener of its own, so parents are climbed until
            // the view that handles the tap is reached.
            while (!shelfBook.hasOnClickListeners()) {
                shelfBook = (View) shelfBook.getParent();
            }
            shelfBook.performClick();
            ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(QDRecomBookListEditOrAddBookActivity.class.getName(), edit.intent.getComponent().getClassName());
            // Both ids default to 0 when missing, so these checks fail if the shelf pick leaves
            // either extra out.
            assertEquals(8501L, edit.intent.getLongExtra("recomBookListItemId", 0L));
            assertEquals(77L, edit.intent.getLongExtra("recomBookListId", 0L));

            activity.findViewById(R.id.imgSearch).performClick();
            ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(QDSearchActivity.class.getName(), search.intent.getComponent().getClassName());
            // The search screen gets the list id under RecomBookListId, a key that differs in case
            // from the edit step's keys.
            assertEquals(77L, search.intent.getLongExtra("RecomBookListId", 0L));

            // Result code 1, not RESULT_OK, matches the code the search screen sets when a book is
            // picked for a list.
            shadowOf(activity).receiveResult(search.intent, 1, new Intent()
                    .putExtra("recomBookListItemId", 9002L).putExtra("recomBookListItemName", "Deep Well"));
            edit = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(QDRecomBookListEditOrAddBookActivity.class.getName(), edit.intent.getComponent().getClassName());
            assertEquals(9002L, edit.intent.getLongExtra("recomBookListItemId", 0L));
            // A search pick passes recomBookListType 1; the shelf pick's type is not checked here.
            assertEquals(1, edit.intent.getIntExtra("recomBookListType", 0));

            // A null data intent with RESULT_OK is enough for the add screen to finish and pass OK
            // up to its caller.
            shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, null);
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        }
    }
}
