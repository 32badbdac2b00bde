/*
 * Drives the long-press menu of a shelf book under Robolectric. Each test points the app's hosts
 * at a local AppServer and puts a book on the shelf. It opens MainGroupActivity on the shelf tab,
 * waits until the title is visible, then long-presses it through longPress and acts on the latest
 * dialog. Server stubs decide what each menu action receives, and assertions read the result back
 * from BookShelfManager, ChapterListManager or the intents the activity started. shelfTab, find
 * and shows come from BookShelfFragmentTest, and option from ShareDialogTest.
 */
package com.jaltelio.QDReader.ui.dialog;

import static com.jaltelio.QDReader.ui.fragment.BookShelfFragmentTest.shelfTab;
import static com.jaltelio.QDReader.ui.fragment.BookShelfFragmentTest.find;
import static com.jaltelio.QDReader.ui.fragment.BookShelfFragmentTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.ChapterListManager;
import com.jaltelio.QDReader.component.entity.ShareItem;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.activity.InteractionActivity;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;
import com.jaltelio.QDReader.ui.activity.ShareActivity;

import example.novel.AppServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The menu a long press on a shelf book opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class BookShelfEditDialogTest {

    /**
     * A fresh directory for each test gives the local book a real file path that addLocalBook can
     * take.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pinningABookFromItsMenu() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            // The file stays empty; only its shelf entry is needed, which the shelf titles Gamma,
            // the file name without .txt.
            String path = folder.newFile("Gamma.txt").getPath();
            BookShelfManager.getInstance().addLocalBook(path, 0);
            MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class, shelfTab()).setup().get();
            // The shelf loads off the main thread, so assertTrue fails if idleUntil reports that
            // the title never became visible.
            assertTrue(TestHosts.idleUntil(() -> shows(main.getWindow().getDecorView(), "Gamma")));

            longPress(main, "Gamma");
            Dialog menu = ShadowDialog.getLatestDialog();
            // Before pinning, the showTopTxt label holds the zhiding string; after pinning it
            // holds quxiao_zhiding, so the label tells which way the toggle will go.
            assertEquals(main.getString(R.string.zhiding), ((TextView) menu.findViewById(R.id.showTopTxt)).getText().toString());
            menu.findViewById(R.id.showtop_layout).performClick();
            // The condition is true at once; the call is used only to let pending work run before
            // isTop is read.
            TestHosts.idleUntil(() -> true);
            // A pinned book has isTop set to 1.
            assertEquals(1, BookShelfManager.getInstance().findBookByPath(path).isTop);

            // Opened again, the menu offers to unpin.
            longPress(main, "Gamma");
            // Each long press shows a new dialog, so the latest one is fetched again instead of
            // reusing the closed menu.
            menu = ShadowDialog.getLatestDialog();
            assertEquals(main.getString(R.string.quxiao_zhiding), ((TextView) menu.findViewById(R.id.showTopTxt)).getText().toString());
        }
    }

    @Test
    public void downloadingAnOnlineBookFromItsMenu() throws Exception {
        try (AppServer server = new AppServer()) {
            // The chapter list names book 6006 with a single chapter, 601; GetContent answers any
            // content request with the same text.
            server.put("/Atom.axd/Api/Book/GetChapterList", "{\"Result\":0,\"Data\":{\"BookId\":6006,\"BookName\":\"北风\","
                    + "\"IsReload\":1,\"Chapters\":[{\"c\":601,\"n\":\"One\",\"v\":0,\"vc\":\"1\",\"o\":\"1\"}],"
                    + "\"Volumes\":[{\"VolumeCode\":\"1\",\"VolumeName\":\"V1\"}],\"MChapters\":[]}}");
            server.put("/Atom.axd/Api/Book/GetContent", "{\"Result\":0,\"Data\":\"北风吹。\"}");
            // The shelf book's BookId, 6006, matches the id in the stubs.
            MainGroupActivity main = onlineBookOnShelf(server);

            longPress(main, "北风");
            ShadowDialog.getLatestDialog().findViewById(R.id.download_layout).performClick();
            // The chapter is fetched by the book's server id and kept for offline reading.
            assertTrue(server.requests().toString(), TestHosts.idleUntil(
                    () -> ChapterListManager.getInstance(6006L, true).isChapterDownloaded(601)));
        }
    }

    @Test
    public void menuEndsItsLoadingWhenTheBookInfoFails() throws Exception {
        try (AppServer server = new AppServer()) {
            // Signed out; the server has no info for the book.
            MainGroupActivity main = onlineBookOnShelf(server);
            longPress(main, "北风");
            Dialog menu = ShadowDialog.getLatestDialog();
            // Both conditions sit in one wait because they change together once the failed request
            // is handled.
            assertTrue(TestHosts.idleUntil(() -> menu.findViewById(R.id.mLoadingBar).getVisibility() == View.GONE
                    && menu.findViewById(R.id.dingyueBtn).getVisibility() == View.VISIBLE));
        }
    }

    @Test
    public void discussAndShareOfASyncedBookCarryItsServerId() throws Exception {
        try (AppServer server = new AppServer()) {
            // The sync returns two books; the menu is opened on the second, 1102.
            server.put("/Atom.axd/Api/BookCase/Refresh", "{\"Result\":0,\"Message\":\"\",\"ServerTime\":1700000000000,"
                    + "\"CaseMap\":[],\"HasNewList\":[],\"ServerCase\":{\"CateInfo\":[],\"BookInfo\":["
                    + "{\"BookId\":1101,\"BookName\":\"青石传\",\"Author\":\"林木\",\"BookStatus\":\"连载\"},"
                    + "{\"BookId\":1102,\"BookName\":\"白夜行者\",\"Author\":\"白石\",\"BookStatus\":\"连载\"}],\"DelBookId\":[]}}");
            // Book/Get answers the share flow's book fetch with the same id, 1102.
            server.put("/Atom.axd/Api/Book/Get", "{\"Result\":0,\"Message\":\"\",\"Data\":{\"BookId\":1102,\"BookName\":\"白夜行者\"}}");
            TestHosts.pointAt(server.baseUrl());
            // Signed in; the shelf syncs at most once per 5 s.
            QDUserManager.getInstance().setUserToken("123|reader|x|0|0|t|k");
            // Sleeping just over 5 s lets this sync run even if a shelf opened earlier in the same
            // JVM has already synced.
            Thread.sleep(5100);
            MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class, shelfTab()).setup().get();
            assertTrue(TestHosts.idleUntil(() -> shows(main.getWindow().getDecorView(), "白夜行者")));

            // 白夜行者 is kept under another row id; its menu sends the book on by its server id.
            longPress(main, "白夜行者");
            ShadowDialog.getLatestDialog().findViewById(R.id.taolun_layout).performClick();
            // getNextStartedActivity removes the intent, so the share check later sees only
            // intents started after this one.
            Intent discuss = shadowOf(main).getNextStartedActivity();
            assertEquals(InteractionActivity.class.getName(), discuss.getComponent().getClassName());
            // The extra qdbookid must be the server id 1102; a missing extra would read as the
            // default 0.
            assertEquals(1102L, discuss.getLongExtra("qdbookid", 0));

            longPress(main, "白夜行者");
            ShadowDialog.getLatestDialog().findViewById(R.id.share_layout).performClick();
            // With QQ installed, its share option fetches the book and opens the share screen.
            PackageInfo qq = new PackageInfo();
            // The package is installed after the share dialog is open, before its option is
            // clicked.
            qq.packageName = "com.tencent.mobileqq";
            shadowOf(main.getPackageManager()).installPackage(qq);
            assertTrue(TestHosts.idleUntil(() -> ShareDialogTest.option(ShadowDialog.getLatestDialog().getWindow().getDecorView(), 3) != null));
            ShareDialogTest.option(ShadowDialog.getLatestDialog().getWindow().getDecorView(), 3).performClick();
            // The share screen starts only after the book fetch answers, so the wait uses peek,
            // which leaves the intent for the next line to take.
            assertTrue(TestHosts.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
            Intent share = shadowOf(main).getNextStartedActivity();
            assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
            assertEquals(1102L, ((ShareItem) share.getSerializableExtra("ShareItem")).BookId);
        } finally {
            // Clearing the token in finally keeps later tests in the same JVM signed out even when
            // an assertion fails.
            QDUserManager.getInstance().setUserToken("");
        }
    }

    /**
     * Adds book 6006, titled 北风, to the shelf from its JSON, opens the shelf tab and returns once
     * the title is visible.
     */
    private static MainGroupActivity onlineBookOnShelf(AppServer server) throws Exception {
        TestHosts.pointAt(server.baseUrl());
        // External storage is reported as mounted before the book is added and the shelf is
        // opened.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BookShelfManager.getInstance().addBookFromJsonInfo(
                new JSONObject("{\"BookId\":6006,\"BookName\":\"北风\",\"Author\":\"白石\"}"), false, false);
        MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class, shelfTab()).setup().get();
        assertTrue(TestHosts.idleUntil(() -> shows(main.getWindow().getDecorView(), "北风")));
        return main;
    }

    /**
     * Finds the title text, walks up to the first long-clickable ancestor, which owns the
     * long-press handler, long-presses it and lets the menu's pending work run.
     */
    private static void longPress(MainGroupActivity main, String bookName) throws Exception {
        View item = find(main.getWindow().getDecorView(), bookName);
        assertNotNull(item);
        while (!item.isLongClickable()) {
            item = (View) item.getParent();
        }
        item.performLongClick();
        TestHosts.idleUntil(() -> true);
    }
}
