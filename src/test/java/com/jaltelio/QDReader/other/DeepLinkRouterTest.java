/*
 * Routes deep links through MainGroupActivity and checks which activity it starts. Each case goes
 * through started, which launches the main screen on a fresh local server with a VIEW intent for
 * the link and drains the started-activity queue, looking for the wanted class. open adds an
 * assertion that a match was found and returns its intent for further checks.
 */
package com.jaltelio.QDReader.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;
import com.jaltelio.QDReader.ui.activity.QDLoginActivity;
import com.jaltelio.QDReader.ui.activity.QDReaderActivity;
import com.jaltelio.QDReader.ui.activity.QDUserFeedBugActivity;
import com.jaltelio.QDReader.ui.activity.ShowBookActivity;
import com.jaltelio.QDReader.ui.activity.SplashActivity;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Deep links the main screen receives: each scheme opens the screen its path names. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkRouterTest {

    @Test
    public void showBookLinkOpensTheBookPage() throws Exception {
        Intent next = open("qdreader://ShowBook/1004608738", ShowBookActivity.class);
        // The book page gets its item as a parcelable extra whose bookId is the number from the
        // link path.
        BookListItem book = next.getParcelableExtra("ShowBookDetailItem");
        assertEquals(1004608738L, book.bookId);
    }

    @Test
    public void appLinkOpensTheReaderAtItsChapter() throws Exception {
        Intent next = open("android-app://com.jaltelio.QDReader/book/5/7", QDReaderActivity.class);
        // For android-app links, the path's two numbers become the book id (5) and chapter id (7)
        // extras.
        assertEquals(5L, next.getLongExtra("QDBookId", 0));
        assertEquals(7L, next.getLongExtra("ChapterId", 0));
    }

    @Test
    public void feedbackLinkWithoutActivityOpensTheBugReport() throws Exception {
        // Only the start of the bug-report screen is checked.
        open("qdreader://FeadBackBug", QDUserFeedBugActivity.class);
    }

    @Test
    public void classNameLinkOpensOnlyAScreenOtherAppsMayOpen() throws Exception {
        // A class-name link to the login screen is expected to start no QDLoginActivity, while the
        // one to the splash screen starts it.
        assertNull(started("qdreader://com.jaltelio.QDReader.QDLoginActivity?from=link", QDLoginActivity.class));
        open("qdreader://com.jaltelio.QDReader.SplashActivity", SplashActivity.class);
    }

    private static Intent open(String link, Class<?> type) throws Exception {
        Intent next = started(link, type);
        // The message names the missing screen when nothing of that type started.
        assertNotNull(type.getSimpleName() + " not started", next);
        return next;
    }

    /** Hands link to the main screen as the system does; the first started screen of type, or null. */
    private static Intent started(String link, Class<?> type) throws Exception {
        // Each link gets its own server and host setup, closed once the queue has been searched.
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            Robolectric.buildActivity(MainGroupActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
            // getNextStartedActivity consumes the queue, so screens started before the wanted one
            // are dropped, and a second search in the same run would not see them.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                // Started intents without a component are skipped, and matching is by full class
                // name.
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
        }
        // Reached when the queue runs out with no match.
        return null;
    }
}
