/*
 * Robolectric tests of the login chooser activity: each test clicks one login button, then checks
 * what the chooser started, its result code, its loading dialog or the latest toast. The tvOthers
 * test feeds a result back through receiveResult to see the chooser pass OK on and finish. The
 * other two idle the main looper so posted work runs before the toast is read, and the shows
 * helper searches the toast's view tree for an exact text.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.cps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The login gate: other ways of logging in open the login screen, whose success closes the gate with OK. WeChat
 * login asks the WeChat stand-in, which answers not installed: the user is told so.
 */
@RunWith(RobolectricTestRunner.class)
public class QDLoginDialogActivityTest {

    @Test
    public void otherLoginOpensLoginScreenAndPassesItsResult() {
        QDLoginDialogActivity gate = Robolectric.buildActivity(QDLoginDialogActivity.class).setup().get();
        gate.findViewById(R.id.tvOthers).performClick();

        ShadowActivity.IntentForResult next = shadowOf(gate).getNextStartedActivityForResult();
        assertEquals(QDLoginActivity.class.getName(), next.intent.getComponent().getClassName());
        // 101 is the request code the chooser must use when starting the login screen.
        assertEquals(101, next.requestCode);
        // Sending RESULT_OK back for that intent must make the chooser finish with the same code.
        shadowOf(gate).receiveResult(next.intent, Activity.RESULT_OK, new Intent());
        assertTrue(gate.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
    }

    @Test
    public void weixinLoginWithoutWeixinTellsTheUser() throws Exception {
        QDLoginDialogActivity gate = Robolectric.buildActivity(QDLoginDialogActivity.class).setup().get();
        gate.findViewById(R.id.tvWeixin).performClick();
        // Posted callbacks run only when the main looper is idled; without this the toast would
        // not exist yet.
        shadowOf(Looper.getMainLooper()).idle();

        Toast toast = ShadowToast.getLatestToast();
        assertTrue(toast != null && shows(toast.getView(), gate.getString(R.string.weixing_not_exisits)));
        // The chooser stays open after the message, so the user can pick another way.
        assertFalse(gate.isFinishing());
    }

    @Test
    public void qqLoginWithoutQqClosesLoadingAndTellsTheUser() throws Exception {
        QDLoginDialogActivity gate = Robolectric.buildActivity(QDLoginDialogActivity.class).setup().get();
        gate.findViewById(R.id.tvQq).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // loadingDialog is read as a field of the activity, so it must stay reachable from this
        // package.
        assertFalse(gate.loadingDialog.isShowing());
        Toast toast = ShadowToast.getLatestToast();
        // The expected text is the resource string followed directly by the code -1002 in
        // parentheses, with no space between.
        assertTrue(toast != null && shows(toast.getView(), gate.getString(R.string.qq_login_error) + "(-1002)"));
    }

    /**
     * Same depth-first walk as the find helpers, returning a boolean; false when view is neither a
     * matching TextView nor a group holding one.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
