/*
 * Robolectric tests open the book detail screen for book 1201 against a local AppServer that
 * serves DETAIL for Book/Get. They then tap the screen's buttons and check which screen each tap
 * starts and with which extras. openDetail waits until the author shows, then empties the
 * started-activity queue, so each nextStarted call returns only what the last tap started.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.cps.R;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Book detail (SCOPE §4): the detail screen's actions, once the server's detail has loaded. */
@RunWith(RobolectricTestRunner.class)
public class ShowBookActionsTest {

    /**
     * Shared detail answer for book 1201: Kay is the author openDetail waits for, and BookHonor
     * gives the honor row one entry.
     */
    private static final String DETAIL = "{\"Result\":0,\"Message\":\"\",\"Data\":{\"BookId\":1201,\"BookName\":\"Salt Road\","
            + "\"Author\":\"Kay\",\"Description\":\"Across the flats\",\"IsOutBook\":0,"
            + "\"BookHonor\":[{\"HonorType\":\"Text\",\"Honors\":\"Top ten\"}]}}";

    @Test
    public void actionsOpenReaderDirectoryFansHonorsCommentsAndDiscussion() throws Exception {
        try (AppServer server = new AppServer()) {
            ShowBookActivity activity = openDetail(server);

            activity.findViewById(R.id.tvMiddleReadBtn).performClick();
            assertEquals(QDReaderActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
            // buttons and screens pair up by index: each button's tap must start the screen at the
            // same position.
            int[] buttons = {R.id.book_directory_layout, R.id.fans_ticket, R.id.book_honor_layout,
                    R.id.comment_include, R.id.base_hongbao_layout};
            Class<?>[] screens = {QDDirectoryActivity.class, FansListActivity.class, BookHonorListActivity.class,
                    InteractionActivity.class, DiscussAreaActivity.class};
            for (int i = 0; i < buttons.length; i++) {
                activity.findViewById(buttons[i]).performClick();
                Intent next = nextStarted(activity);
                assertEquals(screens[i].getName(), next.getComponent().getClassName());
                // Screens use either the key "QDBookId" or "qdbookid"; the inner lookup is the
                // fallback, so either key holding 1201 passes, and with neither present the result
                // is 0.
                long bookId = next.getLongExtra("QDBookId", next.getLongExtra("qdbookid", 0L));
                assertEquals(1201L, bookId);
            }
        }
    }

    @Test
    public void downloadAddsToShelfAndOpensBuying() throws Exception {
        try (AppServer server = new AppServer()) {
            ShowBookActivity activity = openDetail(server);

            // One tap both starts the buy screen and puts the book on the shelf; the shelf is
            // waited for because it may be updated after the start.
            activity.findViewById(R.id.layoutLeftDownloadBtn).performClick();
            Intent next = nextStarted(activity);
            assertEquals(BuyActivity.class.getName(), next.getComponent().getClassName());
            // The default -1 makes a missing type extra fail the check rather than read as 0.
            assertEquals(0, next.getIntExtra("type", -1));
            assertTrue(TestHosts.idleUntil(() -> BookShelfManager.getInstance().isOnShelf(1201L)));
        }
    }

    @Test
    public void coverTapOpensTheReader() throws Exception {
        try (AppServer server = new AppServer()) {
            ShowBookActivity activity = openDetail(server);

            activity.findViewById(R.id.book_icon).performClick();
            Intent next = nextStarted(activity);
            assertEquals(QDReaderActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(1201L, next.getLongExtra("QDBookId", 0L));
        }
    }

    /**
     * Stubs the detail, opens the screen with a BookListItem for 1201 and waits until DETAIL's
     * author name appears.
     */
    private static ShowBookActivity openDetail(AppServer server) throws Exception {
        server.put("/Atom.axd/Api/Book/Get", DETAIL);
        TestHosts.pointAt(server.baseUrl());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBookActivity.class)
                .putExtra("ShowBookDetailItem", new BookListItem(1201L));
        ShowBookActivity activity = Robolectric.buildActivity(ShowBookActivity.class, intent).setup().get();
        assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(activity.getWindow().getDecorView(), "Kay") != null));
        // Empties the queue so the next lookup sees only what a later tap starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drops whatever the screen started while loading
        }
        return activity;
    }

    /** The next activity the screen started, waiting for work the screen hands to its threads. */
    private static Intent nextStarted(ShowBookActivity activity) throws Exception {
        // A one-element array lets the lambda keep the intent it polled, since a local variable
        // cannot be assigned inside a lambda.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the polled one is stored in
        // next[0] instead of being fetched again.
        assertTrue(TestHosts.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
        return next[0];
    }
}
