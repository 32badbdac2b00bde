/*
 * Drives the shelf's edit mode on two local books. Before each test a new AppServer is started,
 * two empty text files are made in a temporary folder and added as local books, the shelf is
 * opened with IsEdit true, and select all marks both books; after each test the server is closed.
 * The tests then delete the selection, or move it into a newly named group, and check the outcome
 * through BookShelfManager and TagManager.
 */
package com.jaltelio.QDReader.ui.activity;

import static com.jaltelio.QDReader.ui.fragment.BookShelfFragmentTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.TagManager;
import com.jaltelio.QDReader.component.entity.BookShelfCategory;
import com.jaltelio.QDReader.cps.R;

import example.novel.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The shelf in edit mode: select books, then delete them or move them into a new group. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfActivityTest {

    /**
     * TemporaryFolder gives real file paths for addLocalBook to record, and JUnit removes the
     * folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Paths of the two books, kept so the tests can look the books up with findBookByPath.
     */
    private String first;
    private String second;
    private BookShelfActivity shelf;
    private AppServer server;

    @Before
    public void twoBooksInEditMode() throws Exception {
        server = new AppServer();
        TestHosts.pointAt(server.baseUrl());
        first = folder.newFile("Alpha.txt").getPath();
        second = folder.newFile("Beta.txt").getPath();
        BookShelfManager.getInstance().addLocalBook(first, 0);
        BookShelfManager.getInstance().addLocalBook(second, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookShelfActivity.class);
        intent.putExtra("IsEdit", true);
        shelf = Robolectric.buildActivity(BookShelfActivity.class, intent).setup().get();
        // Waiting for Beta, the second file's name, makes select all act on a list that has
        // already loaded.
        assertTrue(TestHosts.idleUntil(() -> shows(shelf.getWindow().getDecorView(), "Beta")));
        shelf.findViewById(R.id.selectAllTxt).performClick();
    }

    @After
    public void closeServer() {
        server.close();
    }

    @Test
    public void selectedBooksAreDeleted() throws Exception {
        // The delete button opens a confirmation; nothing is removed until its sure view is
        // clicked.
        shelf.findViewById(R.id.delete_layout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.sure).performClick();
        // The condition is always true and the result is ignored; the call is made only for the
        // idling it does before the checks.
        TestHosts.idleUntil(() -> true);

        // Null for both paths shows that each selected book left the shelf.
        assertNull(BookShelfManager.getInstance().findBookByPath(first));
        assertNull(BookShelfManager.getInstance().findBookByPath(second));
    }

    @Test
    public void selectedBooksMoveIntoANewGroup() throws Exception {
        shelf.findViewById(R.id.move_layout).performClick();
        ListView groups = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mListView);
        // The last entry creates a group.
        int create = groups.getAdapter().getCount() - 1;
        // performItemClick needs the item's view, so the adapter builds one; the position and the
        // id are both the last index.
        groups.performItemClick(groups.getAdapter().getView(create, null, groups), create, create);
        // The click on the create entry opens a name prompt, which is now the latest dialog.
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.mEditText)).setText("周末读");
        name.findViewById(R.id.sure).performClick();
        TestHosts.idleUntil(() -> true);

        // The group is looked up by the entered name, and both books' categoryId must match its
        // categoryId, so each selected book moved and not only the first.
        BookShelfCategory group = TagManager.getInstance().getTagByName("周末读");
        assertNotNull(group);
        assertEquals(group.categoryId, BookShelfManager.getInstance().findBookByPath(first).categoryId);
        assertEquals(group.categoryId, BookShelfManager.getInstance().findBookByPath(second).categoryId);
    }
}
