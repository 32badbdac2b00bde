package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Risk-control SMS check: a code is asked for, the typed code is checked with its session, and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class EmptyActivityTest {

    @Test
    public void smsCodeIsSentAndChecked() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            server.put("/Authen/sendPhoneCheckCodeNew.ashx", "{\"Result\":0,\"Data\":\"sess1\"}");
            server.put("/Atom.axd/Api/RiskCheck/CheckSmsCodeGlobal", "{\"Result\":0}");
            Intent intent = new Intent().putExtra("UserPhone", "138****8000").putExtra("RiskLogID", 7L);
            final EmptyActivity screen = Robolectric.buildActivity(EmptyActivity.class, intent).setup().get();
            Dialog dialog = ShadowDialog.getLatestDialog();

            dialog.findViewById(R.id.tv_get_validate_code).performClick();
            assertTrue(TestHosts.idleUntil(() -> "sess1".equals(
                    QDConfig.getInstance().GetSetting("SettingSmsValidateSessionId", ""))));
            ((EditText) dialog.findViewById(R.id.et_validate_code)).setText("123456");
            dialog.findViewById(R.id.tv_submit).performClick();
            assertTrue(TestHosts.idleUntil(() -> screen.isFinishing()));
            AppServer.Request check = server.requests().get(server.requests().size() - 1);
            assertEquals("code=123456&sessionKey=sess1", check.query);
        }
    }
}
