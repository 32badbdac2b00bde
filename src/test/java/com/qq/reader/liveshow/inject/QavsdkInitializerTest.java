/*
 * Runs a live-room entry against a throwaway HttpServer that answers /room/info with room 5 in
 * state 3. The injected IAccount and InjectConfigBase go into QavsdkInitializer.init, after which
 * MySelfInfo holds the account's nickname. start then fetches the room, and the test polls the
 * main looper until CurLiveInfo reports state 3 before checking the host name and that the latest
 * dialog uses the not-started helper.
 */
package com.qq.reader.liveshow.inject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.qq.reader.liveshow.model.CurLiveInfo;
import com.qq.reader.liveshow.model.MySelfInfo;
import com.qq.reader.liveshow.utils.ServerUrl;
import com.qq.reader.liveshow.views.roomdialog.LiveEnterRoomDialog;
import com.qq.reader.liveshow.views.roomdialog.controler.impl.LiveNotStartHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/** Entering a live room: the injected account becomes the room's user, and a room not started yet shows its page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QavsdkInitializerTest {

    @Test
    public void roomNotStartedShowsItsPage() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress so ServerUrl
        // points at it.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/room/info", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // State 3 is what the polling loop below waits for, and hostUserName is what
                // CurLiveInfo must report as the host name.
                byte[] body = ("{\"code\":0,\"rank\":[],\"gift\":[],\"roomInfo\":{\"roomId\":5,\"state\":3,"
                        + "\"hostUserName\":\"Host\",\"hostAvatar\":\"a\"}}").getBytes("UTF-8");
                // The exact body length is sent so the response has a fixed Content-Length and the
                // client gets a complete body once the stream is closed.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        ServerUrl.setHost("http://localhost:" + server.getAddress().getPort() + "/");
        IAccount account = new IAccount() {
            public Map<String, String> getSelfInfo(Context context) {
                Map<String, String> info = new HashMap<String, String>();
                info.put("user_id", "u1");
                info.put("user_nick", "Ann");
                return info;
            }

            public void doLogin(Activity activity) {
            }
        };
        InjectConfigBase config = new InjectConfigBase() {
            public String getHostDefaultIconUrl() {
                return "icon";
            }

            // about:blank keeps the not-started page from loading anything over the network.
            public String getRoomNotStartUrl(int roomNum) {
                return "about:blank";
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QavsdkInitializer.getInitalizer().init(account, null, null, config, activity);
        assertEquals("Ann", MySelfInfo.getInstance().getNickName());

        QavsdkInitializer.getInitalizer().start(activity, 5);
        // The room fetch finishes off the main thread, so the loop sleeps and drains the main
        // looper up to 200 times, about 5 seconds, until the state arrives; on time-out the
        // assertions below fail.
        for (int i = 0; i < 200 && CurLiveInfo.getRoomState() != 3; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The server is stopped before the assertions, so a failing check does not leave its port
        // open.
        server.stop(0);
        assertEquals("Host", CurLiveInfo.getHostName());
        LiveEnterRoomDialog dialog = (LiveEnterRoomDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.getCurrentHelper() instanceof LiveNotStartHelper);
    }
}
