package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jaltelio.QDReader.cps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The login gate: other ways of logging in open the login screen, whose success closes the gate with OK. */
@RunWith(RobolectricTestRunner.class)
public class QDLoginDialogActivityTest {

    @Test
    public void otherLoginOpensLoginScreenAndPassesItsResult() {
        QDLoginDialogActivity gate = Robolectric.buildActivity(QDLoginDialogActivity.class).setup().get();
        gate.findViewById(R.id.tvOthers).performClick();

        ShadowActivity.IntentForResult next = shadowOf(gate).getNextStartedActivityForResult();
        assertEquals(QDLoginActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(101, next.requestCode);
        shadowOf(gate).receiveResult(next.intent, Activity.RESULT_OK, new Intent());
        assertTrue(gate.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
    }
}
