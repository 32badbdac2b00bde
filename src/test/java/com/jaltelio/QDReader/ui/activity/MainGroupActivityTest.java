package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.BookInfo5;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.fragment.FindFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The main tab host: the tab an intent names, and a book another app hands in. */
@RunWith(RobolectricTestRunner.class)
public class MainGroupActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void mainScreenExtraOpensThatTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainGroupActivity.class);
        intent.putExtra("MainScreen", 2);
        ActivityController<MainGroupActivity> screen = Robolectric.buildActivity(MainGroupActivity.class, intent).setup();
        MainGroupActivity main = screen.get();
        shadowOf(Looper.getMainLooper()).idle();

        // The find page lies on top of the container and its tab is marked as the current one.
        FrameLayout container = (FrameLayout) main.findViewById(R.id.main_container);
        Fragment top = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment.getView() == container.getChildAt(container.getChildCount() - 1)) {
                top = fragment;
            }
        }
        assertTrue(top instanceof FindFragment);
        assertFalse(main.findViewById(R.id.main_btn3).isEnabled());
        assertTrue(main.findViewById(R.id.main_btn1).isEnabled());
        // Leaving the screen resets the tab for the next launch.
        screen.pause().stop().destroy();
        assertEquals(0, MainGroupActivity.currentTab);
    }

    @Test
    public void txtHandedInByAnotherAppIsShelvedAndOpened() throws Exception {
        File txt = folder.newFile("Story.TXT");
        Files.write(txt.toPath(), "第一章\n很久以前。\n".getBytes(StandardCharsets.UTF_8));
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(txt));
        view.setClass(RuntimeEnvironment.getApplication(), MainGroupActivity.class);

        MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class, view).setup().get();

        BookInfo5 book = BookShelfManager.getInstance().findBookByPath(txt.getPath());
        assertNotNull(book);
        assertEquals("Story", book.bookName);
        Intent reader = shadowOf(main).getNextStartedActivity();
        while (reader != null && !QDReaderActivity.class.getName().equals(reader.getComponent().getClassName())) {
            reader = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(reader);
        assertEquals(book.bookId, reader.getIntExtra("BookId", -1));
    }
}
