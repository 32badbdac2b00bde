package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.cps.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Book lists (SCOPE §7, §11): adding to my list shows the shelf, and a book picked in search goes on to the edit step. */
@RunWith(RobolectricTestRunner.class)
public class QDRecomBookListAddBookActivityTest {

    @Test
    public void searchPickGoesToEditStepAndAddedBookClosesWithOk() throws Exception {
        BookShelfManager.getInstance().addBookFromJsonInfo(
                new JSONObject("{\"BookId\":8501,\"BookName\":\"Willow Gate\",\"Author\":\"Jo\"}"), false, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QDRecomBookListAddBookActivity.class)
                .putExtra("recomBookListId", 77L);
        QDRecomBookListAddBookActivity activity = Robolectric.buildActivity(QDRecomBookListAddBookActivity.class, intent)
                .setup().get();
        assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(activity.getWindow().getDecorView(), "Willow Gate") != null));

        activity.findViewById(R.id.imgSearch).performClick();
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(QDSearchActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals(77L, search.intent.getLongExtra("RecomBookListId", 0L));

        shadowOf(activity).receiveResult(search.intent, 1, new Intent()
                .putExtra("recomBookListItemId", 9002L).putExtra("recomBookListItemName", "Deep Well"));
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(QDRecomBookListEditOrAddBookActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(9002L, edit.intent.getLongExtra("recomBookListItemId", 0L));
        assertEquals(1, edit.intent.getIntExtra("recomBookListType", 0));
        assertEquals(77L, edit.intent.getLongExtra("recomBookListId", 0L));

        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
