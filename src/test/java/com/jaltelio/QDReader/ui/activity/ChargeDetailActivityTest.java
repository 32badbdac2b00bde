package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.checkbox.QDCheckBox;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Recharge through a channel: the Alipay page lists the products, orders the chosen one, and the unpaid answer books nothing. */
@RunWith(RobolectricTestRunner.class)
public class ChargeDetailActivityTest {

    @Test
    public void alipayOrdersChosenProductAndStaysUnpaid() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            server.put("/Atom.axd/Api/Recharge/AlipayList", "{\"Result\":0,\"Data\":[{\"Amount\":6,\"RMBAmount\":6,"
                    + "\"QDAmount\":600,\"Display\":\"600\",\"GoodsId\":\"g6\"},{\"Amount\":30,\"RMBAmount\":30,"
                    + "\"QDAmount\":3000,\"Display\":\"3000\",\"GoodsId\":\"g30\"}]}");
            server.put("/Atom.axd/Api/Recharge/Alipay", "{\"Result\":0,\"OrderId\":\"o1\",\"Data\":\"pay-info\"}");
            QDUserManager.getInstance().setUserToken("12345|reader|nick|300|5|tag|x");
            String alipay = RuntimeEnvironment.getApplication().getString(R.string.charge_channel_alipay);
            Intent intent = new Intent().putExtra("key", alipay).putExtra("name", alipay).putExtra("money", "6");
            final ChargeDetailActivity screen = Robolectric.buildActivity(ChargeDetailActivity.class, intent).setup().get();
            assertTrue(TestHosts.idleUntil(() -> screen.findViewById(R.id.charge_view) != null
                    && screen.findViewById(R.id.charge_view).isShown()));

            ((QDCheckBox) screen.findViewById(R.id.agree_checkbox)).setCheck(true);
            final int toasts = ShadowToast.shownToastCount();
            screen.findViewById(R.id.charge_button).performClick();
            assertTrue(TestHosts.idleUntil(() -> order(server) != null));
            assertTrue(order(server), order(server).contains("total_fee=6"));
            // The Alipay stand-in answers unpaid: the page tells so and books no charge.
            assertTrue(TestHosts.idleUntil(() -> ShadowToast.shownToastCount() > toasts));
            assertEquals("", QDConfig.getInstance().GetSetting("SettingLastChargeKey1", ""));
            assertFalse(screen.isFinishing());
        }
    }

    private static String order(AppServer server) {
        for (AppServer.Request request : server.requests()) {
            if (request.path.endsWith("Recharge/Alipay")) {
                return request.body;
            }
        }
        return null;
    }
}
