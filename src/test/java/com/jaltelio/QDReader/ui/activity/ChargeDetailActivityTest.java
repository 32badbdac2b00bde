package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.recharge.ChargeInfoSetManager;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.helper.PayHelper;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Recharge through a channel of the app's own: a charge on a channel the pay module doesn't take (PayPal) opens that
 * channel's page (PayHelper.startCharge), which lists the server's products, orders the one asked for, and offers the
 * other channels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class ChargeDetailActivityTest {

    @Test
    public void payPalChargeOpensChannelPageOrdersAskedProductAndOffersOtherWays() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            server.put("/Atom.axd/Api/Recharge/PaypalPayList", "{\"Result\":0,\"Data\":[{\"Amount\":6,\"QDAmount\":600,"
                    + "\"Display\":\"600\",\"GoodsId\":\"g6\"},{\"Amount\":30,\"QDAmount\":3000,\"Display\":\"3000\",\"GoodsId\":\"g30\"}]}");
            QDUserManager.getInstance().setUserToken("12345|reader|nick|300|5|tag|x");
            final MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
            // The user last charged through PayPal, a channel the pay module doesn't take: a charge of 30.00 opens its page.
            QDConfig.getInstance().SetSetting("SettingLastChargeKey1", main.getString(R.string.charge_channel_paypal));
            QDConfig.getInstance().SetSetting("SettingLastCharge1", main.getString(R.string.charge_paypal));
            PayHelper.startCharge(main, 30, ChargeInfoSetManager.getIntence().getLastChargeWay(), null);

            Intent page = shadowOf(main).getNextStartedActivity();
            assertEquals(ChargeDetailActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("PayPal", page.getStringExtra("key"));
            final ChargeDetailActivity screen = Robolectric.buildActivity(ChargeDetailActivity.class, page).setup().get();
            assertTrue(TestHosts.idleUntil(() -> screen.findViewById(R.id.charge_view) != null
                    && screen.findViewById(R.id.charge_view).isShown()));
            assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("Recharge/PaypalPayList")));

            // The asked 30.00 chooses its product; paying orders that product's amount.
            screen.findViewById(R.id.charge_button).performClick();
            assertTrue(TestHosts.idleUntil(() -> server.requests().stream().anyMatch(r -> r.path.endsWith("Recharge/Alipay"))));
            assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("Recharge/Alipay") && r.body.contains("total_fee=30.0")));

            // The channel header offers the other ways: it opens the channel list.
            screen.findViewById(R.id.charge_way_layout).performClick();
            assertEquals(ChargeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void tenpayChargePageListsProductsWithoutLeavingIt() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            server.put("/Atom.axd/Api/Recharge/TenpayPayList", "{\"Result\":0,\"Data\":[{\"Amount\":6,\"QDAmount\":600,"
                    + "\"Display\":\"600\",\"GoodsId\":\"g6\"},{\"Amount\":30,\"QDAmount\":3000,\"Display\":\"3000\",\"GoodsId\":\"g30\"}]}");
            QDUserManager.getInstance().setUserToken("12345|reader|nick|300|5|tag|x");
            final MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
            // The user last charged through Tenpay: a charge of 30.00 opens its page.
            QDConfig.getInstance().SetSetting("SettingLastChargeKey1", main.getString(R.string.charge_channel_tenpay));
            QDConfig.getInstance().SetSetting("SettingLastCharge1", main.getString(R.string.charge_qqpay));
            PayHelper.startCharge(main, 30, ChargeInfoSetManager.getIntence().getLastChargeWay(), null);

            Intent page = shadowOf(main).getNextStartedActivity();
            assertEquals(ChargeDetailActivity.class.getName(), page.getComponent().getClassName());
            final ChargeDetailActivity screen = Robolectric.buildActivity(ChargeDetailActivity.class, page).setup().get();
            assertTrue(TestHosts.idleUntil(() -> screen.findViewById(R.id.charge_view) != null
                    && screen.findViewById(R.id.charge_view).isShown()));
            assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("Recharge/TenpayPayList")));
            // Loading the products opens nothing before the user picks one.
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }
}
