package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.service.MsgService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Message settings: switching system messages off stops their push notifications; on again shows them. */
@RunWith(RobolectricTestRunner.class)
public class MsgSettingActivityTest {

    @Test
    public void systemMessageSwitchGatesItsNotifications() throws Exception {
        MsgService service = Robolectric.buildService(MsgService.class).create().get();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        MsgSettingActivity settings = Robolectric.buildActivity(MsgSettingActivity.class).setup().get();

        settings.findViewById(R.id.cbxSystemMsg).performClick();
        assertEquals("1", QDConfig.getInstance().GetSetting("SettingSystemMsgSwitchKey", "0"));
        service.handleMessage(systemMessage(41));
        assertEquals(0, shadowOf(notifications).size());

        settings.findViewById(R.id.cbxSystemMsg).performClick();
        assertEquals("0", QDConfig.getInstance().GetSetting("SettingSystemMsgSwitchKey", "1"));
        service.handleMessage(systemMessage(42));
        assertEquals(1, shadowOf(notifications).size());
    }

    private static MessageItem systemMessage(int id) throws Exception {
        return new MessageItem(new JSONObject("{\"Id\":" + id + ",\"FromId\":1,\"Type\":0,\"Title\":\"Notice\","
                + "\"Content\":\"Chapter 12 is out\",\"CreateTime\":1700000000000}"), 7L);
    }
}
