/*
 * Robolectric test that passes SubjectActivity the full address of its subject endpoint through
 * the intent and serves a subject with a title, a topic and one group of two books. It waits for
 * the first book, then checks that the title is in R.id.title, that the topic text, the group
 * title and the second book are anywhere in the view tree, and that the more view is visible.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.cps.R;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Curated lists (SCOPE §3): a subject page shows the server's topic and book groups under its title. */
@RunWith(RobolectricTestRunner.class)
public class SubjectActivityTest {

    @Test
    public void subjectShowsTopicAndBookGroup() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/BookStore/GetSubject", "{\"Result\":0,\"Title\":\"Autumn picks\","
                    + "\"Topic\":{\"Text\":\"Read by the fire\",\"ActionUrl\":\"QDReader://Boutiques\"},"
                    + "\"Group\":[{\"Direction\":1,\"Title\":\"Warm tales\",\"ActionUrl\":\"QDReader://Boutiques\","
                    + "\"Data\":[{\"BookId\":8001,\"BookName\":\"Ember Road\"},{\"BookId\":8002,\"BookName\":\"Hearth\"}]}]}");
            TestHosts.pointAt(server.baseUrl());
            // The Url extra carries the whole request address, id=5 included, built on the stub's
            // base URL, so the screen fetches from the stub; page and GroupName are both set to
            // Subject.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectActivity.class)
                    .putExtra("page", "Subject").putExtra("GroupName", "Subject")
                    .putExtra("Url", server.baseUrl() + "Atom.axd/Api/BookStore/GetSubject?id=5");
            SubjectActivity activity = Robolectric.buildActivity(SubjectActivity.class, intent).setup().get();

            View root = activity.getWindow().getDecorView();
            // Only the first book name is waited on; the asserts after it don't wait, so they rely
            // on the rest of the response being shown by then.
            assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(root, "Ember Road") != null));
            assertEquals("Autumn picks", ((TextView) activity.findViewById(R.id.title)).getText().toString());
            assertNotNull(QDSearchActivityTest.find(root, "Read by the fire"));
            assertNotNull(QDSearchActivityTest.find(root, "Hearth"));
            assertNotNull(QDSearchActivityTest.find(root, "Warm tales"));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.more).getVisibility());
        }
    }
}
