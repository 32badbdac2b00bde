/*
 * Robolectric test that builds the debug settings activity, finds the row whose text is one listed
 * host, clicks that row's parent view, and then checks both the static Urls.apiHostUrl field and a
 * URL built from it by Urls.getCloudConfigUrl.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelio.QDReader.component.api.Urls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Debug host screen: picking a listed API host points the app's URLs at it. */
@RunWith(RobolectricTestRunner.class)
public class QDDdebugSettingActivityTest {

    @Test
    public void pickedApiHostIsUsedByTheUrls() {
        QDDdebugSettingActivity screen = Robolectric.buildActivity(QDDdebugSettingActivity.class).setup().get();
        // The search matches the host string exactly, trailing slash included, so any difference
        // leaves row null and fails the assertNotNull.
        View row = find(screen.getWindow().getDecorView(), "http://api-stage3.example/");
        assertNotNull(row);

        ((View) row.getParent()).performClick();

        assertEquals("http://api-stage3.example/", Urls.apiHostUrl);
        // A URL derived from the host is checked as well as the field: getCloudConfigUrl appends
        // its path to the picked host, as the expected value shows.
        assertEquals("http://api-stage3.example/Atom.axd/Api/Client/GetConf", Urls.getCloudConfigUrl());
    }

    /**
     * Pre-order depth-first search: the view itself is tested before its children, and children in
     * index order, so the first match wins; null when no TextView's text equals text.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
