/*
 * Two Robolectric tests of feedback screens. Each first loads a cloud config from the stub server,
 * whose Urls block names where feedback goes, and waits for the updateFromServer callback before
 * it opens a screen. The first test fills in SubmitFeedBackActivity's text and contact fields,
 * submits them, and checks the method in the query and the fields in the URL-decoded form body.
 * The second test picks a picture in QDUserFeedBugActivity and deletes it while its upload is
 * still pending. It lets the upload answer, sends the form, and checks that the uploaded path is
 * missing from the post.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/** Feedback: the typed text and contact are posted to the forum address the cloud config names. */
@RunWith(RobolectricTestRunner.class)
public class SubmitFeedBackActivityTest {

    @Test
    public void submittedFeedbackReachesTheForum() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            // The configured address is a format pattern; the test expects its %s slot to be
            // filled with the method name addreview.
            server.put("/Atom.axd/Api/Client/GetConf", "{\"Result\":0,\"Data\":{\"Net\":{\"Urls\":{\"SubmitFeedBackUrl\":\""
                    + server.baseUrl() + "ajax/mobileapi.ashx?ajaxmethod=%s\"}}}}");
            server.put("/ajax/mobileapi.ashx", "{\"success\":1}");
            // The stored setting version is set to -1 before the refresh is requested. loaded
            // stays null until the callback fires, so the wait below ends only once
            // updateFromServer has reported back.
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
            // Decoding first lets the asserts match plain text instead of percent-escapes.
            String body = URLDecoder.decode(post.body, "UTF-8");
            assertTrue(post.query, "ajaxmethod=addreview".equals(post.query));
            // Each typed value must be directly followed by ||, and moduleID=244 must be present.
            // The decoded body is the assert message, so a failure shows what was sent.
            assertTrue(body, body.contains("moduleID=244") && body.contains("Pages turn twice||")
                    && body.contains("ann@mail.example||"));
        }
    }

    @Test
    public void pictureDeletedWhileUploadingIsNotSent() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            server.put("/Atom.axd/Api/Client/GetConf", "{\"Result\":0,\"Data\":{\"Net\":{\"Urls\":{"
                    + "\"FeadbackIconUrl\":\"" + server.baseUrl() + "ajax/uploadphoto.ashx\","
                    + "\"userFeadbackBugUrl\":\"" + server.baseUrl() + "ajax/mobileapi.ashx?ajaxmethod=addapppost\"}}}}");
            server.put("/ajax/uploadphoto.ashx", "{\"result\":1,\"data\":[\"upload/shot.jpg\"]}");
            server.put("/ajax/mobileapi.ashx", "{\"success\":1,\"result\":\"ok\"}");
            QDConfig.getInstance().SetSetting("SettingVersionCode", "-1");
            AtomicReference<Boolean> loaded = new AtomicReference<>();
            CloudConfig.getInstance().updateFromServer(RuntimeEnvironment.getApplication(), loaded::set);
            assertTrue(TestHosts.idleUntil(() -> loaded.get() != null));
            // A real 120x120 PNG is written to a temp file, so the screen has an actual image to
            // read from the picked Uri.
            File picture = File.createTempFile("shot", ".png");
            picture.deleteOnExit();
            ImageIO.write(new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB), "png", picture);

            Intent open = new Intent().setClass(RuntimeEnvironment.getApplication(), QDUserFeedBugActivity.class)
                    .putExtra("isCrash", false);
            QDUserFeedBugActivity screen = Robolectric.buildActivity(QDUserFeedBugActivity.class, open).setup().get();
            screen.findViewById(R.id.feadback_add).performClick();
            ShadowActivity.IntentForResult pick;
            // Setup or the click may start other activities for result. The loop drops them until
            // the one with request code 202 turns up, then hands its result back with the file's
            // Uri.
            do {
                pick = shadowOf(screen).getNextStartedActivityForResult();
            } while (pick.requestCode != 202);
            shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

            // The user deletes the picture before its upload has answered, then sends the feedback.
            screen.findViewById(R.id.feadback_icon1).performClick();
            screen.findViewById(R.id.icon_delete1).performClick();
            // Waiting for the upload's success log shows the upload answered after the delete,
            // which is the race under test; the form is filled in only after that.
            assertTrue(TestHosts.idleUntil(() -> ShadowLog.getLogs().stream().anyMatch(l -> "Upload image success!".equals(l.msg))));
            ((EditText) screen.findViewById(R.id.feadback_questionedit)).setText("Pages turn twice");
            ((EditText) screen.findViewById(R.id.feadback_qq)).setText("12345");
            screen.findViewById(R.id.commit).performClick();

            assertTrue(TestHosts.idleUntil(() -> server.requests().stream().anyMatch(r -> r.path.equals("/ajax/mobileapi.ashx"))));
            AppServer.Request post = server.requests().stream().filter(r -> r.path.equals("/ajax/mobileapi.ashx")).findFirst().get();
            String body = URLDecoder.decode(post.body, "UTF-8");
            // The upload stub answers with upload/shot.jpg, so finding that path in the body would
            // mean the deleted picture was still sent.
            assertTrue(body, body.contains("Pages turn twice") && !body.contains("upload/shot.jpg"));
        }
    }
}
