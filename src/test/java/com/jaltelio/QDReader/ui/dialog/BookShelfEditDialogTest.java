package com.jaltelio.QDReader.ui.dialog;

import static com.jaltelio.QDReader.ui.fragment.BookShelfFragmentTest.shelfTab;
import static com.jaltelio.QDReader.ui.fragment.BookShelfFragmentTest.find;
import static com.jaltelio.QDReader.ui.fragment.BookShelfFragmentTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.ChapterListManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;

import example.novel.AppServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The menu a long press on a shelf book opens. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfEditDialogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pinningABookFromItsMenu() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            String path = folder.newFile("Gamma.txt").getPath();
            BookShelfManager.getInstance().addLocalBook(path, 0);
            MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class, shelfTab()).setup().get();
            assertTrue(TestHosts.idleUntil(() -> shows(main.getWindow().getDecorView(), "Gamma")));

            longPress(main, "Gamma");
            Dialog menu = ShadowDialog.getLatestDialog();
            assertEquals(main.getString(R.string.zhiding), ((TextView) menu.findViewById(R.id.showTopTxt)).getText().toString());
            menu.findViewById(R.id.showtop_layout).performClick();
            TestHosts.idleUntil(() -> true);
            assertEquals(1, BookShelfManager.getInstance().findBookByPath(path).isTop);

            // Opened again, the menu offers to unpin.
            longPress(main, "Gamma");
            menu = ShadowDialog.getLatestDialog();
            assertEquals(main.getString(R.string.quxiao_zhiding), ((TextView) menu.findViewById(R.id.showTopTxt)).getText().toString());
        }
    }

    @Test
    public void downloadingAnOnlineBookFromItsMenu() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/Book/GetChapterList", "{\"Result\":0,\"Data\":{\"BookId\":6006,\"BookName\":\"北风\","
                    + "\"IsReload\":1,\"Chapters\":[{\"c\":601,\"n\":\"One\",\"v\":0,\"vc\":\"1\",\"o\":\"1\"}],"
                    + "\"Volumes\":[{\"VolumeCode\":\"1\",\"VolumeName\":\"V1\"}],\"MChapters\":[]}}");
            server.put("/Atom.axd/Api/Book/GetContent", "{\"Result\":0,\"Data\":\"北风吹。\"}");
            MainGroupActivity main = onlineBookOnShelf(server);

            longPress(main, "北风");
            ShadowDialog.getLatestDialog().findViewById(R.id.download_layout).performClick();
            // The chapter is fetched by the book's server id and kept for offline reading.
            assertTrue(server.requests().toString(), TestHosts.idleUntil(
                    () -> ChapterListManager.getInstance(6006L, true).isChapterDownloaded(601)));
        }
    }

    private static MainGroupActivity onlineBookOnShelf(AppServer server) throws Exception {
        TestHosts.pointAt(server.baseUrl());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BookShelfManager.getInstance().addBookFromJsonInfo(
                new JSONObject("{\"BookId\":6006,\"BookName\":\"北风\",\"Author\":\"白石\"}"), false, false);
        MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class, shelfTab()).setup().get();
        assertTrue(TestHosts.idleUntil(() -> shows(main.getWindow().getDecorView(), "北风")));
        return main;
    }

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
