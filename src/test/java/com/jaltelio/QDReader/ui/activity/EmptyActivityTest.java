/*
 * Robolectric tests of EmptyActivity as the risk-control SMS check. Built with UserPhone and
 * RiskLogID extras, it shows a dialog during setup, whose views request a code, take the typed
 * code, submit it and close the screen. The first two tests drive that dialog against AppServer.
 * They read the saved session id from QDConfig and count the countdown receivers registered on the
 * application. The third makes a weekly recommendation page get the risk reply and counts how many
 * EmptyActivity starts follow.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Risk-control SMS check: a risk reply opens the check once, a code is asked for, the typed code is checked with its
 * session, and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class EmptyActivityTest {

    @Test
    public void smsCodeIsSentAndChecked() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            server.put("/Authen/sendPhoneCheckCodeNew.ashx", "{\"Result\":0,\"Data\":\"sess1\"}");
            server.put("/Atom.axd/Api/RiskCheck/CheckSmsCodeGlobal", "{\"Result\":0}");
            // The masked phone and a long RiskLogID are the extras the screen is started with.
            Intent intent = new Intent().putExtra("UserPhone", "138****8000").putExtra("RiskLogID", 7L);
            final EmptyActivity screen = Robolectric.buildActivity(EmptyActivity.class, intent).setup().get();
            // The latest dialog is the check dialog shown while the screen was set up.
            Dialog dialog = ShadowDialog.getLatestDialog();

            dialog.findViewById(R.id.tv_get_validate_code).performClick();
            // The code request runs asynchronously. Its Data value is kept as the
            // SettingSmsValidateSessionId setting, which is waited for here.
            assertTrue(TestHosts.idleUntil(() -> "sess1".equals(
                    QDConfig.getInstance().GetSetting("SettingSmsValidateSessionId", ""))));
            ((EditText) dialog.findViewById(R.id.et_validate_code)).setText("123456");
            dialog.findViewById(R.id.tv_submit).performClick();
            assertTrue(TestHosts.idleUntil(() -> screen.isFinishing()));
            // The last recorded request is taken as the check. Its query must carry exactly the
            // typed code and the saved session, in that order.
            AppServer.Request check = server.requests().get(server.requests().size() - 1);
            assertEquals("code=123456&sessionKey=sess1", check.query);
        }
    }

    @Test
    public void closingAfterACodeRequestStopsTheCountdown() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            server.put("/Authen/sendPhoneCheckCodeNew.ashx", "{\"Result\":0,\"Data\":\"sess2\"}");
            Intent intent = new Intent().putExtra("UserPhone", "138****8000").putExtra("RiskLogID", 7L);
            final EmptyActivity screen = Robolectric.buildActivity(EmptyActivity.class, intent).setup().get();
            Dialog dialog = ShadowDialog.getLatestDialog();

            dialog.findViewById(R.id.tv_get_validate_code).performClick();
            // Asking for a code registers exactly one receiver for the HONGBAO_SMS action.
            assertTrue(TestHosts.idleUntil(() -> countdownListeners() == 1));
            dialog.findViewById(R.id.close_layout).performClick();
            assertTrue(TestHosts.idleUntil(() -> screen.isFinishing()));
            // Closing the screen must have unregistered that receiver, leaving none.
            assertEquals(0, countdownListeners());
        }
    }

    private static long countdownListeners() {
        // Counts receivers on the application whose filter includes the HONGBAO_SMS action.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction("com.jaltelio.QDReader.DailyWorksService.ACTION_HONGBAO_SMS")).count();
    }

    @Test
    public void riskReplyOpensTheCheckOnceAfterPagesWereClosed() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            String week = "/Atom.axd/Api/Recommend/GetWeeklyRecommend";
            // The first reply is a normal one-book list, so the two earlier pages load without any
            // risk check.
            server.put(week, "{\"Result\":0,\"Data\":[{\"BookId\":8101,\"BookName\":\"Tide Clock\",\"Author\":\"Ed\"}]}");
            // The user opens a page and leaves it, twice.
            for (int i = 0; i < 2; i++) {
                ActivityController<MissBookWeekActivity> page = Robolectric.buildActivity(MissBookWeekActivity.class).setup();
                assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(
                        page.get().getWindow().getDecorView(), "Tide Clock") != null));
                // Takes each page through pause, stop and destroy, so the next open happens after
                // earlier pages were closed.
                page.pause().stop().destroy();
            }
            // The next page's request is met by the risk reply.
            server.put(week, "{\"Result\":-1109315,\"Data\":{\"UserPhone\":\"138****8000\",\"RiskLogID\":7}}");
            // Drops intents started so far, so only starts caused by the risk reply are counted.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            Robolectric.buildActivity(MissBookWeekActivity.class).setup();
            List<Intent> checks = new ArrayList<>();
            // startedChecks appends to the same list on each call, so checks found in the wait are
            // kept for the later count.
            assertTrue(TestHosts.idleUntil(() -> !startedChecks(checks).isEmpty()));
            // After the first check appears, 200 ms of real time plus a main-looper idle gives any
            // late second start a chance to be queued before counting.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            // Exactly one check must have been started, not one per page opened earlier.
            assertEquals(1, startedChecks(checks).size());
            assertEquals("138****8000", checks.get(0).getStringExtra("UserPhone"));
        }
    }

    private static List<Intent> startedChecks(List<Intent> checks) {
        // Drains every started intent and keeps only those for EmptyActivity. The null check skips
        // intents that name no component.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && EmptyActivity.class.getName().equals(next.getComponent().getClassName())) {
                checks.add(next);
            }
        }
        return checks;
    }
}
