/*
 * Shows and edits the user's message push preferences. Three toggles are backed by string settings
 * in QDConfig: readSwitches loads them into int fields, showSwitchStates draws them, and each
 * toggle's listener writes the new value back at once. A fourth "update remind" state lives on the
 * server. It is fetched asynchronously and shown only as a label, and tapping its row opens
 * UpDateActivity for a logged-in user or the login screen otherwise. Both onCreate and onResume
 * run the read, draw and fetch steps, so changes made on other screens show when the user returns.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.toggbutton.OnToggleChangedListener;
import com.jaltelio.QDReader.framework.widget.toggbutton.ToggleButton;

import org.json.JSONObject;

public class MsgSettingActivity extends BaseActivity implements View.OnClickListener {

    private View backButton;
    private ToggleButton socialToggle, systemToggle, signMindToggle;
    /**
     * Each holds the stored code for one toggle: 0 means on and 1 means off, matching the strings
     * kept in QDConfig.
     */
    int socialMsgSwitch, systemMsgSwitch, signMindMsgSwitch;
    QDConfig config;
    private RelativeLayout updateMindLayout;
    TextView updateSwitchStatus;
    /**
     * Starts true, so the label reads "on" until a server reply arrives. A failed request leaves
     * it at its last value.
     */
    boolean updateMindOn = true;

    public MsgSettingActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_setting);
        initViews();
    }

    private void initViews() {
        backButton = findViewById(R.id.btnBack);
        socialToggle = (ToggleButton) findViewById(R.id.cbxSocialityMsg);
        systemToggle = (ToggleButton) findViewById(R.id.cbxSystemMsg);
        signMindToggle = (ToggleButton) findViewById(R.id.cbxSignUpdateRemind);
        updateMindLayout = (RelativeLayout) findViewById(R.id.update_mind);
        updateSwitchStatus = (TextView) findViewById(R.id.update_switch_status);
        backButton.setOnClickListener(this);
        updateMindLayout.setOnClickListener(this);
        socialToggle.setOnToggleChanged(socialListener);
        systemToggle.setOnToggleChanged(systemListener);
        signMindToggle.setOnToggleChanged(signMindListener);
        // config must be set before readSwitches, which reads every switch from it.
        config = QDConfig.getInstance();
        // readSwitches must run before showSwitchStates, because showSwitchStates only reads the
        // int fields that readSwitches fills.
        readSwitches();
        showSwitchStates();
        fetchUpdateMindState();
    }

    private void readSwitches() {
        // When nothing is stored, the social and system switches default to "0" (on) and the
        // sign-remind switch to "1" (off).
        String socialDirectionSwitch = config.GetSetting("SettingSocialityMsgSwitchKey", String.valueOf(0));
        String systemWaykSwitch = config.GetSetting("SettingSystemMsgSwitchKey", String.valueOf(0));
        String signMindSwitch = config.GetSetting("SettingSignMindMsgSwitchKey", String.valueOf(1));
        socialMsgSwitch = Integer.parseInt(socialDirectionSwitch);
        Logger.e("isSocialMsgPushOn:" + socialMsgSwitch);
        systemMsgSwitch = Integer.parseInt(systemWaykSwitch);
        Logger.e("isSystemMsgPushOn:" + systemMsgSwitch);
        signMindMsgSwitch = Integer.parseInt(signMindSwitch);
        Logger.e("isSignMindPushOn:" + signMindMsgSwitch);
    }

    private void fetchUpdateMindState() {
        // The client is built with cookies and debug output turned off, and a new one is built on
        // each fetch.
        QDHttpClient httpClient = new HttpClientBuilder().setCookieEnabled(false).setDebug(false).build();
        String url = Urls.getBookUpdatePushStateUrl();
        // The reply is asynchronous, so showSwitchStates has already drawn the label from the
        // old updateMindOn. The label is redrawn when the reply arrives.
        httpClient.postAsyncWithValues(toString(), url, null, new HttpCallback() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                JSONObject obj = resp.getJson();
                // optBoolean yields false when "Data" is absent or not a boolean, so such a reply
                // is shown as "off".
                updateMindOn = obj.optBoolean("Data");
                Logger.e("isUpdateMindPushOn:" + updateMindOn);
                String status = updateMindOn ? getString(R.string.message_center_setting_update_remind_status_on) :
                        getString(R.string.message_center_setting_update_remind_status_off);
                updateSwitchStatus.setText(status);
            }

            @Override
            public void onError(QDHttpResp resp) {
                // Only logs. The field and the label keep whatever they showed before.
                Logger.e("initState:error");
            }
        });
    }

    private void showSwitchStates() {
        // a stored value of 0 means the push switch is on
        if (socialMsgSwitch == 0) {
            socialToggle.setToggleOn();
        } else {
            socialToggle.setToggleOff();
        }
        if (systemMsgSwitch == 0) {
            systemToggle.setToggleOn();
        } else {
            systemToggle.setToggleOff();
        }
        if (signMindMsgSwitch == 0) {
            signMindToggle.setToggleOn();
        } else {
            signMindToggle.setToggleOff();
        }
        // The label uses the same on/off strings as the success callback, so the first draw and a
        // later redraw look the same.
        String status = updateMindOn ? getString(R.string.message_center_setting_update_remind_status_on) :
                getString(R.string.message_center_setting_update_remind_status_off);
        updateSwitchStatus.setText(status);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack: {
                finish();
            }
            break;
            case R.id.update_mind: {
                // The update page opens only when checkLogin(false) returns true. Any other result
                // sends the user to the login screen without tracking.
                if (checkLogin(false)) {
                    StatsReporter.track("qd_D64", false);
                    Intent intent = new Intent();
                    intent.setClass(MsgSettingActivity.this, com.jaltelio.QDReader.ui.activity.UpDateActivity.class);
                    startActivity(intent);
                } else {
                    startLoginActivity();
                }
            }
            break;
        }
    }

    OnToggleChangedListener socialListener = new OnToggleChangedListener() {
        @Override
        public void onToggleChanged(boolean on) {
            // This is the inverse of the read mapping: on is stored as 0 and off as 1. It is saved
            // at once, so the next readSwitches sees it.
            socialMsgSwitch = on ? 0 : 1;
            Logger.e("isSocialMsgPushOn:" + socialMsgSwitch);
            if (on) {
                StatsReporter.track("qd_D60", false);
            } else {
                StatsReporter.track("qd_D61", false);
            }
            // The code is stored as a string so that readSwitches can parse it back with
            // Integer.parseInt. For example, switching off saves "1", which is read back as 1 and
            // drawn as off.
            config.SetSetting("SettingSocialityMsgSwitchKey", String.valueOf(socialMsgSwitch));
        }
    };

    OnToggleChangedListener systemListener = new OnToggleChangedListener() {
        @Override
        public void onToggleChanged(boolean on) {
            // Same inverse mapping as the social listener: on is saved as "0" and off as "1".
            systemMsgSwitch = on ? 0 : 1;
            Logger.e("isSystemMsgPushOn:" + systemMsgSwitch);
            if (on) {
                StatsReporter.track("qd_D62", false);
            } else {
                StatsReporter.track("qd_D63", false);
            }
            config.SetSetting("SettingSystemMsgSwitchKey", String.valueOf(systemMsgSwitch));
        }
    };

    OnToggleChangedListener signMindListener = new OnToggleChangedListener() {
        @Override
        public void onToggleChanged(boolean on) {
            // Same mapping again. Because the default read for this key is "1", the toggle shows
            // off until the user first turns it on.
            signMindMsgSwitch = on ? 0 : 1;
            Logger.e("isSignMindPushOn:" + signMindMsgSwitch);
            if (on) {
                StatsReporter.track("qd_D65", false);
            } else {
                StatsReporter.track("qd_D66", false);
            }
            config.SetSetting("SettingSignMindMsgSwitchKey", String.valueOf(signMindMsgSwitch));
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch Android calls onResume right after onCreate, so the read, draw and
        // server fetch run a second time. On later returns, only these calls refresh the screen.
        readSwitches();
        showSwitchStates();
        fetchUpdateMindState();
    }
}
