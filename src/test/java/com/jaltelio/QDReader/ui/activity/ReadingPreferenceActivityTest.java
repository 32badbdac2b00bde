/*
 * Robolectric test that opens the reading preference screen with TYPE_SETTINGS, taps the girl
 * choice, and checks the results across the app. The shelf manager gains the book from the stubbed
 * AddActivate answer, QDConfig stores the site type, the posted body carries the gender, and the
 * main screen is started.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;

/** New-user onboarding: the reading preference picked after the guide fills the first shelf. */
@RunWith(RobolectricTestRunner.class)
public class ReadingPreferenceActivityTest {

    @Test
    public void choosingGirlFillsTheFirstShelf() throws Exception {
        try (AppServer server = new AppServer()) {
            // The activation answer returns one book, id 3003 with a Chinese title, which is the
            // book the shelf is expected to gain.
            server.put("/Atom.axd/Api/TaskBeginners/AddActivate", "{\"Result\":0,\"Message\":\"\",\"Data\":{\"Books\":["
                    + "{\"BookId\":3003,\"BookName\":\"春日信笺\",\"Author\":\"柳青\",\"IsNewBook\":1,\"Recommendation\":\"温柔的故事\"}]}}");
            TestHosts.pointAt(server.baseUrl());
            // As the new-user guide opens it.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadingPreferenceActivity.class);
            intent.putExtra("Type", ReadingPreferenceActivity.TYPE_SETTINGS);
            ReadingPreferenceActivity screen = Robolectric.buildActivity(ReadingPreferenceActivity.class, intent).setup().get();

            screen.findViewById(R.id.tvChooseGirl).performClick();
            // The shelf is waited on because the book arrives with the network answer, after the
            // click has returned.
            assertTrue(TestHosts.idleUntil(() -> BookShelfManager.getInstance().findBookByBookId(3003L) != null));

            // The girl choice is stored as site type "1"; the empty default makes an unset value
            // fail the check.
            assertEquals("1", QDConfig.getInstance().GetSetting("SettingSiteTypeId", ""));
            assertEquals("春日信笺", BookShelfManager.getInstance().findBookByBookId(3003L).bookName);
            AppServer.Request sent = server.requests().stream()
                    .filter(r -> r.path.endsWith("/TaskBeginners/AddActivate")).findFirst().orElse(null);
            assertNotNull(sent);
            // The request body is form-encoded, so it is URL-decoded before looking for gender=f.
            assertTrue(URLDecoder.decode(sent.body, "UTF-8").contains("gender=f"));
            // peekNextStartedActivity leaves the intent queued; the wait allows for the main
            // screen to be started only after the shelf work.
            assertTrue(TestHosts.idleUntil(() -> {
                Intent next = shadowOf(screen).peekNextStartedActivity();
                return next != null && MainGroupActivity.class.getName().equals(next.getComponent().getClassName());
            }));
        }
    }
}
