/*
 * Drives a live-room deep link end to end against a local AppServer. The test aims both the app's
 * Urls hosts and the live-show ServerUrl at the server, stubs the room-info reply and launches the
 * main screen with the link. It then waits on the shared CurLiveInfo state before checking the
 * request sent, the user's avatar and the entry dialog shown.
 */
package com.jaltelio.QDReader.bll.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;
import com.qq.reader.liveshow.model.CurLiveInfo;
import com.qq.reader.liveshow.model.MySelfInfo;
import com.qq.reader.liveshow.utils.ServerUrl;
import com.qq.reader.liveshow.views.roomdialog.LiveEnterRoomDialog;
import com.qq.reader.liveshow.views.roomdialog.controler.impl.LiveNotStartHelper;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Entering a live room from the app's deep link: the main screen routes it to the live-show module. */
@RunWith(RobolectricTestRunner.class)
public class LiveShowManagerTest {

    @Test
    public void deepLinkOpensTheRoomOfItsQuery() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            // ServerUrl takes its host separately from Urls, so both are set to the same server.
            ServerUrl.setHost(server.baseUrl());
            server.put("/room/info", "{\"code\":0,\"rank\":[],\"gift\":[],\"roomInfo\":{\"roomId\":5,\"state\":3,"
                    + "\"hostUserName\":\"Host\",\"hostAvatar\":\"a\"}}");
            // The avatar check at the end expects MySelfInfo to carry this stored setting, so it
            // is written before the activity starts.
            QDConfig.getInstance().SetSetting("SettingHeadImageUrl", "head.png");

            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("qdreader://LiveShow?query={\"roomId\":5}"));
            Robolectric.buildActivity(MainGroupActivity.class, link).setup();

            // The room loads asynchronously; idleUntil polls until the state from the stubbed
            // reply (3) is set, and false means it never arrived within the wait.
            assertTrue(TestHosts.idleUntil(() -> CurLiveInfo.getRoomState() == 3));
            assertEquals("Host", CurLiveInfo.getHostName());
            // The roomId in the link's JSON query, 5, must reach the server as the query string
            // roomId=5.
            assertTrue(server.requests().stream().anyMatch(
                    r -> r.path.equals("/room/info") && "roomId=5".equals(r.query)));
            assertEquals("head.png", MySelfInfo.getInstance().getAvatar());
            LiveEnterRoomDialog dialog = (LiveEnterRoomDialog) ShadowDialog.getLatestDialog();
            // With the stubbed state 3, the entry dialog is expected to use LiveNotStartHelper.
            assertTrue(dialog.getCurrentHelper() instanceof LiveNotStartHelper);
        }
    }
}
