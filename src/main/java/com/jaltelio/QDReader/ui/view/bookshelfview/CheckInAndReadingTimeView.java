/*
 * Shows a bookshelf card that either offers the daily check-in, with the count of consecutive
 * check-in days, or shows the total reading time once the user has checked in. The loginState
 * field records which panel was last shown. bindData compares it with the current login and
 * check-in status from UserCheckInApi to decide what to refresh. Network results arrive through
 * CheckInLoadCallback and CheckInRequestCallback, which call the package-visible show methods. The
 * constructor casts its context to BaseActivity, so the card can only be created from such an
 * activity.
 */
package com.jaltelio.QDReader.ui.view.bookshelfview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.bll.helper.RemoteNotifyHelp;
import com.jaltelio.QDReader.component.api.UserCheckInApi;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.dao.ReadTimeStore;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

public class CheckInAndReadingTimeView extends RelativeLayout implements View.OnClickListener {
    /**
     * Created lazily by CheckInLoadCallback and kept here so later loads reuse the same helper.
     */
    RemoteNotifyHelp remoteNotifyHelper;

    private TextView readingTimeText;
    private TextView checkInCountText;
    private View readingTimeLayout;
    private View checkInLayout;
    private View checkInButton;

    /**
     * Used for login checks, the login dialog and opening browser pages, and also read by
     * CheckInRequestCallback.
     */
    BaseActivity activity;
    /**
     * Set each time the check-in panel is shown. bindData compares it with the current time to
     * decide whether the reading-time panel is still from the same day.
     */
    private long lastCheckInTime;
    /**
     * Set when the check-in page is opened in the browser, so the next bindData that finds no
     * state change reloads check-in data. Each load clears it.
     */
    private boolean pendingReload = false;
    /**
     * Holds the panel state rather than only login: -1 logged out, 1 check-in panel shown, 2
     * reading time shown, and 0 until the first panel appears.
     */
    private int loginState;

    public CheckInAndReadingTimeView(Context context) {
        super(context);
        activity = (BaseActivity) context;
        initView();
        initData();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutCheckIn:
                openCheckInPage();
                break;
            case R.id.layoutCheckInBtn:
                onCheckInClicked();
                break;
        }
    }

    private void initView() {
        Context context = getContext();
        setPadding(0, 0, 0, 0);
        View view = LayoutInflater.from(context).inflate(R.layout.reading_time_layout, null);
        view.setBackgroundResource(R.color.color_77eee4d9);
        readingTimeLayout = view.findViewById(R.id.layoutReadingTime);
        readingTimeText = readingTimeLayout.findViewById(R.id.tvMain);
        checkInLayout = view.findViewById(R.id.layoutCheckIn);
        checkInLayout.setOnClickListener(this);
        checkInCountText = checkInLayout.findViewById(R.id.layoutCheckInCount);
        checkInButton = checkInLayout.findViewById(R.id.layoutCheckInBtn);
        checkInButton.setOnClickListener(this);

        // Placeholders until data arrives: zero minutes and "--" days.
        readingTimeText.setText(String.format(
                "%1$d%2$s",
                0,
                getStringSafe(R.string.fen)));
        checkInCountText.setText(String.format(getStringSafe(R.string.lianqian_tian), "--"));

        addView(view, LayoutParams.MATCH_PARENT, DensityUtil.dp2px(86f));
    }

    private void initData() {
        if (isLoggedIn()) {
            loadCheckInData();
        } else {
            showLoggedOut();
        }
    }

    public void bindData() {
        Logger.d("CheckInAndReadingTimeView", "Bind data.");
        boolean isLogin = isLoggedIn();
        boolean isCheckingIn = UserCheckInApi.getInstance().isTodayCheckIn();
        // The branches are tested in order. Example: a card in state 2 for a user who is still
        // logged in and checked in skips the first four branches and reaches the same-day test. If
        // lastCheckInTime was on an earlier day, the data is reloaded.
        if (loginState != -1 && !isLogin) {
            Logger.d("CheckInAndReadingTimeView", "login status changed(true --> false).");
            showLoggedOut();
        } else if (loginState == -1 && isLogin) {
            Logger.d("CheckInAndReadingTimeView", "login status changed(false --> true).");
            loadCheckInData();
        } else if (loginState != 1 && !isCheckingIn && isLogin) {
            Logger.d("CheckInAndReadingTimeView", "Checkin status changed(true --> false).");
            showCheckInPending();
        } else if (loginState == 1 && isCheckingIn) {
            Logger.d("CheckInAndReadingTimeView", "Checkin status changed(false --> true).");
            showReadingTime();
        } else if (loginState == 2) {
            if (FormatUtils.isSameDay(lastCheckInTime, System.currentTimeMillis())) {
                showReadingTime();
            } else {
                loadCheckInData();
            }
        } else {
            if (pendingReload) {
                loadCheckInData();
            }
        }
    }

    public void relogin() {
        Logger.d("CheckInAndReadingTimeView", "relogin.");
        loadCheckInData();
    }

    private void loadCheckInData() {
        Logger.d("CheckInAndReadingTimeView", "Load check in data.");
        // Without a network the check-in panel is shown at once. The request below still goes out,
        // and its failure callback shows the same panel.
        if(!NetworkUtils.isNetworkAvailable()) {
            showCheckInPending();
        }
        pendingReload = false;
        UserCheckInApi.getInstance().loadCheckInInfo(
                AppHolder.getApplication(),
                true,
                new CheckInLoadCallback(this));
    }

    private void showLoggedOut() {
        loginState = -1;
        if (readingTimeLayout.getVisibility() != View.GONE) {
            readingTimeLayout.setVisibility(View.GONE);
        }
        checkInCountText.setText(String.format(getStringSafe(R.string.lianqian_tian), "--"));
        if (checkInLayout.getVisibility() != View.VISIBLE) {
            checkInLayout.setVisibility(View.VISIBLE);
        }
    }

    final void showCheckInPending() {
        loginState = 1;
        lastCheckInTime = System.currentTimeMillis();
        if (readingTimeLayout.getVisibility() != View.GONE) {
            readingTimeLayout.setVisibility(View.GONE);
        }
        int count = UserCheckInApi.getInstance().getCheckInWithoutBreak();
        // Clamps the streak to 0..999; for example, 1500 becomes 999 and -3 becomes 0.
        count = Math.max(count > 999 ? 999 : count, 0);
        checkInCountText.setText(String.format(getStringSafe(R.string.lianqian_tian), String.valueOf(count)));
        if (checkInLayout.getVisibility() != VISIBLE)
            checkInLayout.setVisibility(View.VISIBLE);
    }

    final void showReadingTime() {
        loginState = 2;
        if (checkInLayout.getVisibility() != View.GONE) {
            checkInLayout.setVisibility(View.GONE);
        }
        // The total is taken as milliseconds. Example: 5,000,000 ms gives 5000 s and 83 min, so 1
        // hour and 23 minutes. 150,000 ms gives 150 s, 2 min and 0 hours, so minutes only. Under
        // 60 s the minutes stay 0.
        long times = ReadTimeStore.getTotalReadTime(false);
        long second = 0, mins = 0, hours = 0;
        if (times > 0) {
            second = times / (1000);
            if (second >= 60) {
                mins = second / 60;
                if (mins >= 60) {
                    mins = mins % 60;
                    hours = second / 60 / 60;
                }
            }
        }
        if (hours > 0) {
            readingTimeText.setText(String.format(
                    "%1$d%2$s%3$d%4$s",
                    hours,
                    getStringSafe(R.string.shi),
                    mins,
                    getStringSafe(R.string.fen)));
        } else {
            readingTimeText.setText(String.format(
                    "%1$d%2$s",
                    mins,
                    getStringSafe(R.string.fenzhong)));
        }
        if (readingTimeLayout.getVisibility() != VISIBLE)
            readingTimeLayout.setVisibility(View.VISIBLE);
    }

    private void onCheckInClicked() {
        // The network check comes first, so an offline user gets the error toast even when logged
        // out.
        if(!NetworkUtils.isNetworkAvailable()) {
            QDToast.show(activity,
                    ErrorCode.getResultMessage(-10004),
                    Toast.LENGTH_LONG);
            return;
        }
        if (!isLoggedIn()) {
            // For free-reading users, the new-user training bar is suppressed before the login
            // dialog opens.
            if (CloudConfig.getInstance().isFreeReadingUser()) {
                BookShelfNewUserTrainingView.suppressTraining();
            }
            showLoginPrompt();
            return;
        }
        StatsReporter.track("qd_A106", false);
        final ImageView loadingImg = checkInLayout.findViewById(R.id.ivLoading);
        loadingImg.setImageResource(R.drawable.v6_progressbar_loading);
        loadingImg.setVisibility(View.VISIBLE);
        // The spinner turns once every 800 ms until CheckInRequestCallback ends the animator and
        // hides the icon.
        final ValueAnimator animator = ObjectAnimator.ofFloat(loadingImg, "rotation", 0f, 360f);
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        UserCheckInApi.getInstance().checkIn(AppHolder.getApplication(),
                new CheckInRequestCallback(this, animator, loadingImg));
    }

    private void openCheckInPage() {
        pendingReload = true;
        activity.openBrowser(Urls.getUserCheckInWithFooterUrl());
    }

    private boolean isLoggedIn() {
        return activity != null && activity.isLoggedIn();
    }

    private void showLoginPrompt() {
        if (activity != null) {
            activity.startLoginDialog();
        }
    }

    final String getStringSafe(int resId) {
        // Returns an empty string when there is no context; CheckInRequestCallback also uses it
        // for its toasts.
        return getContext() != null ? getContext().getString(resId) : "";
    }
}
