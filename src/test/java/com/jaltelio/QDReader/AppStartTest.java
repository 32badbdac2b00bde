package com.jaltelio.QDReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;
import com.jaltelio.QDReader.ui.activity.SplashActivity;
import com.jaltelio.QDReader.ui.fragment.BookShelfFragment;
import com.jaltelio.QDReader.ui.fragment.BookShelfFragmentTest;
import com.jaltelio.QDReader.ui.fragment.BookStoreFragment;
import com.jaltelio.QDReader.ui.fragment.FindFragment;
import com.jaltelio.QDReader.ui.fragment.ProfileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The start, as a tap on the launcher icon does it: the manifest's application, then its MAIN/LAUNCHER activity
 * (the splash), whose timer hands on to the main screen with its four tabs. Prints what each screen shows; the
 * README's start command runs this class alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class AppStartTest {

    @Test
    public void launcherOpensSplashThenMainTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof QDApplication);
        // The user grants what the splash asks for, as on a first start.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE", "android.permission.CAMERA");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        Activity screen = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        show(screen);
        Intent next = nextStarted(screen);
        // A first start passes the new-user guide and the reading preferences: the user closes both.
        while (!MainGroupActivity.class.getName().equals(next.getComponent().getClassName())) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            show(screen);
            screen.findViewById(R.id.ivClose).performClick();
            next = nextStarted(screen);
        }

        MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class, next).setup().get();
        int[] tabs = {R.id.button1_layout, R.id.button2_layout, R.id.button3_layout, R.id.button4_layout};
        Class<?>[] pages = {BookShelfFragment.class, BookStoreFragment.class, FindFragment.class, ProfileFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            show("MainGroupActivity, tab " + (i + 1), main);
            List<Class<?>> shown = new ArrayList<>();
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment.isVisible()) {
                    shown.add(fragment.getClass());
                }
            }
            assertEquals(Collections.singletonList(pages[i]), shown);
            // The server could not be reached, so the first shelf holds the preloaded books (the boys' list).
            assertTrue(i != 0 || BookShelfFragmentTest.shows(main.getWindow().getDecorView(), "青锋行"));
        }
    }

    /** Lets the screen's timers and handlers run until it starts the next screen. */
    private static Intent nextStarted(Activity screen) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(screen).getNextStartedActivity();
        }
        return next;
    }

    private static void show(Activity activity) {
        show(activity.getClass().getSimpleName(), activity);
    }

    private static void show(String screen, Activity activity) {
        StringBuilder out = new StringBuilder("== " + screen + " ==\n");
        collect(activity.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
