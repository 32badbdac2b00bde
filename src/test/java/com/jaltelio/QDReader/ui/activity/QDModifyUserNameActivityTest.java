/*
 * Tests of the nickname editing screen against a local AppServer. setUp logs a user in through a
 * token string, opens the screen with name and tips extras, types a new name and taps save, which
 * brings up a confirm dialog. Each test registers the ModifyNickName reply and only then confirms,
 * so the reply is in place when the request is sent. One test checks the request body and the
 * stored name; the other replies with a fee the balance can't cover, follows the quick charge
 * dialog into the pay module's activity and checks the fee amount is the one selected there.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlefen.pay.YWPayDetailActivity;
import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;

import example.novel.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Edit profile: a new nickname is sent; a fee the balance can't pay opens the quick charge and the pay module. */
@RunWith(RobolectricTestRunner.class)
public class QDModifyUserNameActivityTest {
    private static final String PATH = "/Atom.axd/Api/User/ModifyNickName";
    private AppServer server;
    private QDModifyUserNameActivity screen;

    @Before
    public void setUp() throws Exception {
        server = new AppServer();
        TestHosts.pointAt(server.baseUrl());
        // Sets a logged-in user before the screen is built, from a pipe-separated token whose
        // first field is the user id 12345.
        QDUserManager.getInstance().setUserToken("12345|reader|nick|300|5|tag|x");
        Intent intent = new Intent().putExtra("name", "nick").putExtra("tips", "once a year");
        screen = Robolectric.buildActivity(QDModifyUserNameActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.editName)).setText("newnick");
        // Saving only opens the confirm dialog; no request goes out until a test calls confirm,
        // after it has registered its reply.
        screen.findViewById(R.id.tvSave).performClick();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Confirms the "modify name" dialog, as the user does. */
    private void confirm() {
        // Takes the most recent dialog, so it must run before anything else opens a dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
    }

    @Test
    public void renameIsSentAndStored() throws Exception {
        server.put(PATH, "{\"Result\":0,\"Message\":\"ok\"}");
        confirm();
        assertTrue(TestHosts.idleUntil(() -> screen.isFinishing()));
        // The last recorded request is the rename, and its form body carries the new name under
        // the nc key.
        assertTrue(server.requests().get(server.requests().size() - 1).body.contains("nc=newnick"));
        assertEquals("newnick", QDUserManager.getInstance().getUserName());
    }

    @Test
    public void feeOverBalanceOpensQuickChargeThenPayModule() throws Exception {
        // Both last-used charge settings are set so the quick charge has a channel to offer; the
        // started intent then carries channelId 1.
        QDConfig.getInstance().SetSetting("SettingLastChargeKey1", screen.getString(R.string.charge_channel_alipay));
        QDConfig.getInstance().SetSetting("SettingLastCharge1", screen.getString(R.string.charge_alipay));
        // Result -1046 is the fee case: NeedFee 600 against a Balance of 100 leaves the user
        // short, so the screen offers a charge.
        server.put(PATH, "{\"Result\":-1046,\"Message\":\"fee\",\"Data\":{\"NeedFee\":600,\"Balance\":\"100\"}}");
        confirm();
        final Dialog[] quick = new Dialog[1];
        // A one-element array holds the dialog because a lambda can only capture effectively final
        // locals; the wait is for a dialog holding the quick charge layout, not for any dialog.
        assertTrue(TestHosts.idleUntil(() -> (quick[0] = ShadowDialog.getLatestDialog()) != null
                && quick[0].findViewById(R.id.quick_charge_layout) != null));
        quick[0].findViewById(R.id.quick_charge_layout).performClick();

        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(YWPayDetailActivity.class.getName(), pay.getComponent().getClassName());
        // getIntExtra defaults to 0 here, so a missing channelId fails this check.
        assertEquals(1, pay.getIntExtra("channelId", 0));
        // The fee's 6.00 arrives chosen, not the server's default amount.
        server.put("/pay/info", "{\"code\":0,\"data\":{\"channels\":[{\"channelId\":1,\"amounts\":[{\"amount\":600,"
                + "\"price\":\"6.00\"},{\"amount\":1200,\"price\":\"12.00\",\"isDefault\":true}]}]}}");
        // The pay activity is built from the exact intent the screen started, so its extras decide
        // the selected amount; /pay/info must already be registered, since the activity fetches it
        // once started.
        final YWPayDetailActivity detail = Robolectric.buildActivity(YWPayDetailActivity.class, pay).setup().get();
        assertTrue(TestHosts.idleUntil(() -> detail.findViewById(com.ixlefen.pay.R.id.btnPay) != null));
        String button = ((TextView) detail.findViewById(com.ixlefen.pay.R.id.btnPay)).getText().toString();
        // The button text is passed as the failure message, and only its ending is checked, so any
        // label before the price is allowed.
        assertTrue(button, button.endsWith(" 6.00"));
    }
}
