/*
 * Covers the new-user free-reading picker. Each test sets a user token, puts one book on the shelf
 * through BookShelfManager, opens the picker, taps the book and submits. The submit posts the
 * chosen ids to ReceiveBookInCaseFree, and the screen then finishes with RESULT_OK. The token is
 * cleared in finally because QDUserManager is a shared instance, and later tests would otherwise
 * inherit the signed-in state.
 */
package com.jaltelio.QDReader.ui.activity;

import static com.jaltelio.QDReader.ui.fragment.BookShelfFragmentTest.find;
import static com.jaltelio.QDReader.ui.fragment.BookShelfFragmentTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.bll.popup.BenefitDialog;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.view.bookshelfview.BookShelfNewUserTrainingView;

import example.novel.AppServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** New-user free reading: the reader picks shelf books to read free. */
@RunWith(RobolectricTestRunner.class)
public class BookSelectionActivityTest {

    @Test
    public void pickedShelfBookIsSentForFreeReading() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/FreeReading/ReceiveBookInCaseFree", "{\"Result\":0,\"Message\":\"\",\"Data\":{}}");
            TestHosts.pointAt(server.baseUrl());
            QDUserManager.getInstance().setUserToken("123|reader|x|0|0|t|k");
            // The book goes straight into BookShelfManager, so the picker can list it without any
            // shelf reply on the server.
            BookShelfManager.getInstance().addBookFromJsonInfo(
                    new JSONObject("{\"BookId\":4004,\"BookName\":\"星河旅人\",\"Author\":\"白舟\"}"), false, false);

            BookSelectionActivity screen = Robolectric.buildActivity(BookSelectionActivity.class).setup().get();
            assertTrue(TestHosts.idleUntil(() -> shows(screen.getWindow().getDecorView(), "星河旅人")));
            View book = find(screen.getWindow().getDecorView(), "星河旅人");
            // The text view is not the clickable item, so the walk climbs to the row that holds
            // the click listener.
            while (!book.hasOnClickListeners()) {
                book = (View) book.getParent();
            }
            book.performClick();
            TextView submit = (TextView) screen.findViewById(R.id.tvBottomActionBtn);
            // After one tap the button must read the count format filled with 1 chosen out of a
            // maximum of 3, which shows the tap both selected the book and updated the counter.
            assertEquals(String.format(screen.getString(R.string.queding_num_maxnum), 1, 3), submit.getText().toString());

            submit.performClick();
            // Finishing is awaited rather than checked at once, because the screen closes only
            // after the free-reading reply is handled.
            assertTrue(TestHosts.idleUntil(screen::isFinishing));
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            // The static flag must be set after a successful submit.
            assertTrue(BookShelfNewUserTrainingView.autoShowTraining);
            // The request body must name the picked book as bookIds=4004.
            assertNotNull(server.requests().stream()
                    .filter(r -> r.path.endsWith("/FreeReading/ReceiveBookInCaseFree") && r.body.contains("bookIds=4004"))
                    .findFirst().orElse(null));
        } finally {
            QDUserManager.getInstance().setUserToken("");
        }
    }

    /**
     * With Source set to QDBrowserActivity, the result intent must carry DialogSource equal to
     * BenefitDialog.TYPE_SECOND.
     */
    @Test
    public void resultTellsTheCallerWhichBenefitDialogToShow() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/FreeReading/ReceiveBookInCaseFree", "{\"Result\":0,\"Message\":\"\",\"Data\":{}}");
            TestHosts.pointAt(server.baseUrl());
            QDUserManager.getInstance().setUserToken("123|reader|x|0|0|t|k");
            BookShelfManager.getInstance().addBookFromJsonInfo(
                    new JSONObject("{\"BookId\":4005,\"BookName\":\"云海来信\",\"Author\":\"白舟\"}"), false, false);

            // The book page's new-user reward opens the picker with this source.
            Intent open = new Intent().putExtra("Source", "QDBrowserActivity");
            BookSelectionActivity screen = Robolectric.buildActivity(BookSelectionActivity.class, open).setup().get();
            assertTrue(TestHosts.idleUntil(() -> shows(screen.getWindow().getDecorView(), "云海来信")));
            View book = find(screen.getWindow().getDecorView(), "云海来信");
            while (!book.hasOnClickListeners()) {
                book = (View) book.getParent();
            }
            book.performClick();
            screen.findViewById(R.id.tvBottomActionBtn).performClick();
            assertTrue(TestHosts.idleUntil(screen::isFinishing));

            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            assertNotNull(shadowOf(screen).getResultIntent());
            // The default of -1 makes a missing extra fail the comparison instead of passing by
            // chance.
            assertEquals(BenefitDialog.TYPE_SECOND, shadowOf(screen).getResultIntent().getIntExtra("DialogSource", -1));
        } finally {
            QDUserManager.getInstance().setUserToken("");
        }
    }
}
