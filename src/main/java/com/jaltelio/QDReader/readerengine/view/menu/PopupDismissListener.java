/*
 * Runs whenever the more popup closes, whatever closed it. It clears moreWindowShowing, so onShow,
 * onKeyDown and isPanelShowing stop treating the popup as open.
 */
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

    @Override
    public void onDismiss() {
        menu.moreWindowShowing = false;
        // If the bottom bar is hidden, as showMoreWindow does in landscape, it is shown again with
        // the enter animation.
        if (menu.bottomMenuLayout.getVisibility() == View.INVISIBLE) {
            menu.bottomMenuLayout.setVisibility(View.VISIBLE);
            menu.bottomMenuLayout.startAnimation(menu.bottomEnterAnim2);
        }
    }
}
