/*
 * A Robolectric test that runs the discussion room end to end. A local WebSocketServer on a free
 * port acts as the push socket, and AppServer hands out its address through GetPushHost. The
 * message service is created and registered for binding, and the room is opened through its deep
 * link. The test sends a message and grabs a red packet. It checks the form requests that
 * SocialScreens.request reads back from the server. The push server is stopped in finally,
 * including when an assertion or the AppServer fails.
 */
package com.jaltelio.QDReader.ui.activity;

import static com.jaltelio.QDReader.ui.activity.SocialScreens.find;
import static com.jaltelio.QDReader.ui.activity.SocialScreens.request;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.service.MsgService;

import example.novel.AppServer;

import java.net.InetSocketAddress;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Discussion room (SCOPE §10), opened by its link: a reader's text is sent once the message service's socket has
 * the room's position, and a red packet in the room opens in the packet card, whose button grabs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class DiscussAreaActivityTest {

    @Test
    public void roomSendsTextAndGrabsARedPacket() throws Exception {
        // The push socket answers each message with itself, as the server acknowledges a stamp.
        WebSocketServer push = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { }
            @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            // Sends back exactly the frame it received, so every message the client sends gets an
            // immediate reply.
            @Override public void onMessage(WebSocket conn, String message) { conn.send(message); }
            @Override public void onError(WebSocket conn, Exception ex) { }
            @Override public void onStart() { }
        };
        // Port 0 lets the system pick a free port. start() binds in the background, which is why
        // the next lines wait for a port.
        push.start();
        try (AppServer server = new AppServer()) {
            // getPort() gives the bound port only once the server is listening. The wait's result
            // is not asserted.
            TestHosts.idleUntil(() -> push.getPort() > 0);
            // The real port is spliced into the push host reply, so the service connects to this
            // local socket.
            server.put("/Atom.axd/Api/Message/GetPushHost", "{\"Result\":0,\"Data\":\"ws://127.0.0.1:" + push.getPort() + "\"}");
            server.put("/Atom.axd/Api/Book/Get", "{\"Result\":0,\"Data\":{\"BookId\":1001,\"BookName\":\"Sea Wind\"}}");
            server.put("/Atom.axd/Api/HongBaoChat/GetList", "{\"Result\":0,\"Data\":["
                    + "{\"Id\":2,\"Type\":1,\"IsSelf\":0,\"UserName\":\"Ann\",\"HongBaoTitle\":\"Lucky day\",\"HongBaoId\":5,\"TimeSpan\":2}]}");
            server.put("/Atom.axd/Api/HongBaoChat/SendMessage", "{\"Result\":0,\"Data\":{\"Id\":40}}");
            server.put("/Atom.axd/Api/HongBao/Get", "{\"Result\":0,\"Data\":{\"HongBaoId\":5,\"BookId\":1001,"
                    + "\"BookName\":\"Sea Wind\",\"NickName\":\"Ann\",\"Message\":\"Lucky day\",\"HongBaoSign\":\"s5\"}}");
            server.put("/Atom.axd/Api/HongBao/UseHongBao", "{\"Result\":0,\"TargetType\":1}");
            TestHosts.pointAt(server.baseUrl());
            // Set before the service is created, so the service starts with a user token in place.
            QDUserManager.getInstance().setUserToken("12345|reader|nick|300|5|tag|x");
            MsgService service = Robolectric.buildService(MsgService.class).create().get();
            // Robolectric hands this service's binder to any bindService call for MsgService. The
            // room and the test therefore talk to the same service instance.
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(RuntimeEnvironment.getApplication(), MsgService.class), service.onBind(null));

            Robolectric.buildActivity(MainGroupActivity.class, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("QDReader://DiscussArea?bookID=1001&bookName=Sea"))).setup();
            Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Drains started intents from the application until the room's intent comes up.
            while (!DiscussAreaActivity.class.getName().equals(open.getComponent().getClassName())) {
                open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            DiscussAreaActivity room = Robolectric.buildActivity(DiscussAreaActivity.class, open).setup().get();
            View root = room.getWindow().getDecorView();
            // Waits for both the packet in the list and the service's room position for book 1001,
            // since sending depends on the socket having that position.
            assertTrue(TestHosts.idleUntil(() -> find(root, "Lucky day") != null && service.isInDiscussArea(1001)));

            ((EditText) room.findViewById(R.id.msg_edittext)).setText("Fair winds");
            room.findViewById(R.id.msg_send).performClick();
            assertTrue(TestHosts.idleUntil(() -> request(server, "/Atom.axd/Api/HongBaoChat/SendMessage") != null));
            // The request body is form-encoded. Checking only "Message=Fair" avoids depending on
            // how the space in "Fair winds" is encoded.
            String sent = request(server, "/Atom.axd/Api/HongBaoChat/SendMessage").body;
            assertTrue(sent, sent.contains("BookId=1001") && sent.contains("Message=Fair"));
            // Checked without idling: the sent text must already be on screen after the request
            // was seen.
            assertTrue(find(root, "Fair winds") != null);

            View packet = find(root, "Lucky day");
            // Climbs from the packet's title text to the view that handles the tap.
            while (!packet.hasOnClickListeners()) {
                packet = (View) packet.getParent();
            }
            packet.performClick();
            assertTrue(TestHosts.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                    && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing()));
            View card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            // The grab button reacts to a touch release, so a synthetic ACTION_UP is dispatched;
            // obtain takes down time, event time, action, x, y and meta state, all 0 except the
            // action.
            card.findViewById(R.id.hongbao_view_get_btn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            assertTrue(TestHosts.idleUntil(() -> request(server, "/Atom.axd/Api/HongBao/UseHongBao") != null));
            // The id 5 comes from the HongBaoId in the packet list and in HongBao/Get.
            assertTrue(request(server, "/Atom.axd/Api/HongBao/UseHongBao").body.contains("hongBaoId=5"));
            // The result screen starts once the answer is read, after the request was seen.
            assertTrue(TestHosts.idleUntil(() -> {
                // Each round pops one started intent and passes only when it is for
                // GetHongBaoResultActivity.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next != null && GetHongBaoResultActivity.class.getName().equals(next.getComponent().getClassName());
            }));
        } finally {
            push.stop();
        }
    }
}
