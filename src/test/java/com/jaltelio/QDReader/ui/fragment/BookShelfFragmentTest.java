/*
 * Checks the shelf tab of MainGroupActivity against an AppServer stub and local files. A signed-in
 * open syncs through BookCase/Refresh and stores each book's name and last chapter. An imported
 * text file shows as unread in cover mode, and swiping the pager fetches the reader's book lists.
 * Tests reset any token or setting they change in finally, because the user and config stores
 * outlive a test. find matches hidden views too, while shows requires every view on the path to be
 * visible.
 */
package com.jaltelio.QDReader.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.activity.FileBrowserActivity;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;

/** The shelf tab (T0): what it shows and how it keeps in step with the server. shows() and find() are shared by the shelf tests. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfFragmentTest {

    @Test
    public void shelfSyncsWithServerWhenOpened() throws Exception {
        try (AppServer server = new AppServer()) {
            // Book 1001 carries its last-chapter fields, which the test reads back from the shelf
            // store.
            server.put("/Atom.axd/Api/BookCase/Refresh", "{\"Result\":0,\"Message\":\"\",\"ServerTime\":1700000000000,"
                    + "\"CaseMap\":[],\"HasNewList\":[],\"ServerCase\":{\"CateInfo\":[{\"Id\":5,\"Name\":\"武侠\"}],"
                    + "\"BookInfo\":[{\"BookId\":1001,\"BookName\":\"云中剑\",\"Author\":\"林木\",\"BookStatus\":\"连载\","
                    + "\"LastUpdateChapterID\":77,\"LastUpdateChapterName\":\"第七十七章\",\"LastChapterUpdateTime\":1700000000000}],"
                    + "\"DelBookId\":[]}}");
            TestHosts.pointAt(server.baseUrl());
            // A signed-in reader (the token the login stores). The shelf syncs at most once per 5 s, and a shelf
            // opened just before in the same JVM may have synced.
            QDUserManager.getInstance().setUserToken("123|reader|x|0|0|t|k");
            Thread.sleep(5100);

            MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class, shelfTab()).setup().get();

            // The sync runs off the main thread, so the book is awaited in BookShelfManager before
            // its fields are read.
            assertTrue(TestHosts.idleUntil(() -> BookShelfManager.getInstance().findBookByBookId(1001L) != null));
            ShelfBookItem book = BookShelfManager.getInstance().findBookByBookId(1001L);
            assertEquals("云中剑", book.bookName);
            assertEquals("第七十七章", book.lastChapterName);
            AppServer.Request sent = null;
            // The loop keeps the last Refresh request, so if the shelf syncs more than once, the
            // latest body is the one checked.
            for (AppServer.Request request : server.requests()) {
                if (request.path.endsWith("/BookCase/Refresh")) {
                    sent = request;
                }
            }
            assertNotNull(sent);
            // The body is form-encoded; once decoded, its caseInfo field must start with an empty
            // NewCate list.
            assertTrue(URLDecoder.decode(sent.body, "UTF-8").contains("caseInfo={\"NewCate\":[]"));
            // The shelf shows the synced book.
            assertTrue(TestHosts.idleUntil(() -> shows(main.getWindow().getDecorView(), "云中剑")));
        } finally {
            QDUserManager.getInstance().setUserToken("");
        }
    }

    @Test
    public void shelfSyncGivesEachBookItsOwnLastChapter() throws Exception {
        try (AppServer server = new AppServer()) {
            // The first book's newest chapter is a VIP one; the second has only a regular, older update.
            server.put("/Atom.axd/Api/BookCase/Refresh", "{\"Result\":0,\"Message\":\"\",\"ServerTime\":1700000000000,"
                    + "\"CaseMap\":[],\"HasNewList\":[],\"ServerCase\":{\"CateInfo\":[],\"BookInfo\":["
                    + "{\"BookId\":1002,\"BookName\":\"长河\",\"Author\":\"林木\",\"LastVipUpdateChapterId\":100,"
                    + "\"LastVipUpdateChapterName\":\"第一百章\",\"LastVipChapterUpdateTime\":1700000000000},"
                    + "{\"BookId\":1003,\"BookName\":\"远山\",\"Author\":\"林木\",\"LastUpdateChapterID\":3,"
                    + "\"LastUpdateChapterName\":\"第三章\",\"LastChapterUpdateTime\":1600000000000}],"
                    + "\"DelBookId\":[]}}");
            TestHosts.pointAt(server.baseUrl());
            QDUserManager.getInstance().setUserToken("123|reader|x|0|0|t|k");
            Thread.sleep(5100);

            Robolectric.buildActivity(MainGroupActivity.class, shelfTab()).setup();

            // The wait is on 1003; 1002 is then read without a further wait.
            assertTrue(TestHosts.idleUntil(() -> BookShelfManager.getInstance().findBookByBookId(1003L) != null));
            // Book 1002 has only the Vip fields, so its last chapter name must come from
            // LastVipUpdateChapterName.
            assertEquals("第一百章", BookShelfManager.getInstance().findBookByBookId(1002L).lastChapterName);
            ShelfBookItem second = BookShelfManager.getInstance().findBookByBookId(1003L);
            // Book 1003 must keep its own values, 第三章 and 3, and not take those of book 1002,
            // which has no regular update fields.
            assertEquals("第三章", second.lastChapterName);
            assertEquals(3L, second.lastChapterId);
        } finally {
            QDUserManager.getInstance().setUserToken("");
        }
    }

    @Test
    public void unreadLocalBookShowsNotReadOnItsCover() throws Exception {
        // The file goes into Robolectric's external storage directory, the one the file browser
        // lists.
        File file = new File(Environment.getExternalStorageDirectory(), "quiet.txt");
        FileOutputStream out = new FileOutputStream(file);
        // The content is a one-line heading followed by one line of text.
        out.write("\u7b2c1\u7ae0 Start\nSome text of the story.\n".getBytes("UTF-8"));
        out.close();
        FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
        ListView list = (ListView) browser.findViewById(R.id.localfilelist);
        shadowOf(list).populateItems();
        // The last list item is taken to be quiet.txt; the next assertion confirms the import by
        // its path.
        shadowOf(list).performItemClick(list.getAdapter().getCount() - 1);
        assertNotNull(BookShelfManager.getInstance().findBookByPath(file.getAbsolutePath()));
        // The shelf shown as covers, as its mode switch stores it.
        QDConfig.getInstance().SetSetting("SettingListType", "0");
        // SettingListType goes back to 1 in finally, so later tests see the shelf in its other
        // mode.
        try {
            MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class, shelfTab()).setup().get();

            assertTrue(TestHosts.idleUntil(() -> shows(main.getWindow().getDecorView(), "quiet")));
            // The cover of a book that has never been opened carries the shangwei_yuedu label.
            assertTrue(shows(main.getWindow().getDecorView(), main.getString(R.string.shangwei_yuedu)));
        } finally {
            QDConfig.getInstance().SetSetting("SettingListType", "1");
        }
    }

    @Test
    public void swipingToTheListPageShowsTheReadersBookLists() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/BookList/GetMyCreateBookList", "{\"Result\":0,\"Data\":{\"enable\":1,"
                    + "\"myCreate\":[{\"id\":77,\"name\":\"夜读书单\",\"bookCount\":3}]}}");
            server.put("/Atom.axd/Api/BookList/GetMyCollectBookList", "{\"Result\":0,\"Data\":[]}");
            TestHosts.pointAt(server.baseUrl());
            QDUserManager.getInstance().setUserToken("123|reader|x|0|0|t|k");
            // There is no 5 s wait here, since the test only needs the book-list requests and not
            // a shelf sync.
            MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class, shelfTab()).setup().get();

            // The user swipes from the shelf to the book-list page.
            ((ViewPager) main.findViewById(R.id.mViewPager)).setCurrentItem(1);
            // The lists load only after the page is selected, so the wait covers that fetch.
            assertTrue(TestHosts.idleUntil(() -> shows(main.getWindow().getDecorView(), "夜读书单")));
        } finally {
            QDUserManager.getInstance().setUserToken("");
        }
    }

    /** The main screen opened on the shelf tab (the tab is kept across launches until the screen is destroyed). */
    public static Intent shelfTab() {
        // The MainScreen extra of 0 picks the shelf tab.
        return new Intent(RuntimeEnvironment.getApplication(), MainGroupActivity.class).putExtra("MainScreen", 0);
    }

    /** The first text view under view (shown or not) whose text is text, or null. */
    public static View find(View view, String text) {
        // contentEquals compares against any CharSequence, spanned text included, without first
        // building a String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a text view showing text is visible under view. */
    public static boolean shows(View view, String text) {
        // A view that is not visible hides its whole subtree, so the search stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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
