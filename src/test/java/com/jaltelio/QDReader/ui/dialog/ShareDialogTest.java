/*
 * Opens ShareDialog on a bare activity and checks that share target 1 starts ShareActivity with
 * the item only once its app's package is installed. option is the view search that
 * BookShelfEditDialogTest also uses to click a target by number.
 */
package com.jaltelio.QDReader.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.component.entity.ShareItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.activity.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Share: the dialog hands the item to the share screen for an installed app, and refuses a missing one. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Test
    public void wechatShareStartsTheShareScreenOnlyWhenInstalled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareItem item = new ShareItem();
        item.Title = "Sea Wind";
        item.Url = "https://m.novel.example/book/1001";
        new ShareDialog(activity, item, false).show();
        // Idling the main looper lets the dialog lay out its option grid before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        View wechat = option(ShadowDialog.getLatestDialog().getWindow().getDecorView(), 1);

        wechat.performClick();
        // With the target's package absent, the click starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.tencent.mm";
        // The same view is clicked again after the install, so the dialog must check for the
        // package at click time, not when it was built.
        shadowOf(activity.getPackageManager()).installPackage(installed);
        wechat.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        ShareItem shared = (ShareItem) next.getSerializableExtra("ShareItem");
        // ShareTarget carries the option number, here 1.
        assertEquals(1, shared.ShareTarget);
        assertEquals("Sea Wind", shared.Title);
    }

    /** The option icon tagged with target in the dialog's grid. */
    static View option(View view, int target) {
        // Depth-first search for a share_option_icon whose tag equals the boxed target;
        // Integer.equals means a tag of another type, such as the String "1", never matches.
        if (view.getId() == R.id.share_option_icon && Integer.valueOf(target).equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = option(((ViewGroup) view).getChildAt(i), target);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no icon carries the tag, for example before the grid is filled.
        return null;
    }
}
