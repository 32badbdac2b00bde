/*
 * Checks QDConfig's settings store. A write returns true and the value is read back after init()
 * runs again, and the backup sign keys setting is split on bars.
 */
package com.jaltelio.QDReader.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jaltelio.QDReader.framework.core.AppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QDConfigTest {

    @Before
    public void setUp() {
        AppHolder.setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void settingIsStoredInTheTableAndReadBack() {
        QDConfig config = QDConfig.getInstance();
        assertEquals("0", config.GetSetting("SettingSiteTypeId", "0"));

        assertTrue(config.SetSetting("SettingSiteTypeId", "1"));
        // init() runs between the write and the read, so the read also covers a fresh load of the
        // settings.
        config.init();

        assertEquals("1", config.GetSetting("SettingSiteTypeId", "0"));
    }

    @Test
    public void backupSignKeysAreSplitOnBars() {
        QDConfig.getInstance().SetSetting("SettingBackupSignKeys", "k1||k2");

        // The double bar yields two keys, not three, so no empty key sits between k1 and k2.
        assertEquals(2, QDConfig.getInstance().getBackupSignKeys().size());
        assertEquals("k2", QDConfig.getInstance().getBackupSignKeys().get(1));
    }
}
