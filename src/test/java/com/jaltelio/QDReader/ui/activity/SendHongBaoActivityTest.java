/*
 * Robolectric test, run with the w411dp-h2400dp qualifier, that follows a red packet send from a
 * qdreader link to the posted order, against a local AppServer. It sets a user token, lets
 * MainGroupActivity start the type chooser from the link, and builds each next screen from the
 * intent the previous one started. It then fills in count and total, confirms the dialog, and
 * checks that the AddHongBao body carries the UUID answer's unique id, the link's book id and the
 * typed amounts. The started helper takes intents from the application's queue until the asked
 * class turns up.
 */
package com.jaltelio.QDReader.ui.activity;

import static com.jaltelio.QDReader.ui.activity.SocialScreens.find;
import static com.jaltelio.QDReader.ui.activity.SocialScreens.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Hongbao (SCOPE §12): a reader sends a red packet from the send link; the order carries the server's unique id. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class SendHongBaoActivityTest {

    @Test
    public void confirmedPacketIsPostedWithUniqueId() throws Exception {
        try (AppServer server = new AppServer()) {
            // The config allows 1 to 100 packets and carries the greeting that the send screen
            // shows as its hint.
            server.put("/Atom.axd/Api/HongBao/GetHongBaoConfInfo", "{\"Result\":0,\"Data\":{\"MinHongBaoNum\":1,"
                    + "\"MaxHongBaoNum\":100,\"SingleMinMoney\":1,\"HongBaoMsg\":\"Happy year\",\"ServiceFee\":\"0\"}}");
            // This UniqueID is the value the order's body must carry.
            server.put("/Atom.axd/Api/HongBao/GetHongBaoUUID", "{\"Result\":0,\"Data\":{\"UniqueID\":\"u-7f3\"}}");
            server.put("/Atom.axd/Api/User/CheckSafePhone", "{\"Result\":0,\"Data\":{\"HasSafePhone\":1}}");
            server.put("/Atom.axd/Api/HongBao/AddHongBao", "{\"Result\":0,\"HongBaoId\":31}");
            TestHosts.pointAt(server.baseUrl());
            QDUserManager.getInstance().setUserToken("12345|reader|nick|300|5|tag|x");

            // The link is handed to the main screen; started then reads the application's queue
            // for the chooser it opened, skipping any other screens started on the way.
            Robolectric.buildActivity(MainGroupActivity.class, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("qdreader://RedPacket/Send?bookID=1001&bookName=Sea%20Wind"))).setup();
            ChooseHongbaoTypeActivity choose = Robolectric.buildActivity(ChooseHongbaoTypeActivity.class,
                    started(ChooseHongbaoTypeActivity.class)).setup().get();
            // Tapping normal_layout starts the send screen; its intent is taken from the chooser's
            // own queue.
            choose.findViewById(R.id.normal_layout).performClick();
            SendHongBaoActivity send = Robolectric.buildActivity(SendHongBaoActivity.class,
                    shadowOf(choose).getNextStartedActivity()).setup().get();

            // Waits for both the UUID request and the config greeting as hint, so the unique id
            // has been fetched before the send is tapped.
            assertTrue(TestHosts.idleUntil(() -> request(server, "/Atom.axd/Api/HongBao/GetHongBaoUUID") != null
                    && "Happy year".contentEquals(((EditText) send.findViewById(R.id.send_word)).getHint())));
            ((EditText) send.findViewById(R.id.hongbao_num)).setText("5");
            ((EditText) send.findViewById(R.id.total_sum)).setText("100");
            send.findViewById(R.id.send_hongbao).performClick();
            // The confirm dialog states the count as "5个红包"; find returns a view showing that
            // text, or null.
            assertTrue(TestHosts.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                    && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "5个红包") != null));
            // sure confirms the dialog; the order is posted only after this tap.
            ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();

            assertTrue(TestHosts.idleUntil(() -> request(server, "/Atom.axd/Api/HongBao/AddHongBao") != null));
            String order = request(server, "/Atom.axd/Api/HongBao/AddHongBao").body;
            // Total 100 and count 5 go out as typed, and bookId 1001 comes from the link; the body
            // is the failure message.
            assertTrue(order, order.contains("uniqueId=u-7f3") && order.contains("bookId=1001")
                    && order.contains("totalMoney=100") && order.contains("count=5"));
            // The send screen closes after the order is accepted.
            assertTrue(TestHosts.idleUntil(send::isFinishing));
        }
    }

    /**
     * Takes the application's started intents in order and returns the first whose component class
     * name is that of type. Intents without a component, and those of other classes, are dropped
     * for good. When the queue runs out it throws an AssertionError naming the class.
     */
    private static Intent started(Class<?> type) {
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }
}
