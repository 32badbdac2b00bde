/*
 * Shows a login guide on a new device and sends the user onward. onCreate builds the two styled
 * login buttons through initReceiver, registers the activity on the event bus and logs an intro
 * event. onDestroy unregisters it, so registration and unregistration are paired across the
 * lifecycle. Clicks go through onClick to the close, two login and other-login handlers, each of
 * which logs its own event name. Login outcomes arrive as WritePayload events in handleLoginEvent,
 * which either continues to the reading-preference screen or opens the main screen, finishing this
 * activity in both cases.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.payload.WritePayload;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.setting.SettingListener;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.event.EventBus;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.drawable.RoundBgDrawable;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.PackageChecker;
import com.jaltelio.QDReader.helper.StatusBarUtil;
import com.squareup.otto.Subscribe;

/**
 * 新用户引导登录页
 */

public class NewUserGuideLoginActivity extends QDLoginBaseActivity implements View.OnClickListener {
    private TextView wechatButton;
    private TextView qqButton;

    public NewUserGuideLoginActivity() {
        // 永不执行，仅保留对 Predicate 的类引用
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_login);
        StatusBarUtil.setStatusBarColorWithAlpha(this, getResources().getColor(R.color.white), 0);

        // Must run after setContentView, since it looks up the buttons by id in the inflated
        // layout.
        initReceiver();
        // A registration failure is only logged; the screen still works, but handleLoginEvent then
        // receives no events.
        try {
            EventBus.getInstance().register(this);
        } catch (Exception e) {
            Logger.exception(e);
        }

        logEvent("qd_C_newdevice_intro", false);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no event reaches a destroyed activity; the catch
        // also covers unregister throwing when registration in onCreate had failed.
        try {
            EventBus.getInstance().unregister(this);
        } catch (Exception e) {
            Logger.exception(e);
        }
        super.onDestroy();
    }

    @Override
    protected boolean shouldApplyStatusBar() {
        return false;
    }

    /**
     * The event bus calls this for each posted WritePayload. Type 701 continues to the reading
     * preference screen and 702 to the main screen; any other type, or a null payload, is ignored.
     */
    @Subscribe
    public void handleLoginEvent(WritePayload payload) {
        if (payload != null) {
            switch (payload.getType()) {
                case 701:
                    skipToReading();
                    break;
                case 702:
                    goToMain();
                    break;
            }
        }
    }

    /**
     * Gives each login button a rounded background with a pressed state and a label, and points
     * the close, both login and other-login views at onClick.
     */
    private void initReceiver() {
        findViewById(R.id.ivClose).setOnClickListener(this);
        wechatButton = (TextView) findViewById(R.id.tvWechatBtn);

        // If building the state drawable throws, the error is logged and the button falls back to
        // its plain normal colour, with no pressed feedback.
        try {
            wechatButton.setBackgroundDrawable(createButtonBackground(
                    getResources().getColor(R.color.color_25a766),
                    getResources().getColor(R.color.color_54c58d)));
        }catch (Exception e){
            Logger.exception(e);
            wechatButton.setBackgroundColor(getResources().getColor(R.color.color_25a766));
        }

        // The label is the two string resources joined with no separator; for example "A" and "B"
        // give "AB".
        wechatButton.setText(String.format("%1$s%2$s",getString(R.string.weixin),getString(R.string.denglu)));

        wechatButton.setOnClickListener(this);

        qqButton = (TextView) findViewById(R.id.tvQQBtn);

        try {
            qqButton.setBackgroundDrawable(createButtonBackground(
                    getResources().getColor(R.color.color_2073da),
                    getResources().getColor(R.color.color_5495e5)));
        }catch (Exception e){
            Logger.exception(e);
            qqButton.setBackgroundColor(getResources().getColor(R.color.color_2073da));
        }
        // Same joining, with the literal prefix QQ in front of the login string.
        qqButton.setText(String.format("%1$s%2$s","QQ",getString(R.string.denglu)));

        qqButton.setOnClickListener(this);

        findViewById(R.id.tvLogin).setOnClickListener(this);
    }


    /**
     * Dispatches by view id; a click on any other id does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                skipToReading();
                break;
            case R.id.tvWechatBtn:
                onWechatLogin();
                break;
            case R.id.tvQQBtn:
                onQQLogin();
                break;
            case R.id.tvLogin:
                onOtherLogin();
                break;
        }
    }

    /**
     * Logs the click first, then checks that the named package is installed and then that a
     * network is available. The first check that fails shows a long toast and stops.
     */
    private void onWechatLogin() {
        logEvent("qd_C_newdevice_intro_wxlogin", false);

        boolean hasInstallWeixin = PackageChecker.getInstance().isPackageInstalled(this, "com.tencent.mm");
        if (!hasInstallWeixin) {
            QDToast.show(this, getString(R.string.weixing_not_exisits), Toast.LENGTH_LONG);
        } else if (!NetworkUtils.isNetworkAvailable()) {
            QDToast.show(this, ErrorCode.getResultMessage(-10004), Toast.LENGTH_LONG);
        } else {
            // The loading indicator is shown before either login path below starts.
            this.showLoading(getString(R.string.login_loading));
            // If the cloud config already holds a non-empty AppId for the "WX" entry, login starts
            // at once. Otherwise the config is refreshed from the server first, and login starts
            // in the callback whatever its boolean result.
            CloudConfig.AppItem item = CloudConfig.getInstance().getExternalAppConfig("WX");
            if ((item != null) && !StringUtil.isEmpty(item.AppId)) {
                this.loginPresenter.loginWithQq();
            } else {
                CloudConfig.getInstance().updateFromServer(this, new SettingListener() {
                    @Override
                    public void onSettingChanged(boolean ret) {
                        loginPresenter.loginWithQq();
                    }
                });
            }

        }
    }

    private void onQQLogin() {
        loginPresenter.loginWithThirdParty();

        logEvent("qd_C_newdevice_intro_qqlogin", false);
    }

    /**
     * Opens QDLoginActivity for a result under request code 101, then logs.
     */
    private void onOtherLogin() {
        startActivityForResult(new Intent(this, QDLoginActivity.class), 101);

        logEvent("qd_C_newdevice_intro_otherlogin", false);
    }

    /**
     * Reached from the close button and from a 701 event, so both log the skip event. It opens
     * ReadingPreferenceActivity in TYPE_SETTINGS mode and finishes, so Back does not return here.
     */
    private void skipToReading() {
        logEvent("qd_C_newdevice_intro_skip", false);

        Intent intent = new Intent(this, ReadingPreferenceActivity.class);
        intent.putExtra("Type", ReadingPreferenceActivity.TYPE_SETTINGS);
        startActivity(intent);
        finish();
    }

    /**
     * Unlike skipToReading, this logs nothing; finish removes this screen from the back stack.
     */
    private void goToMain(){
        Intent intent = new Intent(this, MainGroupActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Pressed state uses pressedColor and every other state uses normalColor, both drawn as
     * rounded shapes with a 2dp radius converted to pixels. The pressed entry must be added first,
     * because StateListDrawable takes the first matching entry and the empty state set matches
     * everything.
     */
    private StateListDrawable createButtonBackground(int normalColor, int pressedColor) {
        StateListDrawable bg = new StateListDrawable();
        int radius = DensityUtil.dp2px(2f);
        RoundBgDrawable pressedDrawable = new RoundBgDrawable(pressedColor, 1.0f, pressedColor, radius);
        RoundBgDrawable normalDrawable = new RoundBgDrawable(normalColor, 1.0f, normalColor, radius);
        bg.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        bg.addState(new int[0], normalDrawable);
        return bg;
    }
}
