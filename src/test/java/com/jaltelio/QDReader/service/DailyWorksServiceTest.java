/*
 * Creating the background service under Robolectric registers its receivers; the test finds the
 * one that is a DailyWorksActionReceiver, checks its registration flags carry the not-exported
 * bit, then sends the game-download tap broadcast. It expects the receiver to start the game
 * browser with the broadcast's address.
 */
package com.jaltelio.QDReader.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.jaltelio.QDReader.ui.activity.GameBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The background service's receiver: the app's own broadcasts reach it, other apps' may not. */
@RunWith(RobolectricTestRunner.class)
public class DailyWorksServiceTest {

    @Test
    public void gameNotificationTapOpensTheGamePageThroughAReceiverOtherAppsCannotReach() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(DailyWorksService.class).create();
        // If more than one receiver of that type is registered, the loop keeps the flags of the
        // last one.
        int flags = -1;
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            if (registered.broadcastReceiver instanceof DailyWorksActionReceiver) {
                flags = registered.flags;
            }
        }
        // Masking with the bit first lets other flags be set alongside it without failing the
        // check.
        assertEquals(Context.RECEIVER_NOT_EXPORTED, flags & Context.RECEIVER_NOT_EXPORTED);

        // The broadcast the game download notification sends when tapped.
        app.sendBroadcast(new Intent("com.jaltelio.QDReader.ACTION_DOWNLOAD_GAME_TO_DETAIL")
                .putExtra("name", "game").putExtra("url", "http://game.novel.example/1"));
        // The receiver runs on the main looper, so the queue must be idled before the started
        // activity is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GameBrowserActivity.class.getName(), next.getComponent().getClassName());
        // The broadcast sends the address as "url", but the started page is expected to carry it
        // under "Url".
        assertEquals("http://game.novel.example/1", next.getStringExtra("Url"));
    }
}
