/*
 * Robolectric tests of the password login screen against a fresh local AppServer per test. Each
 * test registers JSON replies for the SDK login and the LoginValidate call, points the app's hosts
 * at the server, types credentials, clicks login and idles until the activity finishes. The ywKey
 * from the first reply must appear in the second request's body, and the user id comes from the
 * first pipe-separated field of UserInfo. Results are read from the QDUserManager singleton, the
 * server's recorded requests and the broadcasts Robolectric captured.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;

import example.novel.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Login and account: the login screen against the login server and the app server. */
@RunWith(RobolectricTestRunner.class)
public class QDLoginActivityTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = new AppServer();
        // Must run before any activity is built, so that the app's requests reach this server;
        // tearDown closes it so no server outlives its test.
        TestHosts.pointAt(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void passwordLoginStoresTokenAndFinishes() throws Exception {
        // Replies are registered before the click; the ywKey returned here is what LoginValidate
        // must later receive, which the request loop below confirms.
        server.put("/sdk/login", "{\"code\":0,\"data\":{\"ywKey\":\"key1\",\"ywGuid\":99}}");
        server.put("/Atom.axd/Api/User/LoginValidate", "{\"Result\":0,\"Data\":{\"CmfuToken\":\"cmfu1\","
                + "\"UserInfo\":\"12345|reader|nick|300|5|tag|x\"}}");
        // The nickname is typed with surrounding spaces; the test passes only if login still
        // succeeds with it.
        final QDLoginActivity login = Robolectric.buildActivity(QDLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mNickNameEditText)).setText(" reader ");
        ((EditText) login.findViewById(R.id.mPwdEditText)).setText("secret");
        login.findViewById(R.id.mLoginTextView).performClick();

        // idleUntil's boolean result is asserted, so a login that never finishes fails here rather
        // than later.
        assertTrue(TestHosts.idleUntil(() -> login.isFinishing()));
        // 12345 is the first pipe-separated field of the UserInfo string in the LoginValidate
        // reply.
        assertEquals(12345L, QDUserManager.getInstance().getUserId());
        assertEquals("key1", QDUserManager.getInstance().getYWKey());
        boolean validated = false;
        for (AppServer.Request request : server.requests()) {
            // The |= makes any one matching request enough, whatever order the requests arrived
            // in.
            validated |= request.path.endsWith("User/LoginValidate") && request.body.contains("ywkey=key1");
        }
        assertTrue(validated);
        Application app = RuntimeEnvironment.getApplication();
        boolean announced = false;
        // Robolectric records every sent broadcast, so the list is scanned afterwards for the
        // login complete action.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            announced |= "com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE".equals(intent.getAction());
        }
        assertTrue(announced);
    }

    @Test
    public void loginOfAUserWhoseIdPassesTheIntRangeSignsIn() throws Exception {
        server.put("/sdk/login", "{\"code\":0,\"data\":{\"ywKey\":\"key1\",\"ywGuid\":99}}");
        // 3000000000 is above Integer.MAX_VALUE (2147483647), so the id only survives if it is
        // parsed and kept as a long.
        server.put("/Atom.axd/Api/User/LoginValidate", "{\"Result\":0,\"Data\":{\"CmfuToken\":\"cmfu1\","
                + "\"UserInfo\":\"3000000000|reader|nick|300|5|tag|x\"}}");
        final QDLoginActivity login = Robolectric.buildActivity(QDLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mNickNameEditText)).setText("reader");
        ((EditText) login.findViewById(R.id.mPwdEditText)).setText("secret");
        login.findViewById(R.id.mLoginTextView).performClick();

        assertTrue(TestHosts.idleUntil(() -> login.isFinishing()));
        assertTrue(QDUserManager.getInstance().isLoggedIn());
        assertEquals(3000000000L, QDUserManager.getInstance().getUserId());
    }
}
