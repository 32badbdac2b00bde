/*
 * Loads a cloud config that names the local server's /clientlogreport as the tracker URL, then
 * tracks a page for immediate upload and waits for a POST with a body to reach that path. The
 * normal and debug tracker URLs both name the same address, so the upload lands on the server
 * whichever one the reporter uses.
 */
package com.jaltelio.QDReader.component.stats;

import static org.junit.Assert.assertTrue;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.core.config.QDConfig;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** Stats: a page view tracked for immediate upload is posted to the tracker the cloud config names. */
@RunWith(RobolectricTestRunner.class)
public class StatsReporterTest {

    @Test
    public void trackedPageIsUploaded() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            String tracker = server.baseUrl() + "clientlogreport";
            server.put("/Atom.axd/Api/Client/GetConf", "{\"Result\":0,\"Data\":{\"Net\":{\"Urls\":{"
                    + "\"CmfuTrackerUrl\":\"" + tracker + "\",\"CmfuTrackerDebugUrl\":\"" + tracker + "\"}}}}");
            server.put("/clientlogreport", "{\"Result\":0}");
            QDConfig.getInstance().SetSetting("SettingVersionCode", "-1");
            // Stays null until the config callback runs.
            AtomicReference<Boolean> loaded = new AtomicReference<>();
            CloudConfig.getInstance().updateFromServer(RuntimeEnvironment.getApplication(), loaded::set);
            assertTrue(TestHosts.idleUntil(() -> loaded.get() != null));
            // Called only after the config has loaded, so the reporter reads the tracker URLs that
            // were just stored.
            StatsReporter.refreshUrls();

            StatsReporter.track("qd_P_about", true, new ParamEntry(20161022, "about"));

            // A request with an empty body does not count; the upload must carry the tracked data.
            assertTrue(TestHosts.idleUntil(() -> server.requests().stream()
                    .anyMatch(r -> r.path.equals("/clientlogreport") && r.method.equals("POST") && !r.body.isEmpty())));
        }
    }
}
