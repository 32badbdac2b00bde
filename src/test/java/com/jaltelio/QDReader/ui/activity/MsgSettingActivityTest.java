/*
 * Covers message settings and the update-reminder screen. The first test calls
 * MsgService.handleMessage directly and counts notifications, because the system switch is stored
 * in QDConfig, where the service reads it. The reminder tests run against a local AppServer:
 * openUpdates points the app at it, signs a reader in and opens UpDateActivity from the settings
 * click. Server responses must be registered before that call, because the screen starts its
 * requests as soon as it is set up.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.toggbutton.ToggleButton;
import com.jaltelio.QDReader.service.MsgService;

import example.novel.AppServer;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Message settings: the system-message switch gates push notifications; update reminders list the server's books. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class MsgSettingActivityTest {

    @Test
    public void systemMessageSwitchGatesItsNotifications() throws Exception {
        // A service created directly, so that handleMessage can be called without a push.
        MsgService service = Robolectric.buildService(MsgService.class).create().get();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        MsgSettingActivity settings = Robolectric.buildActivity(MsgSettingActivity.class).setup().get();

        // After this click the stored value is "1" and a system message posts no notification;
        // after the second click it is "0" and one appears, so "1" here suppresses them.
        settings.findViewById(R.id.cbxSystemMsg).performClick();
        // The two checks use opposite defaults ("0" here, "1" below), so an unsaved key fails
        // both.
        assertEquals("1", QDConfig.getInstance().GetSetting("SettingSystemMsgSwitchKey", "0"));
        service.handleMessage(systemMessage(41));
        assertEquals(0, shadowOf(notifications).size());

        settings.findViewById(R.id.cbxSystemMsg).performClick();
        assertEquals("0", QDConfig.getInstance().GetSetting("SettingSystemMsgSwitchKey", "1"));
        service.handleMessage(systemMessage(42));
        // The count is 1, from the second message only; the first one, sent while suppressed,
        // added nothing.
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void updateRemindersListTheServersBooks() throws Exception {
        try (AppServer server = new AppServer()) {
            // CanPushMessages answers true, so the reminder switch starts on.
            server.put("/Atom.axd/Api/UpdateNotice/CanPushMessages", "{\"Result\":0,\"Data\":true}");
            server.put("/Atom.axd/Api/UpdateNotice/GetList", "{\"Result\":0,\"Data\":[{\"BookId\":3003,"
                    + "\"BookName\":\"Glass Tower\",\"Author\":\"Mo\",\"IsVip\":0,\"LastUpdateChapterName\":\"Chapter 9\"}]}");
            TestHosts.pointAt(server.baseUrl());
            QDUserManager.getInstance().setUserToken("12345|reader|nick|300|5|tag|x");
            MsgSettingActivity settings = Robolectric.buildActivity(MsgSettingActivity.class).setup().get();
            settings.findViewById(R.id.update_mind).performClick();
            UpDateActivity updates = Robolectric.buildActivity(UpDateActivity.class,
                    shadowOf(settings).getNextStartedActivity()).setup().get();

            assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(updates.getWindow().getDecorView(), "Glass Tower") != null));
            // The author line is the author name, a space and the zhu string.
            assertNotNull(QDSearchActivityTest.find(updates.getWindow().getDecorView(), "Mo " + updates.getString(R.string.zhu)));
        }
    }

    @Test
    public void updateReminderSwitchShowsRemindersOff() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/UpdateNotice/CanPushMessages", "{\"Result\":0,\"Data\":false}");
            server.put("/Atom.axd/Api/UpdateNotice/GetList", "{\"Result\":0,\"Data\":[]}");
            UpDateActivity updates = openUpdates(server);

            // The answer changes nothing on screen when the switch already shows it, so it is given time to arrive.
            assertTrue(TestHosts.idleUntil(() -> server.requests().stream()
                    .anyMatch(r -> r.path.endsWith("/CanPushMessages"))));
            // The response is handled off the main thread, so the test sleeps in real time for it
            // and then runs the looper to deliver any callback.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(((ToggleButton) updates.findViewById(R.id.cbxUpdateNotice)).isToggleOn());
        }
    }

    @Test
    public void updateReminderSwitchTurnsBackWhenServerRefuses() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/UpdateNotice/CanPushMessages", "{\"Result\":0,\"Data\":true}");
            server.put("/Atom.axd/Api/UpdateNotice/GetList", "{\"Result\":0,\"Data\":[]}");
            server.put("/Atom.axd/Api/UpdateNotice/ForbidPushMessages", "{\"Result\":-1,\"Message\":\"busy\"}");
            UpDateActivity updates = openUpdates(server);
            ToggleButton toggle = (ToggleButton) updates.findViewById(R.id.cbxUpdateNotice);
            // Waits for CanPushMessages (true) to turn the toggle on before it is clicked.
            assertTrue(TestHosts.idleUntil(toggle::isToggleOn));

            toggle.performClick();
            // The click turns the toggle off at once, before the server answers.
            assertFalse(toggle.isToggleOn());
            // ForbidPushMessages answers Result -1, so the toggle has to return to on.
            assertTrue(TestHosts.idleUntil(toggle::isToggleOn));
        }
    }

    /**
     * Points the app at the server, signs a reader in and opens the reminder list the way the
     * settings click does; the returned activity has already started its requests.
     */
    private static UpDateActivity openUpdates(AppServer server) {
        TestHosts.pointAt(server.baseUrl());
        QDUserManager.getInstance().setUserToken("12345|reader|nick|300|5|tag|x");
        MsgSettingActivity settings = Robolectric.buildActivity(MsgSettingActivity.class).setup().get();
        settings.findViewById(R.id.update_mind).performClick();
        return Robolectric.buildActivity(UpDateActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    /**
     * Builds a type-0 message from sender 1 with the given id; each call in the switch test uses a
     * different id.
     */
    private static MessageItem systemMessage(int id) throws Exception {
        return new MessageItem(new JSONObject("{\"Id\":" + id + ",\"FromId\":1,\"Type\":0,\"Title\":\"Notice\","
                + "\"Content\":\"Chapter 12 is out\",\"CreateTime\":1700000000000}"), 7L);
    }
}
