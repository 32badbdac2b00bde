/*
 * Builds LiveActivity for room 5 with injected self info and checks, after letting the main looper
 * run, that IMHelper reports the chat conversation ready and the message list holds one entry, the
 * notice.
 */
package com.qq.reader.liveshow.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;

import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.model.CurLiveInfo;
import com.qq.reader.liveshow.model.MySelfInfo;
import com.qq.reader.liveshow.utils.IMHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** Inside a live room: the user joins the room's chat and the chat list opens with the notice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveActivityTest {
    @Test
    public void roomJoinsChatAndShowsNotice() throws Exception {
        Map<String, String> self = new HashMap<String, String>();
        self.put("user_id", "u1");
        self.put("user_nick", "Ann");
        // Self info and room number are set before the activity is built, so they are in place
        // when setup runs.
        MySelfInfo.getInstance().setSelfInfo(self);
        CurLiveInfo.setRoomNum(5);
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class).setup().get();
        // Twenty rounds of a 20 ms sleep and a looper drain, about 400 ms, give the chat join time
        // to finish; there is no wait-until, so slower work fails the checks below.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(true, IMHelper.isConversationReady());
        ListView list = (ListView) activity.findViewById(R.id.im_msg_listview);
        assertEquals(1, list.getAdapter().getCount());
    }
}
