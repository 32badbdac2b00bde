/*
 * Restyles the system-light check box on each change and saves the change only when the box is
 * tagged "readmenu_cbx". The icon and text colour follow the checked state, with 60% opacity and
 * night colours in screen mode 1. updateLightViews and LightSeekBarListener switch the tag to
 * "init" around their own setChecked calls, so those runs only restyle. A user tap also calls
 * SuperMenuView.setSystemLight.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.CompoundButton;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.readerengine.ColorIds;
import com.jaltelio.QDReader.readerengine.DrawableIds;

class SystemLightCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SuperMenuView menu;

    SystemLightCheckListener(SuperMenuView menuView) {
        menu = menuView;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        Drawable drawable;
        int argb;
        // Checked uses the selected icon with the color_d23e3b colours; unchecked uses the plain
        // icon with the menu text colours.
        if (isChecked) {
            drawable = menu.getResources().getDrawable(DrawableIds.v641_read_menu_system_light_selected);
            if (menu.userSetting.getScreenMode() == 1) {
                // 153 of 255 is 60% opacity, the level the menu panels use in screen mode 1.
                drawable.setAlpha(153);
                argb = menu.getColorRes(ColorIds.color_d23e3b_night);
            } else {
                drawable.setAlpha(255);
                argb = menu.getColorRes(ColorIds.color_d23e3b);
            }
            menu.systemLightCheckBox.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            menu.systemLightCheckBox.setTextColor(argb);
        } else {
            drawable = menu.getResources().getDrawable(DrawableIds.v641_read_menu_system_light);
            if (menu.userSetting.getScreenMode() == 1) {
                drawable.setAlpha(153);
                argb = menu.getColorRes(ColorIds.read_menu_text_color_night);
            } else {
                drawable.setAlpha(255);
                argb = menu.getColorRes(ColorIds.TextColorWhite);
            }
            menu.systemLightCheckBox.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            menu.systemLightCheckBox.setTextColor(argb);
        }
        // the "init" tag marks programmatic changes, which must not be saved
        String tag = (String) button.getTag();
        // A null or empty tag is not "readmenu_cbx", so nothing is saved; the comparison ignores
        // case.
        if (!TextUtils.isEmpty(tag) && tag.equalsIgnoreCase("readmenu_cbx")) {
            menu.setSystemLight(isChecked);
        }
    }
}
