/*
 * Drives the main tab activity through four cases: a launch intent that picks a tab, a
 * cloud-config popup served by a local AppServer, back presses followed by an
 * authorization-failure broadcast, and a text file handed in through ACTION_VIEW. Each test builds
 * its own MainGroupActivity with Robolectric and then runs the main looper, so that posted work is
 * done before any assertion. MainGroupActivity.currentTab is static, so it outlives an activity;
 * the first test checks that destroying the activity resets it. Tests that fetch data first point
 * the app at the AppServer through TestHosts.pointAt.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.support.v4.app.Fragment;
import android.widget.PopupWindow;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.audiobook.constants.BroadcastActions;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.fragment.BookShelfFragmentTest;
import com.jaltelio.QDReader.ui.fragment.ProfileFragment;

import example.novel.AppServer;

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
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The main tab host: the tab an intent names, the cloud config's popup, and a book another app hands in. */
@RunWith(RobolectricTestRunner.class)
public class MainGroupActivityTest {

    /**
     * Each test gets a new directory that is deleted afterwards; the ACTION_VIEW test writes its
     * text file here.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void mainScreenExtraShowsOnlyThatTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainGroupActivity.class);
        // Value 3 leads to ProfileFragment and a disabled main_btn4, so the extra counts tabs from
        // 0.
        intent.putExtra("MainScreen", 3);
        ActivityController<MainGroupActivity> screen = Robolectric.buildActivity(MainGroupActivity.class, intent).setup();
        MainGroupActivity main = screen.get();
        // Runs the queued fragment transactions so that getFragments and isVisible show the
        // settled tab state.
        shadowOf(Looper.getMainLooper()).idle();

        // Only the profile page shows, as after a tap on its tab, and its tab is marked as the current one.
        List<Class<?>> shown = new ArrayList<>();
        // Filters on isVisible, so fragments that are attached but not shown are left out; the
        // list must hold exactly one class.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                shown.add(fragment.getClass());
            }
        }
        assertEquals(Collections.singletonList(ProfileFragment.class), shown);
        // The current tab's button is disabled and the other buttons, such as main_btn1, stay
        // enabled.
        assertFalse(main.findViewById(R.id.main_btn4).isEnabled());
        assertTrue(main.findViewById(R.id.main_btn1).isEnabled());
        // Leaving the screen resets the tab for the next launch.
        screen.pause().stop().destroy();
        // currentTab is static, so this reads the value left after destroy; it is 0 rather than
        // the 3 the launch chose.
        assertEquals(0, MainGroupActivity.currentTab);
    }

    @Test
    public void cloudPopupShowsAfterLaunch() throws Exception {
        try (AppServer server = new AppServer()) {
            // Times are epoch milliseconds; the window runs from one minute before now to one hour
            // after, so the popup is active at launch.
            long now = System.currentTimeMillis();
            // An activity popup for right after launch (location 1), once a day, running now.
            server.put("/Atom.axd/Api/Client/GetConf", "{\"Result\":0,\"Data\":{\"ActivityPopup\":{\"data\":[{\"picUrl\":\""
                    + server.baseUrl() + "pop.png\",\"actionUrl\":\"" + server.baseUrl() + "event\",\"startTime\":" + (now - 60000)
                    + ",\"endTime\":" + (now + 3600000) + ",\"showNum\":1,\"location\":1}]}}}");
            // Must come before refreshSync so that the config request reaches the local server.
            TestHosts.pointAt(server.baseUrl());
            // Joining the thread makes the fetched config available before the activity is built
            // and reads it.
            Thread config = new Thread(CloudConfig.getInstance()::refreshSync);
            config.start();
            config.join();

            MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
            // Advances the looper clock by one second so any delayed task that shows the popup
            // gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            // Null when no popup was ever shown, hence the null check inside the assertion.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup != null && popup.isShowing());
            // A tap on the picture opens the popup's action address and closes it.
            popup.getContentView().findViewById(R.id.img515).performClick();
            assertFalse(popup.isShowing());
            // Launch can start other activities too, so the loop drains the started-activity queue
            // until one carries the actionUrl as its data; next ends as null if none does.
            Intent next = shadowOf(main).getNextStartedActivity();
            while (next != null && !Uri.parse(server.baseUrl() + "event").equals(next.getData())) {
                next = shadowOf(main).getNextStartedActivity();
            }
            assertNotNull(next);
        }
    }

    @Test
    public void lockedAudioChapterWhileLeavingLeavesTheAppUp() {
        // There is no assertion after the broadcast, so this test passes as long as nothing throws
        // while the finishing activity and its handlers process it.
        MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Back twice on the shelf leaves; the player's service then meets a chapter not bought.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The activity must already be finishing before the broadcast is sent, so the broadcast
        // arrives while it leaves.
        assertTrue(main.isFinishing());
        main.sendBroadcast(new Intent(BroadcastActions.authorizeFailedAction));

        // Three seconds of looper time lets delayed work triggered by the broadcast run; an
        // exception there fails the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void txtHandedInByAnotherAppIsShelvedAndOpened() throws Exception {
        // The upper-case extension must still be taken as a text book, and the shelf name drops
        // it, leaving "Story".
        File txt = folder.newFile("Story.TXT");
        Files.write(txt.toPath(), "第一章\n很久以前。\n".getBytes(StandardCharsets.UTF_8));
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(txt));
        // setClass makes the intent explicit, so it goes to MainGroupActivity rather than being
        // resolved by its action and data.
        view.setClass(RuntimeEnvironment.getApplication(), MainGroupActivity.class);

        MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class, view).setup().get();

        // The shelf is looked up by the file's path as given by getPath.
        ShelfBookItem book = BookShelfManager.getInstance().findBookByPath(txt.getPath());
        assertNotNull(book);
        assertEquals("Story", book.bookName);
        // Its shelf row tells when it was read and how far.
        String readTime = String.format(main.getString(R.string.bookshelf_local_readtime2), main.getString(R.string.yifenzhong_nei), "0.0") + "%";
        // idleUntil keeps running the looper until the shelf row with that text appears, or
        // returns false.
        assertTrue(TestHosts.idleUntil(() -> BookShelfFragmentTest.shows(main.getWindow().getDecorView(), readTime)));
        Intent reader = shadowOf(main).getNextStartedActivity();
        // Skips any other started activities until one targets QDReaderActivity.
        while (reader != null && !QDReaderActivity.class.getName().equals(reader.getComponent().getClassName())) {
            reader = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(reader);
        // The reader gets the shelf id as an int extra; the default of -1 would show that it is
        // missing.
        assertEquals(book.bookId, reader.getIntExtra("BookId", -1));
    }
}
