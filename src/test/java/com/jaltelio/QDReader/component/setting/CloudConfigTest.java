/*
 * Runs CloudConfig.updateFromServer against a local AppServer that answers GetConf, once with
 * Result 0 and once with Result -1. Each test points every Urls host at the server and forces the
 * fetch through the stored version code. It then waits on an AtomicReference that stays null until
 * the update callback reports whether anything changed, and checks the URLs and settings that
 * follow.
 */
package com.jaltelio.QDReader.component.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.core.config.QDConfig;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** The cloud config: fetched from the server, stored, and its URLs laid over the built-in ones. */
@RunWith(RobolectricTestRunner.class)
public class CloudConfigTest {

    @Test
    public void serverConfigReplacesUrlsAndSettings() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            server.put("/Atom.axd/Api/Client/GetConf", "{\"Result\":0,\"Data\":{\"Net\":{\"Feedback\":1,"
                    + "\"Urls\":{\"UserLevelUrl\":\"" + server.baseUrl() + "level\"}}}}");
            // A new install's version code always asks the server.
            QDConfig.getInstance().SetSetting("SettingVersionCode", "-1");
            // Null means the callback has not run yet; idleUntil waits until it holds true or
            // false.
            AtomicReference<Boolean> changed = new AtomicReference<>();

            CloudConfig.getInstance().updateFromServer(RuntimeEnvironment.getApplication(), changed::set);

            assertTrue(TestHosts.idleUntil(() -> changed.get() != null));
            assertTrue(changed.get());
            // The request has to be a POST-style body to GetConf that carries gender=m.
            assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/Atom.axd/Api/Client/GetConf")
                    && r.body.contains("gender=m")));
            // The UserLevelUrl from Data.Net.Urls replaces the built-in URL.
            assertEquals(server.baseUrl() + "level", Urls.getUserLevelUrl());
            // Net.Feedback 1 is expected to be stored as SettingHttpLogType "1"; the "0" passed
            // here is only the default for an absent setting.
            assertEquals("1", QDConfig.getInstance().GetSetting("SettingHttpLogType", "0"));
        }
    }

    @Test
    public void rejectedConfigKeepsTheBuiltInUrls() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            server.put("/Atom.axd/Api/Client/GetConf", "{\"Result\":-1,\"Data\":{\"Net\":{"
                    + "\"Urls\":{\"UserLevelUrl\":\"x\"}}}}");
            QDConfig.getInstance().SetSetting("SettingVersionCode", "-1");
            AtomicReference<Boolean> changed = new AtomicReference<>();

            CloudConfig.getInstance().updateFromServer(RuntimeEnvironment.getApplication(), changed::set);

            assertTrue(TestHosts.idleUntil(() -> changed.get() != null));
            // A Result other than 0 reports no change.
            assertEquals(false, changed.get());
            // The built-in URL, which pointAt rebuilt as the server base plus its fixed path,
            // stays in place, and the "x" from the rejected reply is ignored.
            assertEquals(server.baseUrl() + "Atom.axd/Web/UserCenter/AccountsLevel", Urls.getUserLevelUrl());
        }
    }
}
