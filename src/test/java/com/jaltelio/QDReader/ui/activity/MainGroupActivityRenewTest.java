/*
 * Stores a login guid and key, starts the main screen, and serves canned responses for the key
 * renewal and the sign-in check. The test waits until the user manager holds the renewed key. It
 * then checks the signed-in user id and that the renewal request carried the stored key and guid.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDConfig;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Keep the session alive: the main screen renews the stored login keys and signs in with the new ones. */
@RunWith(RobolectricTestRunner.class)
public class MainGroupActivityRenewTest {

    @Test
    public void mainScreenRenewsStoredLogin() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            server.put("/sdk/login", "{\"code\":0,\"data\":{\"ywKey\":\"key2\",\"ywGuid\":99}}");
            server.put("/Atom.axd/Api/User/LoginValidate", "{\"Result\":0,\"Data\":{\"CmfuToken\":\"cmfu2\","
                    + "\"UserInfo\":\"12345|reader|nick|300|5|tag|x\"}}");
            // These stored values are what the renewal request has to send: ywguid=99 and
            // ywkey=key1.
            QDConfig.getInstance().SetSetting("SettingYWGuid", "99");
            QDConfig.getInstance().SetSetting("SettingYWKey", "key1");

            Robolectric.buildActivity(MainGroupActivity.class).setup();
            // The renewed key comes from the /sdk/login response and arrives asynchronously.
            assertTrue(TestHosts.idleUntil(() -> "key2".equals(QDUserManager.getInstance().getYWKey())));
            // 12345 is the leading field of the UserInfo string in the LoginValidate response.
            assertEquals(12345L, QDUserManager.getInstance().getUserId());
            boolean renewed = false;
            for (AppServer.Request request : server.requests()) {
                // The flag is set if any request to /sdk/login carries both the old key and the
                // guid in its body.
                renewed |= request.path.equals("/sdk/login") && request.body.contains("ywkey=key1")
                        && request.body.contains("ywguid=99");
            }
            assertTrue(renewed);
        }
    }
}
