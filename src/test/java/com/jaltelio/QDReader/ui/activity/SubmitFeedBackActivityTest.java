package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicReference;

/** Feedback: the typed text and contact are posted to the forum address the cloud config names. */
@RunWith(RobolectricTestRunner.class)
public class SubmitFeedBackActivityTest {

    @Test
    public void submittedFeedbackReachesTheForum() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            server.put("/Atom.axd/Api/Client/GetConf", "{\"Result\":0,\"Data\":{\"Net\":{\"Urls\":{\"SubmitFeedBackUrl\":\""
                    + server.baseUrl() + "ajax/mobileapi.ashx?ajaxmethod=%s\"}}}}");
            server.put("/ajax/mobileapi.ashx", "{\"success\":1}");
            QDConfig.getInstance().SetSetting("SettingVersionCode", "-1");
            AtomicReference<Boolean> loaded = new AtomicReference<>();
            CloudConfig.getInstance().updateFromServer(RuntimeEnvironment.getApplication(), loaded::set);
            assertTrue(TestHosts.idleUntil(() -> loaded.get() != null));

            SubmitFeedBackActivity screen = Robolectric.buildActivity(SubmitFeedBackActivity.class).setup().get();
            ((EditText) screen.findViewById(R.id.etFeedBack)).setText("Pages turn twice");
            ((EditText) screen.findViewById(R.id.etContact)).setText("ann@mail.example");
            screen.findViewById(R.id.submitBtn).performClick();

            assertTrue(TestHosts.idleUntil(() -> server.requests().stream().anyMatch(r -> r.path.equals("/ajax/mobileapi.ashx"))));
            AppServer.Request post = server.requests().stream().filter(r -> r.path.equals("/ajax/mobileapi.ashx")).findFirst().get();
            String body = URLDecoder.decode(post.body, "UTF-8");
            assertTrue(post.query, "ajaxmethod=addreview".equals(post.query));
            assertTrue(body, body.contains("moduleID=244") && body.contains("Pages turn twice||")
                    && body.contains("ann@mail.example||"));
        }
    }
}
