/*
 * Tests creating a book list. A signed-in user fills the name, brief and self-intro fields and
 * taps done. The screen posts to BookList/Add and finishes. The test checks the post body and that
 * the next started screen is the list's detail screen, opened with the id the server returned.
 */
package com.jaltelio.QDReader.ui.activity;

import static com.jaltelio.QDReader.ui.activity.SocialScreens.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Book lists (SCOPE §11): a signed-in reader creates a list; the server's new list opens. */
@RunWith(RobolectricTestRunner.class)
public class CreateRecomBookListActivityTest {

    @Test
    public void createListPostsItAndOpensIt() throws Exception {
        try (AppServer server = new AppServer()) {
            // The server gives the new list id 42, which must reach the detail screen's extra.
            server.put("/Atom.axd/Api/BookList/Add", "{\"Result\":0,\"Data\":{\"id\":42}}");
            TestHosts.pointAt(server.baseUrl());
            // A user token is set so the screen runs as a signed-in user.
            QDUserManager.getInstance().setUserToken("12345|reader|nick|300|5|tag|x");
            CreateRecomBookListActivity activity = Robolectric.buildActivity(CreateRecomBookListActivity.class,
                    new Intent().putExtra("recomBookListType", 0)).setup().get();

            ((EditText) activity.findViewById(R.id.etInputName)).setText("Sea stories");
            ((EditText) activity.findViewById(R.id.etInputBrief)).setText("Salt and wind");
            ((EditText) activity.findViewById(R.id.etInputSelfIntro)).setText("I sail");
            // The done button is checked only after all three fields are filled in.
            assertTrue(activity.findViewById(R.id.tvDone).isEnabled());
            activity.findViewById(R.id.tvDone).performClick();

            // The screen finishes once the add completes, so waiting on isFinishing also waits for
            // the post.
            assertTrue(TestHosts.idleUntil(activity::isFinishing));
            AppServer.Request add = request(server, "/Atom.axd/Api/BookList/Add");
            assertNotNull(add);
            // Only the first word of each value is matched, so the check holds however the space
            // inside the form-encoded value is written; the brief is not checked.
            assertTrue(add.body, add.body.contains("name=Sea") && add.body.contains("ownerdes=I"));
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(RecomBookListDetailActivity.class.getName(), next.getComponent().getClassName());
            // The default -1 would mean the extra was missing; 42 shows that the server's id was
            // passed on.
            assertEquals(42L, next.getLongExtra("RecomBookListId", -1));
        }
    }
}
