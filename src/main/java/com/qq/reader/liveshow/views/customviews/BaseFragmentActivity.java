/*
 * FragmentActivity version of BaseActivity. onCreate registers a FragmentExitBroadcastReceiver for
 * "bd_sxb_exit", which calls onUserBeKicked, and onDestroy unregisters it. onUserBeKicked is final
 * here, so subclasses cannot replace it.
 */
package com.qq.reader.liveshow.views.customviews;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.android.internal.util.Predicate;

public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Kept so onDestroy unregisters the same instance that onCreate registered.
     */
    private BroadcastReceiver pro;

    public BaseFragmentActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pro = new FragmentExitBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("bd_sxb_exit");
        registerReceiver(pro, filter);
    }

    /**
     * 被踢出房间
     */
    final void onUserBeKicked() {
    }

    @Override
    protected void onDestroy() {
        // Any unregister failure is ignored so super.onDestroy still runs.
        try {
            unregisterReceiver(pro);
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
