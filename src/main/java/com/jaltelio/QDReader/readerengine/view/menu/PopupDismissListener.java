package com.jaltelio.QDReader.readerengine.view.menu;

import android.view.View;
import android.widget.PopupWindow;

import com.android.internal.util.Predicate;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final SuperMenuView menu;

    PopupDismissListener(SuperMenuView menuView) {
        menu = menuView;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Runs for every dismissal, including outside touches. It brings back the bottom bar if it had
     * been hidden.
     */
    @Override
    public void onDismiss() {
        menu.moreWindowShowing = false;
        if (menu.bottomLayout.getVisibility() == View.INVISIBLE) {
            menu.bottomLayout.setVisibility(View.VISIBLE);
            menu.bottomLayout.startAnimation(menu.bottomEnterAnim2);
        }
    }
}
