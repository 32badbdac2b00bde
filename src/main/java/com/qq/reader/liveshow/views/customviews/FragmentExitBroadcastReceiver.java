/*
 * Receiver that BaseFragmentActivity registers for the "bd_sxb_exit" action. On that action it
 * calls the activity's onUserBeKicked; unlike ExitBroadcastReceiver, it logs nothing.
 */
package com.qq.reader.liveshow.views.customviews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.internal.util.Predicate;

class FragmentExitBroadcastReceiver extends BroadcastReceiver {

    private BaseFragmentActivity mActivity;

    FragmentExitBroadcastReceiver(BaseFragmentActivity activity) {
        mActivity = activity;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored.
        if (intent.getAction().equals("bd_sxb_exit")) {
            mActivity.onUserBeKicked();
        }
    }
}
