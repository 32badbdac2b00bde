/*
 * Drives the shelf's check-in card end to end against a local AppServer: canned check-in info
 * shows a four-day streak, a tap on the check-in button posts AddV605, and the card gives way to
 * the reading-time layout. A user token is set before MainGroupActivity is built and reset to
 * empty in the finally block, so later tests start without it.
 */
package com.jaltelio.QDReader.ui.view.bookshelfview;

import static com.jaltelio.QDReader.ui.fragment.BookShelfFragmentTest.shelfTab;
import static com.jaltelio.QDReader.ui.fragment.BookShelfFragmentTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.api.UserCheckInApi;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The check-in card at the top of the shelf. */
@RunWith(RobolectricTestRunner.class)
public class CheckInAndReadingTimeViewTest {

    @Test
    public void checkInFromTheShelfCard() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/CheckIn/GetUserDetailCheckInInfoV2", "{\"Result\":0,\"TimeToday\":1700000000000,"
                    + "\"DetailList\":[{\"CheckIn\":1,\"Time\":1700000000000,\"Msg\":\"\"}],"
                    + "\"CheckInCountInfo\":{\"TodayCheckIn\":0,\"NobreakTimes\":4}}");
            server.put("/Atom.axd/Api/CheckIn/AddV605", "{\"Result\":0,\"Message\":\"\",\"ActionUrl\":\"\"}");
            TestHosts.pointAt(server.baseUrl());
            // The token is in place before the activity is built, so the shelf starts with it; the
            // finally block clears it even when an assertion fails.
            QDUserManager.getInstance().setUserToken("123|reader|x|0|0|t|k");

            MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class, shelfTab()).setup().get();
            View screen = main.getWindow().getDecorView();
            // The streak text is the resource format filled with "4", the NobreakTimes value from
            // the canned GetUserDetailCheckInInfoV2 answer.
            String streak = String.format(main.getString(R.string.lianqian_tian), "4");
            assertTrue(TestHosts.idleUntil(() -> shows(screen, streak)));

            main.findViewById(R.id.layoutCheckInBtn).performClick();
            // The shelf changes only after the AddV605 reply comes back, so the test idles until
            // the reading-time layout is visible instead of checking at once.
            assertTrue(TestHosts.idleUntil(() -> main.findViewById(R.id.layoutReadingTime).getVisibility() == View.VISIBLE));
            assertEquals(View.GONE, main.findViewById(R.id.layoutCheckIn).getVisibility());
            assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("/CheckIn/AddV605")));
            // The api still reports the 4 from the detail answer's NobreakTimes after the
            // check-in.
            assertEquals(4, UserCheckInApi.getInstance().getCheckInWithoutBreak());
        } finally {
            QDUserManager.getInstance().setUserToken("");
        }
    }
}
