/*
 * Shows the user-center profile screen: a settings icon that opens MoreActivity, a message icon
 * that opens MsgListActivity, an account view, and a bubble showing the unread message count. The
 * account view reports counts through onCountChanged, which drives the bubble. While the fragment
 * is started, a broadcast receiver listens for new-message broadcasts. For an unread item it sets
 * the app-wide unread flag and refreshes the account view. The host activity is captured in
 * onActivityCreated and is needed by the click handlers, the receiver registration and onStop.
 */
package com.jaltelio.QDReader.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.textview.BubbleTextView;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.BooleanCallback;
import com.jaltelio.QDReader.ui.activity.MoreActivity;
import com.jaltelio.QDReader.ui.activity.MsgListActivity;
import com.jaltelio.QDReader.ui.view.CountListener;
import com.jaltelio.QDReader.ui.view.QDUserCenterAccountView;

public class ProfileFragment extends BaseVisibleFragment implements
        View.OnClickListener, CountListener {
    private View rootView;
    /**
     * Host activity, set in onActivityCreated; used to start screens, log events and register or
     * unregister the receiver.
     */
    private BaseActivity activity;
    private QDUserCenterAccountView accountView;
    private View settingIcon;
    private ImageView msgIcon;
    private BubbleTextView msgCountView;
    /**
     * Forwarded to the account view only inside onCreateView, so a callback set after that takes
     * effect only the next time the view is created.
     */
    private BooleanCallback checkInCallback;

    public ProfileFragment() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();
        activity.logEvent("qd_P_UserCenter", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        accountView = (QDUserCenterAccountView) rootView.findViewById(R.id.mUserCenterView);
        settingIcon = rootView.findViewById(R.id.mSettingIcon);
        msgIcon = (ImageView) rootView.findViewById(R.id.imgMsg);
        msgIcon.setOnClickListener(this);
        msgCountView = (BubbleTextView) rootView.findViewById(R.id.msgCount);
        msgCountView.setBubbleStyle(getResources().getColor(R.color.color_d23e3b), R.drawable.bubble_shape_ffffff);
        // The bubble starts hidden and appears only once onCountChanged reports a non-zero count.
        msgCountView.setVisibility(View.GONE);
        bindListeners();
        // Applies a callback given through setCheckInCallback before the view was created.
        if (checkInCallback != null) {
            accountView.setUpdateCheckInStatusCallBack(checkInCallback);
        }
        refreshAccount();
        return rootView;
    }


    private void bindListeners() {
        settingIcon.setOnClickListener(this);
        accountView.setUnreadMsgCountListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mSettingIcon) {
            Intent intent = new Intent();
            intent.setClass(activity, MoreActivity.class);
            startActivity(intent);
            activity.logEvent("qd_D23", false);
        } else if (v.getId() == R.id.imgMsg) {
            Intent intent = new Intent();
            intent.setClass(activity, MsgListActivity.class);
            activity.startActivity(intent);
            // Opening the message list clears the app-wide unread flag that the receiver sets.
            AppConfig.getInstance().setHasUnreadMessage(false);
            activity.logEvent("qd_D08", false);
        }
    }

    /**
     * Differs from refreshAccount only in the flag passed to setRefreshingInternal; both do
     * nothing before onCreateView has set accountView.
     */
    public void reloadData() {
        if (accountView != null) {
            accountView.setRefreshingInternal(true);
            Logger.d("ProfileFragment  onReload  ");
        }
    }

    public void refreshAccount() {
        if (accountView != null) {
            accountView.setRefreshingInternal(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    public void setCheckInCallback(BooleanCallback checkInCallback){
        this.checkInCallback = checkInCallback;
    }

    @Override
    public void onStop() {
        // Must stay paired with the registration in onStart(). unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        activity.unregisterReceiver(receiver);
        super.onStop();
    }

    @Override
    public void onStart() {
        // Registered on the host activity, so broadcasts arrive only between onStart and onStop.
        registerMessageReceiver();
        super.onStart();
    }


    public void registerMessageReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.jaltelio.QDReader.message.NEW");
            activity.registerReceiver(receiver, filter);
        } catch (Exception ex) {
            Logger.exception(ex);
        }
    }

    /**
     * Reacts only to the new-message action, and only when the Parcelable extra "data" is an
     * unread MessageItem. Other actions, a null intent or a missing extra are ignored, and
     * exceptions while reading the extra are logged.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        {
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = null;
            if (intent != null) {
                action = intent.getAction();
            }
            if (!TextUtils.isEmpty(action)) {
                if ("com.jaltelio.QDReader.message.NEW".equals(action)) {
                    try {
                        MessageItem item = intent
                                .getParcelableExtra("data");
                        if (item != null && item.isUnread()) {
                            AppConfig.getInstance().setHasUnreadMessage(true);
                            refreshAccount();
                        }
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                }

            }

        }
    };

    @Override
    public void onCountChanged(int count) {
        updateMsgCount(count);
    }

    private void updateMsgCount(int count) {
        // Zero hides the bubble; any other value shows it, capped at 99, so a count of 150 is
        // shown as "99".
        if (count == 0) {
            msgCountView.setVisibility(View.GONE);
        } else {
            msgCountView.setVisibility(View.VISIBLE);
            if (count > 99) {
                msgCountView.setText(String.valueOf(99));
            } else {
                msgCountView.setText(String.valueOf(count));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the account view each time the fragment returns to the foreground.
        refreshAccount();
    }

}
