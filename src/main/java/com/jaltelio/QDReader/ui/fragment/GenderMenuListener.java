/*
 * Applies a choice from the gender menu that showGenderMenu builds. Position 0 or 1 sets the
 * gender button label, stores the position as SettingSiteTypeId and moves the view pager to that
 * page; any other position is ignored.
 */
package com.jaltelio.QDReader.ui.fragment;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.widget.GenderSelectListener;

class GenderMenuListener implements GenderSelectListener {

    final BookStoreFragment fragment;

    GenderMenuListener(BookStoreFragment fragment) {
        this.fragment = fragment;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onSelected(int position) {
        switch (position) {
            case 0:
                fragment.genderButton.setText(fragment.activity.getString(R.string.nansheng));
                QDConfig.getInstance().SetSetting("SettingSiteTypeId", String.valueOf(0));
                // The setting is written before the page change. If the index differs from the
                // current page, BookStorePageListener.onPageSelected follows, writes the same
                // value and reloads the page.
                fragment.viewPager.setCurrentItem(0);
                break;
            case 1:
                fragment.genderButton.setText(fragment.activity.getString(R.string.nvsheng));
                QDConfig.getInstance().SetSetting("SettingSiteTypeId", String.valueOf(1));
                fragment.viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }
}
