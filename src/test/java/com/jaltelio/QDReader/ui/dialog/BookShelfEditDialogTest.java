package com.jaltelio.QDReader.ui.dialog;

import static com.jaltelio.QDReader.ui.fragment.BookShelfFragmentTest.shelfTab;
import static com.jaltelio.QDReader.ui.fragment.BookShelfFragmentTest.find;
import static com.jaltelio.QDReader.ui.fragment.BookShelfFragmentTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;

import example.novel.AppServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
