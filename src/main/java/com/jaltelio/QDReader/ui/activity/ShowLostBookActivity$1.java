package com.jaltelio.QDReader.ui.activity;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;

/**
 * Back-button listener. Views with any id other than btnBack are ignored.
 */
class ShowLostBookActivity$1 implements View.OnClickListener {
    final ShowLostBookActivity activity;

    ShowLostBookActivity$1(ShowLostBookActivity activity) {
        this.activity = activity;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                // Closing the activity is the only action taken.
                this.activity.finish();
                break;
            default:
                break;
        }
    }
}
