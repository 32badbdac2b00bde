package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.entity.Conversation;
import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.service.MsgService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Messages: a message the service stored is listed in its sender's conversation. */
@RunWith(RobolectricTestRunner.class)
public class MsgScreenTest {

    @Test
    public void conversationShowsStoredMessage() throws Exception {
        long userId = QDUserManager.getInstance().getUserId();
        MsgService service = Robolectric.buildService(MsgService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MsgService.class), service.onBind(null));
        MessageItem item = new MessageItem(new JSONObject("{\"Id\":31,\"FromId\":9,\"Position\":1,\"Type\":2,"
                + "\"FormatType\":1,\"Content\":\"See you at chapter ten\",\"CreateTime\":1700000000000}"), userId);
        assertTrue(service.insertMessage(item) > 0);

        Conversation sender = new Conversation();
        sender.senderId = 9;
        sender.userId = userId;
        sender.senderName = "Editor";
        MsgActivity screen = Robolectric.buildActivity(MsgActivity.class,
                new Intent().putExtra("sender", sender)).setup().get();

        assertTrue(shows(screen.getWindow().getDecorView(), "Editor"));
        assertTrue(TestHosts.idleUntil(() -> shows(screen.getWindow().getDecorView(), "See you at chapter ten")));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
