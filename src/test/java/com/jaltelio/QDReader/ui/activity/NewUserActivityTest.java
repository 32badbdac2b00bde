/*
 * Serves the day's question from a local AppServer, opens the new-user screen with the extras the
 * store card passes, and waits for the question text. It then taps option A and checks the answer
 * request's form fields and that both option buttons end up disabled.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.cps.R;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;

/** New-user area: the day's question shows and the picked answer is sent for that question. */
@RunWith(RobolectricTestRunner.class)
public class NewUserActivityTest {

    /**
     * Wraps the question (ID 77, Day 2) in two levels of Result/Data, as the endpoints return it;
     * only the Answer field changes, 0 for the record and 1 for the reply to an answer.
     */
    private static String question(int answer) {
        return "{\"Result\":0,\"Message\":\"\",\"Data\":{\"Result\":0,\"Message\":\"\",\"Data\":{\"ID\":77,\"Day\":2,"
                + "\"Question\":\"谁写了红楼梦？\",\"OptionA\":\"曹雪芹\",\"OptionB\":\"罗贯中\",\"Answer\":" + answer
                + ",\"Explain\":\"曹雪芹\"}}}";
    }

    @Test
    public void answeringTheDaysQuestion() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/FreshmenZone/GetAnswerRecord", question(0));
            server.put("/Atom.axd/Api/FreshmenZone/Answer", question(1));
            TestHosts.pointAt(server.baseUrl());
            // As the store's new-user card opens it.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewUserActivity.class);
            // ListSize 3 and Day 2 match what the store's new-user card sends.
            intent.putExtra("ListSize", 3);
            intent.putExtra("Day", 2);
            NewUserActivity screen = Robolectric.buildActivity(NewUserActivity.class, intent).setup().get();

            // The question view may not exist until the page is inflated, so it is null-checked
            // before its text is compared.
            assertTrue(TestHosts.idleUntil(() -> screen.findViewById(R.id.question) != null
                    && "谁写了红楼梦？".contentEquals(((TextView) screen.findViewById(R.id.question)).getText())));
            Button a = (Button) screen.findViewById(R.id.btn_selection_a);
            assertEquals("曹雪芹", a.getText().toString());

            a.performClick();
            // The buttons are disabled only after the answer reply is handled, so the looper runs
            // until option A turns off.
            assertTrue(TestHosts.idleUntil(() -> !((Button) screen.findViewById(R.id.btn_selection_a)).isEnabled()));
            AppServer.Request sent = server.requests().stream()
                    .filter(r -> r.path.endsWith("/FreshmenZone/Answer")).findFirst().orElse(null);
            assertNotNull(sent);
            // The body is URL-encoded, so it is decoded before the fields are matched as plain
            // text.
            String form = URLDecoder.decode(sent.body, "UTF-8");
            // Picking option A sends Answer=1, together with the question id 77 and Day 2; the
            // form is printed if the check fails.
            assertTrue(form, form.contains("questionId=77") && form.contains("Answer=1") && form.contains("Day=2"));
            assertFalse(((Button) screen.findViewById(R.id.btn_selection_b)).isEnabled());
        }
    }
}
