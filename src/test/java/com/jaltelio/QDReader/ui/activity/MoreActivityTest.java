package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.toggbutton.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Settings: switch account, audio toggles and about, and the clear-cache screen the settings open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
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

    @Test
    public void clearCacheShowsAndEmptiesTheAudioCache() throws Exception {
        File cached = new File(PathConfig.getAudioCachePath(), "part.mp3");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[2048]);
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.layoutReadImageClear).performClick();
        ClearCacheActivity clear = Robolectric.buildActivity(ClearCacheActivity.class,
                shadowOf(more).getNextStartedActivity()).setup().get();
        assertEquals("2.0 KB", ((TextView) clear.findViewById(R.id.tv_clear_audio)).getText().toString());

        // The user taps the audio row and confirms.
        clear.findViewById(R.id.rl_clear_audio).performClick();
        QDSearchActivityTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                clear.getString(R.string.queding)).performClick();
        assertEquals("0 B", ((TextView) clear.findViewById(R.id.tv_clear_audio)).getText().toString());
        assertFalse(cached.exists());
    }
}
