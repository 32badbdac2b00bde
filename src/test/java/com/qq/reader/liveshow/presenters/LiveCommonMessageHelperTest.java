/*
 * Feeds three danmaku commands through a LivePresenterDispatch into LiveCommonMessageHelper and
 * watches a recording View. Every command becomes a chat line through refreshText, but
 * receiveDanmaku is limited by getMaxDanmakuCount, here 2, so the third waits until
 * openDanmakuChannel frees a place. settle drains the main looper between steps, and the dispatch
 * is stopped at the end.
 */
package com.qq.reader.liveshow.presenters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Message;

import com.qq.reader.liveshow.model.im.command.impl.Command;
import com.qq.reader.liveshow.model.im.message.SenderProfile;
import com.qq.reader.liveshow.model.im.message.impl.CommonMessageEntity;
import com.qq.reader.liveshow.presenters.contract.LiveCommonMessageContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Room chat: every danmaku becomes a chat line; on screen at most the view's places, the rest wait for a free one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveCommonMessageHelperTest {

    /**
     * Records what the helper shows: lines gets "nick: text" for each refreshText call, danmaku
     * gets the content of each receiveDanmaku call; the other callbacks do nothing.
     */
    static class View implements LiveCommonMessageContract.LiveCommonMessageView {
        final List<String> lines = new ArrayList<String>();
        final List<String> danmaku = new ArrayList<String>();

        public void onShowInputDialog() {
        }

        public void receiveDanmaku(CommonMessageEntity entity) {
            danmaku.add(entity.getContent());
        }

        public void onNewMessage() {
        }

        /**
         * Two places on screen is what makes the third danmaku wait.
         */
        public int getMaxDanmakuCount() {
            return 2;
        }

        public void refreshText(CommonMessageEntity entity) {
            lines.add(entity.obtainSenderProfile().getNickName() + ": " + entity.getContent());
        }

        public int getMaxVipEnterCount() {
            return 1;
        }

        public void vipEnter(CommonMessageEntity entity) {
        }

        public LivePresenter obtainPresenter() {
            return null;
        }

        public void onResume() {
        }

        public void onPause() {
        }

        public void onDestroy() {
        }

        public void initAccountAssociateView() {
        }
    }

    /**
     * Ten rounds of a 20 ms sleep and a looper drain, about 200 ms in all, give work posted from
     * other threads time to land on the main looper and run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void danmakuWaitsForAFreePlace() throws Exception {
        View view = new View();
        LivePresenterDispatch dispatch = new LivePresenterDispatch();
        LiveCommonMessageHelper helper = new LiveCommonMessageHelper(view);
        helper.bindDispatch(dispatch);
        for (String text : new String[]{"a", "b", "c"}) {
            Command command = new Command();
            command.setAction(Command.ACTION_DANMAKU);
            // The parameter is the danmaku content; the sender's nickname Ann starts each chat
            // line.
            command.setPararms(text);
            command.setSender(new SenderProfile().setId("u1").setNickName("Ann"));
            Message msg = dispatch.obtainMessage();
            msg.what = LiveMessageType.IM_POPTEXT;
            msg.obj = command;
            dispatch.dispatchMessage(msg);
        }
        settle();
        // All three reach the chat, but only a and b fit the two places, so danmaku holds 2.
        assertEquals(3, view.lines.size());
        assertEquals("Ann: a", view.lines.get(0));
        assertEquals(2, view.danmaku.size());

        // Freeing a place lets the waiting c through as the third danmaku; null is passed as the
        // channel argument.
        helper.openDanmakuChannel(null);
        settle();
        assertEquals(3, view.danmaku.size());
        assertEquals("c", view.danmaku.get(2));
        dispatch.stop();
    }
}
