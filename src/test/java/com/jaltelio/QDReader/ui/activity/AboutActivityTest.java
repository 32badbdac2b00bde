/*
 * Stubs the client-update path on a local AppServer with a version code far above the app's own,
 * then taps the about screen's check button. It polls until a showing dialog contains the stubbed
 * release notes. It also checks that the update request body carried IsAutoCheck=1. shows()
 * searches the dialog's view tree for the notes text.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.cps.R;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** App update: "check for a new version" asks the server and offers a newer version with its notes. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void newerServerVersionIsOffered() throws Exception {
        try (AppServer server = new AppServer()) {
            // Result 0 with VersionCode 999999 is what makes the server's version the newer one;
            // the Apk address points back at the same local server.
            server.put("/Atom.axd/Api/Client/AndroidUpdate", "{\"Result\":0,\"Data\":{\"VersionCode\":999999,"
                    + "\"VersionName\":\"99.0\",\"Description\":\"Faster page turns\",\"ForceUpdate\":0,\"Apk\":\""
                    + server.baseUrl() + "app.apk\"}}");
            // Must run before the activity is built, so that its requests reach the local server.
            TestHosts.pointAt(server.baseUrl());
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

            about.findViewById(R.id.Check_new_version_layout).performClick();

            // The answer arrives off the main thread, so idleUntil keeps running the looper until
            // the dialog is up or it gives up.
            assertTrue(TestHosts.idleUntil(() -> {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), "Faster page turns");
            }));
            // The body is matched as a substring, so other form fields may sit around
            // IsAutoCheck=1.
            assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/Atom.axd/Api/Client/AndroidUpdate")
                    && r.body.contains("IsAutoCheck=1")));
        }
    }

    /**
     * Depth-first walk that returns true at the first TextView whose text contains the string;
     * being a substring match, "500" would also match "1500".
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
