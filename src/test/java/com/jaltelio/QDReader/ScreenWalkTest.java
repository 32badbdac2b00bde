package com.jaltelio.QDReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;
import com.jaltelio.QDReader.ui.activity.SplashActivity;
import com.jaltelio.QDReader.ui.fragment.BookShelfFragmentTest;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The way in from the start on a 360 x 740 dp phone, by touch: the splash, the new-user guide and the reading
 * preferences (each closed by its close button), the four tabs, and one screen that each tab opens. On every screen
 * each control the code listens to must have a size, lie on the screen and take a touch at its centre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {

    @Test
    public void everyControlOnTheWayInHasSizeLiesOnScreenAndTakesATouch() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/BookStore/GetBookStoreList", "{\"Result\":0,\"Group\":[{\"Direction\":0,"
                    + "\"Title\":\"Editors' picks\",\"Data\":[{\"BookId\":2002,\"BookName\":\"River Town\","
                    + "\"Author\":\"Bo\",\"CategoryName\":\"City\",\"Description\":\"Quiet lives\"}]}]}");
            server.put("/Atom.axd/Api/Book/Get", "{\"Result\":0,\"Data\":{\"BookId\":2002,\"BookName\":\"River Town\","
                    + "\"Author\":\"Bo\",\"CategoryName\":\"City\",\"Description\":\"Quiet lives\"}}");
            server.put("/Atom.axd/Api/Client/GetDiscoverList", "{\"Result\":0,\"Data\":[{\"Name\":\"Top lists\","
                    + "\"Key\":\"Rank\",\"ActionUrl\":\"QDReader://TopList\",\"IsNewGroup\":1}]}");
            TestHosts.pointAt(server.baseUrl());
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_PHONE_STATE", "android.permission.CAMERA");
            Activity screen = Robolectric.buildActivity(SplashActivity.class,
                    app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
            Intent next = started(screen);
            // A first start shows the new-user guide, then the reading preferences: the user picks the boys' books
            // there, and closes both.
            while (!MainGroupActivity.class.getName().equals(next.getComponent().getClassName())) {
                screen = launch(next);
                View boys = screen.findViewById(R.id.tvChooseBoy);
                if (boys != null && boys.isShown()) {
                    tap(screen, R.id.tvChooseBoy);
                }
                check(screen);
                tap(screen, R.id.ivClose);
                next = started(screen);
            }

            Activity main = open(next, null);
            int[] tabs = {R.id.button1_layout, R.id.button2_layout, R.id.button3_layout, R.id.button4_layout};
            String[] listed = {"青锋行", "River Town", "Top lists", null};
            int[] entries = {R.id.mTopSearchBtn, R.id.book_item, R.id.find_layout, R.id.mUserIcon};
            String[] opened = {null, "Quiet lives", null, null};
            for (int i = 0; i < tabs.length; i++) {
                tap(main, tabs[i]);
                shows(main, listed[i]);
                check(main);
                tap(main, entries[i]);
                open(started(main), opened[i]).finish();
            }
        }
    }

    /** Opens the screen the app asked for and, once it shows the served text (if any), checks its controls. */
    private static Activity open(Intent intent, String served) throws Exception {
        Activity screen = launch(intent);
        shows(screen, served);
        check(screen);
        return screen;
    }

    private static Activity launch(Intent intent) throws Exception {
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        settle();
        return screen;
    }

    private static void shows(Activity screen, String text) throws Exception {
        assertTrue(text, text == null
                || TestHosts.idleUntil(() -> BookShelfFragmentTest.shows(screen.getWindow().getDecorView(), text)));
    }

    /** Touches the control at its centre, as a finger does: down, then up (the app drops a second tap within 0.5 s). */
    private static void tap(Activity screen, int id) throws InterruptedException {
        Thread.sleep(500);
        View control = screen.findViewById(id);
        assertNotNull(control);
        View root = control.getRootView();
        int[] at = centre(control);
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        settle();
    }

    private static void check(Activity screen) {
        List<String> faults = new ArrayList<>();
        checkControls(screen.getWindow().getDecorView(), faults);
        assertEquals(screen.getClass().getSimpleName(), Collections.emptyList(), faults);
    }

    /**
     * Every shown control the code listens to has a size, lies on the screen (or in a list or scroll view) and takes a
     * touch at its centre (a control the code has switched off need not).
     */
    private static void checkControls(View view, List<String> faults) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.hasOnClickListeners()) {
            String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.toString();
            int[] at = centre(view);
            View root = view.getRootView();
            boolean onScreen = at[0] >= 0 && at[1] >= 0 && at[0] < root.getWidth() && at[1] < root.getHeight();
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                faults.add(name + " is 0 px");
            } else if (!onScreen && !scrolls(view)) {
                faults.add(name + " is off the screen");
            } else if (onScreen && view.isEnabled() && !touched(root, at, view)) {
                faults.add(name + " is not reached by a touch");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                checkControls(((ViewGroup) view).getChildAt(i), faults);
            }
        }
    }

    /** A finger put down at the point, then lifted by a cancel: true when the control (or one in it) is pressed. */
    private static boolean touched(View root, int[] at, View control) {
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + 10));
        boolean pressed = pressedIn(control);
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_CANCEL, at[0], at[1], 0));
        return pressed;
    }

    private static boolean pressedIn(View view) {
        if (view.isPressed()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (pressedIn(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean scrolls(View view) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent instanceof AbsListView || parent instanceof ScrollView || parent instanceof HorizontalScrollView
                    || parent.getClass().getName().contains("RecyclerView")
                    || parent.getClass().getName().contains("ViewPager")) {
                return true;
            }
        }
        return false;
    }

    private static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    /** Lets the screen's timers, handlers and requests run until it starts the next screen. */
    private static Intent started(Activity screen) throws Exception {
        Intent[] next = new Intent[1];
        assertTrue(TestHosts.idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null));
        return next[0];
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
