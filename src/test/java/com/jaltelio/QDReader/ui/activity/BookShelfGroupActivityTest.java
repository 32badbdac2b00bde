/*
 * Checks that cancelling a shelf group empties it. A tag is created, and a local text file is
 * added to the shelf under that tag's category id. The group screen then opens for that id. The
 * test picks the cancel-category entry from the screen's more popup and confirms the dialog. It
 * expects the screen to finish, the book's categoryId to be 0, and the tag to be gone from the
 * visible tags.
 */
package com.jaltelio.QDReader.ui.activity;

import static com.jaltelio.QDReader.ui.fragment.BookShelfFragmentTest.find;
import static com.jaltelio.QDReader.ui.fragment.BookShelfFragmentTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.TagManager;
import com.jaltelio.QDReader.cps.R;

import example.novel.AppServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A shelf group opened on its own screen: its books, and undoing the group. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfGroupActivityTest {

    /**
     * Provides a real file path for the local book; JUnit deletes the folder after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void cuttingAGroupPutsItsBooksBackOnTheShelf() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            TagManager.getInstance().addTag("通勤");
            // The category id is read back after adding the tag, and the same id is used for the
            // book and for the intent extra.
            int group = TagManager.getInstance().getTagByName("通勤").categoryId;
            String path = folder.newFile("Delta.txt").getPath();
            // The shelf shows this book as "Delta", the file name without its extension, which is
            // what the wait below looks for.
            BookShelfManager.getInstance().addLocalBook(path, group);

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookShelfGroupActivity.class)
                    .putExtra("CategoryId", group).putExtra("CategoryName", "通勤");
            BookShelfGroupActivity screen = Robolectric.buildActivity(BookShelfGroupActivity.class, intent).setup().get();
            assertTrue(TestHosts.idleUntil(() -> shows(screen.getWindow().getDecorView(), "Delta")));

            screen.findViewById(R.id.bookshelf_group_top_more).performClick();
            // The more button shows a popup window rather than a dialog, so its content is read
            // from the latest popup the application shadow has recorded.
            View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            View cut = find(menu, screen.getString(R.string.cancel_category));
            // find returns the label itself, but the click listener sits on an enclosing row, so
            // the loop climbs parents until it reaches one that has a listener.
            while (!cut.hasOnClickListeners()) {
                cut = (View) cut.getParent();
            }
            cut.performClick();
            // The cancel needs confirming; the sure button in the latest dialog does it.
            ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
            // Its condition is already true, so the call is used only for the idling it does; its
            // result is not checked.
            TestHosts.idleUntil(() -> true);

            assertTrue(screen.isFinishing());
            // The test expects a categoryId of 0 once the book is back on the plain shelf.
            assertEquals(0, BookShelfManager.getInstance().findBookByPath(path).categoryId);
            assertFalse(TagManager.getInstance().getVisibleTags().stream().anyMatch(t -> t.categoryId == group));
        }
    }
}
