package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.toggbutton.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Settings: the switch-account row opens the login screen; a new login closes the settings. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    @Test
    public void switchAccountOpensLoginAndClosesOnSuccess() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.exit).performClick();

        ShadowActivity.IntentForResult next = shadowOf(more).getNextStartedActivityForResult();
        assertEquals(QDLoginActivity.class.getName(), next.intent.getComponent().getClassName());
        shadowOf(more).receiveResult(next.intent, Activity.RESULT_OK, new Intent());
        assertTrue(more.isFinishing());
    }

    @Test
    public void audioTogglesPersistAndAboutOpens() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.cbxMobileAudio).performClick();
        assertEquals("1", QDConfig.getInstance().GetSetting("SettingMobilePlayAudio", "0"));

        MoreActivity again = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertTrue(((ToggleButton) again.findViewById(R.id.cbxMobileAudio)).isToggleOn());
        assertFalse(((ToggleButton) again.findViewById(R.id.cbxAutoBuyAudio)).isToggleOn());
        again.findViewById(R.id.other_about).performClick();
        assertEquals(AboutActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
