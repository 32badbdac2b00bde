/*
 * Lets the user turn eye protection on or off and tune two percentage values, blue and alpha, with
 * seek bars. initViews reads the saved values from QDConfig and seeds the labels and bars. It
 * shows the tuning panel only when DisplaySettings reports 1, and only then attaches the
 * listeners. Each bar change updates its label and passes the value to setEyeProtectionBlue or
 * setEyeProtectionAlpha, while the principle link opens a help page in the browser. Toggling shows
 * or hides the panel, calls toggleEyeProtection and reports one of two stats events.
 */
package com.jaltelio.QDReader.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.app.DisplaySettings;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.toggbutton.OnToggleChangedListener;
import com.jaltelio.QDReader.framework.widget.toggbutton.ToggleButton;

public class EyeProtectionSettingActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, OnToggleChangedListener {
    private LinearLayout settingLayout;
    private ToggleButton toggleButton;
    private TextView blueValueText;
    private TextView alphaValueText;
    private TextView resetText;
    private TextView principleText;
    private SeekBar blueSeekBar;
    private SeekBar alphaSeekBar;

    public EyeProtectionSettingActivity() {
        // Never runs; only keeps a reference to Predicate in this class
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUseToolbar(true);
        setContentView(R.layout.activity_eye_protection_setting);
        initViews();
    }

    protected boolean shouldApplyEyeProtection() {
        return false;
    }

    private void initViews() {
        toggleButton = (ToggleButton) findViewById(R.id.tbnSetEyeProtection);
        settingLayout = (LinearLayout) findViewById(R.id.setLayout);
        blueSeekBar = (SeekBar) findViewById(R.id.seekBlueValue);
        alphaSeekBar = (SeekBar) findViewById(R.id.seekAlphaValue);
        blueValueText = (TextView) findViewById(R.id.txvBlueValue);
        alphaValueText = (TextView) findViewById(R.id.txvAlphaValue);
        resetText = (TextView) findViewById(R.id.txvResetDefaultSetting);
        principleText = (TextView) findViewById(R.id.txvPrinciple);

        // Stored settings are strings, so each is parsed; with nothing stored, blue is 30 and
        // alpha is 5. A non-numeric stored string would make Integer.valueOf throw.
        int blue = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingEyeProBlueValue", "30"));
        int alpha = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingEyeProAlphaValue", "5"));
        // %d%% renders the number followed by a literal percent sign, so 30 becomes "30%".
        blueValueText.setText(String.format("%d%%", blue));
        alphaValueText.setText(String.format("%d%%", alpha));
        // These setProgress calls run before the listeners are attached below, so seeding the bars
        // never reaches onProgressChanged and saves nothing.
        blueSeekBar.setProgress(blue);
        alphaSeekBar.setProgress(alpha);

        // 1 means eye protection is switched on
        if (DisplaySettings.getEyeProtection() == 1) {
            toggleButton.setToggleOn();
            settingLayout.setVisibility(View.VISIBLE);
        } else {
            toggleButton.setToggleOff();
            settingLayout.setVisibility(View.GONE);
        }

        toggleButton.setOnToggleChanged(this);
        blueSeekBar.setOnSeekBarChangeListener(this);
        alphaSeekBar.setOnSeekBarChangeListener(this);
        resetText.setOnClickListener(this);
        principleText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.txvResetDefaultSetting:
                // Same defaults as the reads in initViews. setProgress fires onProgressChanged
                // when the value changes, and that saves the value and updates the label.
                alphaSeekBar.setProgress(Integer.parseInt("5"));
                blueSeekBar.setProgress(Integer.parseInt("30"));
                break;
            case R.id.txvPrinciple:
                openBrowser(Urls.getEyeProtectionUrl());
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so changes made in code also update the label and save the
        // value. The two bars share this handler and are told apart by view id.
        switch (seekBar.getId()) {
            case R.id.seekBlueValue:
                blueValueText.setText(String.format("%d%%", progress));
                setEyeProtectionBlue(progress);
                break;
            case R.id.seekAlphaValue:
                alphaValueText.setText(String.format("%d%%", progress));
                setEyeProtectionAlpha(progress);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onToggleChanged(boolean on) {
        // The tuning panel is visible only while the toggle is on.
        if (on) {
            settingLayout.setVisibility(View.VISIBLE);
        } else {
            settingLayout.setVisibility(View.GONE);
        }
        toggleEyeProtection();

        // The state is read after toggleEyeProtection has run, so the event matches the state
        // after the change: 1 picks qd_D57 and anything else picks qd_D58.
        String experiment = DisplaySettings.getEyeProtection() == 1 ? "qd_D57" : "qd_D58";
        StatsReporter.track(experiment, false);
    }
}
