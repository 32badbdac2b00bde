/*
 * Covers the comment editor in two ways. A signed-in reader types a comment and submits it; the
 * editor must post it with the book id, finish with RESULT_OK, and return the server's new id and
 * the text as extras. The editor is also checked with a plain text selection, where a delete key
 * press must remove only the selected words.
 */
package com.jaltelio.QDReader.ui.activity;

import static com.jaltelio.QDReader.ui.activity.SocialScreens.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Comments (SCOPE §10): a signed-in reader posts a comment on a book; the new post goes back to the comment area. */
@RunWith(RobolectricTestRunner.class)
public class InteractionEditActivityTest {

    @Test
    public void postCommentSendsItAndReturnsThePost() throws Exception {
        try (AppServer server = new AppServer()) {
            // Data is the id of the new post, which the editor must return as the long extra "Id".
            server.put("/Atom.axd/Api/Review/Add", "{\"Result\":0,\"Message\":\"\",\"Data\":555}");
            TestHosts.pointAt(server.baseUrl());
            QDUserManager.getInstance().setUserToken("12345|reader|nick|300|5|tag|x");
            InteractionEditActivity editor = Robolectric.buildActivity(InteractionEditActivity.class,
                    new Intent().putExtra("bookId", 1001L)).setup().get();

            ((EditText) editor.findViewById(R.id.edittext)).setText("The storm chapter is great");
            editor.findViewById(R.id.submitBtn).performClick();

            // The editor finishes itself once the post succeeds, so its isFinishing state is what
            // the test waits for.
            assertTrue(TestHosts.idleUntil(editor::isFinishing));
            String body = request(server, "/Atom.axd/Api/Review/Add").body;
            // The body is used as the failure message, so a mismatch shows what was sent.
            assertTrue(body, body.contains("bookId=1001"));
            assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
            Intent result = shadowOf(editor).getResultIntent();
            assertEquals(555L, result.getLongExtra("Id", 0));
            assertEquals("The storm chapter is great", result.getStringExtra("Body"));
        }
    }

    @Test
    public void deleteKeyRemovesOnlyTheSelectedWords() {
        InteractionEditActivity editor = Robolectric.buildActivity(InteractionEditActivity.class,
                new Intent().putExtra("bookId", 1001L)).setup().get();
        EditText text = (EditText) editor.findViewById(R.id.edittext);
        text.setText("The storm chapter is great");
        // The reader taps into the text and selects "storm ".
        long now = SystemClock.uptimeMillis();
        // A tap at (5, 5) puts the reader in the field before the selection is set, as a real tap
        // would.
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        // Indices 4 to 10 (end exclusive) cover "storm" plus the space after it.
        text.setSelection(4, 10);

        // A full DEL press, down and then up.
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));

        // Only "storm " is gone; the text on both sides of the selection stays.
        assertEquals("The chapter is great", text.getText().toString());
    }
}
