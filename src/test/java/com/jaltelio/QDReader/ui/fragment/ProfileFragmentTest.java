/*
 * Signs in with a stored token, stubs User/Get with a nick name and balance, switches
 * MainGroupActivity to the profile tab with button4_layout and waits until both values are
 * visible.
 */
package com.jaltelio.QDReader.ui.fragment;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Account center: the profile tab shows the signed-in user's name and balance from the user center. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    @Test
    public void profileTabShowsAccount() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            server.put("/Atom.axd/Api/User/Get", "{\"Result\":0,\"Data\":{\"UserId\":12345,\"NickName\":\"ReaderNick\","
                    + "\"Balance\":\"321\",\"AccountInfoList\":[{\"Name\":\"Wallet\",\"Key\":\"wallet\"}]}}");
            QDUserManager.getInstance().setUserToken("12345|reader|nick|300|5|tag|x");
            final MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
            // The profile data is fetched after the tab opens, which is why the first check waits.
            main.findViewById(R.id.button4_layout).performClick();

            assertTrue(TestHosts.idleUntil(() -> shows(main.getWindow().getDecorView(), "ReaderNick")));
            // Once the nick name shows, the balance is checked at once with no further wait.
            assertTrue(shows(main.getWindow().getDecorView(), "321"));
        }
    }

    /**
     * Unlike BookShelfFragmentTest.shows, a visible text view matches when its text contains text,
     * so a balance shown inside a longer label still counts.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
