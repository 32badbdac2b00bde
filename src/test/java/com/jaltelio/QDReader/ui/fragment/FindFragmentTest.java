/*
 * Switches MainGroupActivity to the find tab with button3_layout and checks it against a stubbed
 * GetDiscoverList. A valid entry shows its name and subtitle and, when tapped, starts
 * RankingActivity from its action URL. A body that is not JSON shows the error text for code 200.
 */
package com.jaltelio.QDReader.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.entity.MenuEntry;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.network.error.ErrorMessages;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;
import com.jaltelio.QDReader.ui.activity.QDSearchActivityTest;
import com.jaltelio.QDReader.ui.activity.RankingActivity;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Find tab (SCOPE §3, T2): the server's entries are listed and open their action URL. */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    @Test
    public void findTabListsEntriesAndOpensTheirAction() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/Client/GetDiscoverList", "{\"Result\":0,\"Data\":[{\"Name\":\"Top lists\","
                    + "\"Key\":\"Rank\",\"SubTitle\":\"This week\",\"ActionUrl\":\"QDReader://TopList\",\"IsNewGroup\":1}]}");
            TestHosts.pointAt(server.baseUrl());
            MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
            main.findViewById(R.id.button3_layout).performClick();

            View root = main.getWindow().getDecorView();
            assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(root, "Top lists") != null));
            assertNotNull(QDSearchActivityTest.find(root, "This week"));

            View row = QDSearchActivityTest.find(root, "Top lists");
            // The clickable row is the ancestor tagged with the entry's MenuEntry.
            while (!(row.getTag() instanceof MenuEntry)) {
                row = (View) row.getParent();
            }
            row.performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            // Intents for other screens are skipped until RankingActivity's appears; next ends
            // null if none does.
            while (next != null && !RankingActivity.class.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(main).getNextStartedActivity();
            }
            assertNotNull(next);
        }
    }

    @Test
    public void findListThatIsNotJsonShowsTheError() throws Exception {
        try (AppServer server = new AppServer()) {
            // A plain-text body that cannot be parsed as JSON.
            server.put("/Atom.axd/Api/Client/GetDiscoverList", "Service busy");
            TestHosts.pointAt(server.baseUrl());
            MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
            main.findViewById(R.id.button3_layout).performClick();

            View root = main.getWindow().getDecorView();
            // The tab must show the message that ErrorMessages maps to code 200.
            assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(root, ErrorMessages.getErrorMessage(200)) != null));
        }
    }
}
