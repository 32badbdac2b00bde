/*
 * Offers the user three choices after a crash: restart, open a help page, or exit. It is a plain
 * Activity rather than the app's BaseActivity. Each of the three buttons records a stats event and
 * then closes this screen. The restart path also launches a new activity chosen from the intent
 * that opened this one.
 */
package com.jaltelio.QDReader.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.QDCrashManager;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.webview.QDBrowserActivity;

public class QDCrashHandleActivity extends Activity implements View.OnClickListener {

    private TextView restartButton;
    private TextView feedbackButton;
    private TextView exitButton;

    public QDCrashHandleActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The cookie sync manager is created and the user agent is set before super.onCreate, so
        // both are in place before the feedback button can open a web page.
        com.tencent.smtt.sdk.CookieSyncManager.createInstance(this);
        AppConfig.getInstance().setUserAgent("Mozilla/mobile");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crash_handle_activity_layout);
        // Records that the crash screen was shown.
        StatsReporter.track("qd_P_Crash", true);
        restartButton = (TextView) findViewById(R.id.restart_button);
        restartButton.setOnClickListener(this);
        feedbackButton = (TextView) findViewById(R.id.crash_button_feedback);
        feedbackButton.setOnClickListener(this);
        exitButton = (TextView) findViewById(R.id.exit_button);
        exitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.restart_button:
                StatsReporter.track("qd_O12", true);
                // The restart target is read from the intent that launched this screen. When no
                // class is found, no activity is started and the screen just closes.
                Class<?> cls = QDCrashManager.getRestartClass(getIntent());
                if (cls != null){
                        QDCrashManager.restart(this, new Intent(this, cls), null);
                    }
                finish();
                break;
            case R.id.crash_button_feedback:
                StatsReporter.track("qd_O10", true);
                // Opens the in-app browser on the crash help page, passing the address in the
                // "Url" extra.
                Intent intent = new Intent(this, QDBrowserActivity.class);
                intent.putExtra("Url", "http://apps.books.example/help/crash");
                startActivity(intent);
                finish();
                break;
            case R.id.exit_button:
                StatsReporter.track("qd_O11", true);
                finish();
                break;
        }
    }
}
