/*
 * Routes clicks from the book store header. The search and menu buttons both start
 * QDSearchActivity and log their own event, and the menu button also tags the intent. The
 * qdTabView button rebuilds the fragment's gender popup menu and then shows it.
 */
package com.jaltelio.QDReader.ui.fragment;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.ui.activity.QDSearchActivity;

class BookStoreClickListener implements View.OnClickListener {

    final BookStoreFragment fragment;

    BookStoreClickListener(BookStoreFragment fragment) {
        this.fragment = fragment;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bookstore_search_btn) {
            Intent searchIntent = new Intent(fragment.activity,
                    QDSearchActivity.class);
            fragment.activity.startActivity(searchIntent);
            fragment.activity.logEvent("qd_B02", false);
        } else if (v.getId() == R.id.bookstore_menu_btn) {
            Intent filterIntent = new Intent(fragment.activity,
                    QDSearchActivity.class);
            // This extra is the only difference between the two intents.
            filterIntent.putExtra("ClickFrom", "BookStoreFilter");
            fragment.activity.startActivity(filterIntent);
            fragment.activity.logEvent("qd_B03", false);
        }

        // The switch runs after the if-chain and does not depend on it; a view id matches at most
        // one of the three branches.
        switch (v.getId()) {
            case R.id.qdTabView:
                // showGenderMenu must run first, because it creates genderPopupMenu on the first
                // click and adds the items that show needs.
                fragment.showGenderMenu();
                // The last offset is dp2px(-33f), so the distance scales with screen density.
                fragment.genderPopupMenu.show(v, false, true, Gravity.TOP, 0, DensityUtil.dp2px(-1 * 33f));
                break;
        }
    }
}
