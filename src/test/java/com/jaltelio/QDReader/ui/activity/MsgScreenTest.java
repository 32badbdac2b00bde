/*
 * Delivers a push payload to MsgService and binds the app's service connections to that same
 * instance. It then follows the UI from the main tabs to the profile page, the message centre, a
 * conversation and its toolbar menu. The service is created, started and registered for binding
 * before MainGroupActivity is built, so the screens that bind find the messages it stored. Each
 * later screen is built from the intent the previous one started, and text is found by a
 * depth-first search of the view tree.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.service.MsgService;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Messages: what a push delivered to the message service is listed in the message centre, opened from the profile's
 * message icon; the social page shows the stored message and the system page the conversation, which opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class MsgScreenTest {

    @Test
    public void messageCentreListsStoredMessagesAndOpensConversation() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            // Sets a signed-in user token before the push is handled and any message screen is
            // opened.
            QDUserManager.getInstance().setUserToken("12345|reader|nick|300|5|tag|x");
            // A push delivered to the message service, as the XG receiver hands it on.
            String push = "{\"isXGPush\":true,\"Result\":0,\"UserList\":[{\"FromId\":9,\"MessageType\":0,\"Name\":\"Editor\","
                    + "\"ToolBars\":[{\"Name\":\"Services\",\"ToolBarType\":1,\"ChildBars\":[{\"Name\":\"Top up\","
                    + "\"ActionUrl\":\"https://novel.example/charge\",\"ToolBarType\":1}]}]}],"
                    + "\"MsgList\":[{\"Id\":31,\"FromId\":9,\"Position\":1,\"Type\":0,\"FormatType\":1,"
                    + "\"Content\":\"See you at chapter ten\",\"CreateTime\":1700000000000},"
                    + "{\"Id\":30,\"FromId\":9,\"Position\":1,\"Type\":0,\"FormatType\":1,\"Content\":\"Read "
                    + "<Action uri=\\\"qdreader://app/openBook\\\">Far Hills</Action>, then <Action uri=\\\"qdreader://app/openBook\\\">"
                    + "Far Hills</Action> again\",\"CreateTime\":1699999999000},"
                    + "{\"Id\":32,\"FromId\":8,\"Position\":1,\"Type\":2,\"FormatType\":1,"
                    + "\"Content\":\"Ann liked your review\",\"CreateTime\":1700000001000}]}";
            // The push holds one sender (id 9) with a "Services" toolbar that has a "Top up"
            // child, two type-0 messages from that sender, and a type-2 message from sender 8. The
            // social page is expected to show the type-2 message and the system tab sender 9. The
            // action and "action" extra route the payload into the service; startCommand passes
            // flags 0 and start id 1.
            MsgService service = Robolectric.buildService(MsgService.class, new Intent(RuntimeEnvironment.getApplication(),
                    MsgService.class).setAction("com.jaltelio.QDReader.message.ACTION_XG_ACTION").putExtra("action", push))
                    .create().startCommand(0, 1).get();
            // Any bindService call for MsgService gets this service's binder, so activities see
            // the messages it already stored.
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(RuntimeEnvironment.getApplication(), MsgService.class), service.onBind(null));

            MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
            // Opens the profile tab; imgMsg exists only once that page is inflated, hence the wait
            // before the click.
            main.findViewById(R.id.button4_layout).performClick();
            TestHosts.idleUntil(() -> main.findViewById(R.id.imgMsg) != null);
            main.findViewById(R.id.imgMsg).performClick();
            MsgListActivity centre = Robolectric.buildActivity(MsgListActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            View screen = centre.getWindow().getDecorView();
            // The message centre opens on the page that lists the type-2 message.
            assertTrue(TestHosts.idleUntil(() -> find(screen, "Ann liked your review") != null));

            centre.findViewById(R.id.tabSystem).performClick();
            assertTrue(TestHosts.idleUntil(() -> find(screen, "Editor") != null));
            View row = find(screen, "Editor");
            // The matched TextView itself has no click listener, so the loop climbs its parents
            // until it reaches the one that has a listener.
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            row.performClick();
            Intent open = shadowOf(centre).getNextStartedActivity();
            assertEquals(MsgActivity.class.getName(), open.getComponent().getClassName());
            MsgActivity conversation = Robolectric.buildActivity(MsgActivity.class, open).setup().get();
            // The conversation loads asynchronously, so the looper runs until the newest message
            // from sender 9 appears.
            assertTrue(TestHosts.idleUntil(() -> find(conversation.getWindow().getDecorView(), "See you at chapter ten") != null));
            // A link named twice shows as text both times, not as its markup.
            assertTrue(find(conversation.getWindow().getDecorView(), "Read Far Hills, then Far Hills again") != null);

            // The sender's toolbar: its item opens a menu that lists the child bars by name.
            find(conversation.getWindow().getDecorView(), "Services").performClick();
            // The toolbar menu is a popup window, so it is found through the application's latest
            // popup rather than the activity's views.
            View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertTrue(find(menu, "Top up") != null);
        }
    }

    /**
     * Searches depth first and returns the first TextView whose text contains the given string, or
     * null if none does; a partial match is enough, so a short string can match a longer row.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
