/*
 * Writes a small UTF-8 text file into the emulated external storage, starts the file browser under
 * Robolectric and taps that file's row twice. The first tap must put the file on the shelf held by
 * BookShelfManager, with its name and type taken from the filename. The second tap on the same row
 * must start the reader for the stored book's id. Both taps reuse one row index, so the list must
 * keep its order between them.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.cps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Importing a local file: the browser lists the storage root, a tap adds the file, a second tap opens it. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserActivityTest {

    @Test
    public void tapAddsTxtToShelfThenOpensIt() throws Exception {
        // The file has to exist before the activity is set up, because the browser lists the
        // storage root as it starts.
        File file = new File(Environment.getExternalStorageDirectory(), "story.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("\u7b2c1\u7ae0 Start\nSome text of the story.\n".getBytes("UTF-8"));
        out.close();

        FileBrowserActivity activity = Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.localfilelist);
        // populateItems makes the ListView build its rows so that performItemClick has a row to
        // act on.
        shadowOf(list).populateItems();
        // row 0 is "up", then folders, then files by name: the one file is the last row
        int row = list.getAdapter().getCount() - 1;
        shadowOf(list).performItemClick(row);

        // The book is looked up by the file's absolute path; "story.txt" should give name "story"
        // and type "txt".
        ShelfBookItem book = BookShelfManager.getInstance().findBookByPath(file.getAbsolutePath());
        assertNotNull(book);
        assertEquals("story", book.bookName);
        assertEquals("txt", book.bookType);

        shadowOf(list).performItemClick(row);
        // getNextStartedActivity returns the intent the second tap started; the -1 default below
        // makes a missing BookId extra fail the check.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QDReaderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(book.bookId, next.getIntExtra("BookId", -1));
    }
}
