/*
 * Registers Pictures as the media store provider, so the picker reads a path list the test
 * controls, and then runs the picker. The picker shows one folder entry per picture's directory;
 * for example "/sdcard/Trip/a.jpg" gives "/sdcard/Trip". The first test moves the picture to
 * another folder while a folder is open and checks that going back lists the new folder only. The
 * second test checks that an empty store gives an adapter with no entries.
 */
package com.jaltelio.QDReader.ui.activity;

import static com.jaltelio.QDReader.ui.activity.QDSearchActivityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.widget.ImageGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The picture picker the avatar's gallery choice opens: the device's picture folders, then a folder's pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class ImageScanActivityTest {

    @Test
    public void folderListShownAgainFollowsTheDevicesPictures() throws Exception {
        // Pictures reads this static list on each query, so changing it later changes what the
        // next query returns without registering the provider again.
        Pictures.paths = new ArrayList<>(Arrays.asList("/sdcard/Trip/a.jpg"));
        // Registered under MediaStore.AUTHORITY so that media store queries from the activity
        // reach this provider.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        ImageScanActivity activity = Robolectric.buildActivity(ImageScanActivity.class).setup().get();
        GridView folders = (GridView) activity.findViewById(R.id.main_grid);
        assertTrue(TestHosts.idleUntil(() -> find(folders, "/sdcard/Trip") != null));

        // The user opens the folder; meanwhile its picture is moved to another folder; the user goes back.
        shadowOf(folders).populateItems();
        // Opens folder 0, the only folder shown.
        shadowOf(folders).performItemClick(0);
        // The path changes only after the folder is open, so "/sdcard/Home" can only appear if
        // going back queries the store again.
        Pictures.paths = new ArrayList<>(Arrays.asList("/sdcard/Home/a.jpg"));
        ViewGroup pages = (ViewGroup) activity.findViewById(R.id.mViewPager);
        // Finds the ImageGridView page in the view pager and presses its mLoginBack view to go
        // back to the folder list.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i) instanceof ImageGridView) {
                pages.getChildAt(i).findViewById(R.id.mLoginBack).performClick();
            }
        }

        assertTrue(TestHosts.idleUntil(() -> find(folders, "/sdcard/Home") != null));
        // The old folder must be gone, not just joined by the new one.
        assertNull(find(folders, "/sdcard/Trip"));
    }

    @Test
    public void deviceWithoutPicturesShowsAnEmptyFolderList() throws Exception {
        // An empty list makes query return a cursor that has the DATA column but no rows.
        Pictures.paths = new ArrayList<>();
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        ImageScanActivity activity = Robolectric.buildActivity(ImageScanActivity.class).setup().get();
        GridView folders = (GridView) activity.findViewById(R.id.main_grid);

        // Waits for the adapter to be set before reading its count, which must be 0.
        assertTrue(TestHosts.idleUntil(() -> folders.getAdapter() != null));
        assertEquals(0, folders.getAdapter().getCount());
    }

    /** The device's media store: one row per picture, with its path. */
    public static class Pictures extends ContentProvider {
        /**
         * Static and shared by every instance and test; each test assigns it before setting up the
         * provider.
         */
        static List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every row carries only the DATA column; the uri, projection, selection and sort
            // order are ignored, and all paths are returned in list order.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[] {path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
