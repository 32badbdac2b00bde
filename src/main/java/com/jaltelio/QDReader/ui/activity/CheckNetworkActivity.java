/*
 * Runs a network diagnosis against a fixed list of hosts and shows the output as it arrives; a
 * share button sends the report and copies it to the clipboard. A static block tries once per
 * process to load the native "tracepath" library, and only a successful load sets tracerLoaded.
 * onCreate seeds resultBuffer with a start message, picks the hosts by language and starts a
 * NetworkTracer with this activity as its listener. onTraceOutput appends each chunk to the
 * buffer, onTraceComplete appends the end message and hides the spinner, and onDestroy stops the
 * tracer.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import android.widget.Toast;
import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.network.traceroute.NetworkTracer;
import com.jaltelio.QDReader.core.network.traceroute.TraceRouteListener;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.progressbar.CircleProgressBar;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

import java.util.ArrayList;
import java.util.List;

public class CheckNetworkActivity extends BaseActivity implements TraceRouteListener {
    TextView networkInfoView;
    private CircleProgressBar loadingView;
    /**
     * Holds the whole report so far; the text view is reset to the full buffer after each append.
     */
    private StringBuffer resultBuffer;

    private String[] hosts;

    private static boolean tracerLoaded;

    private NetworkTracer tracer;

    static {
        try {
            // Load failures are only printed, so the activity still opens with tracerLoaded left
            // false.
            System.loadLibrary("tracepath");
            tracerLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CheckNetworkActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_network_layout);
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The share chooser is started first; an exception there skips the clipboard copy
                // and the toast, and is only logged.
                try {
                    shareReport();

                    // API level 11 introduced android.content.ClipboardManager; older devices use
                    // the text clipboard service instead.
                    if (Build.VERSION.SDK_INT >= 11) {
                        ClipboardManager clipboardManager = (ClipboardManager) CheckNetworkActivity.this.getSystemService(CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText(null, networkInfoView.getText());
                        clipboardManager.setPrimaryClip(clipData);
                    } else {
                        android.text.ClipboardManager cmb = (android.text.ClipboardManager) CheckNetworkActivity.this.getSystemService(CLIPBOARD_SERVICE);
                        cmb.setText(networkInfoView.getText());
                    }
                    QDToast.show(CheckNetworkActivity.this, getString(R.string.fuzhidaojianqieban), Toast.LENGTH_SHORT, ToastHelper.getToastTag(CheckNetworkActivity.this));
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
        });
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        loadingView = (CircleProgressBar) findViewById(R.id.loading_view);
        loadingView.setVisibility(View.VISIBLE);
        networkInfoView = (TextView) findViewById(R.id.network_info);
        resultBuffer = new StringBuffer(getString(R.string.zhenduankaishi));
        networkInfoView.setText(resultBuffer);
        initHosts();
        startNetworkTrace();
    }

    private void initHosts() {
        try {
            // A "tw" language selects the -tw hosts; the stats host is the same in both lists. Any
            // exception falls back to the default list, so hosts is never null when the trace
            // starts.
            String channel = ScreenUtil.getLanguage();
            if (!TextUtils.isEmpty(channel) && channel.equals("tw")) {
                hosts = new String[]{"api-tw.app.example", "stats.app.example", "mobile-tw.app.example", "web-tw.app.example"};
            } else {
                hosts = new String[]{"api.app.example", "stats.app.example", "mobile.app.example", "web.app.example"};
            }
        } catch (Exception ex) {
            hosts = new String[]{"api.app.example", "stats.app.example", "mobile.app.example", "web.app.example"};
        }
    }

    private void startNetworkTrace() {
        // The tracer is built once and reused; an empty array is passed to startTrace.
        if (tracer == null) {
            tracer = new NetworkTracer(getApplicationContext(), hosts, this);
            tracer.setTraceEnabled(true);
        }
        tracer.startTrace(new String[]{});
    }


    @Override
    public void onTraceOutput(String output) {
        resultBuffer.append(output);
        networkInfoView.setText(resultBuffer);
    }

    @Override
    public void onTraceComplete(String result) {
        networkInfoView.setText(result);
        // The end message goes into the same buffer, so the screen keeps the full running output
        // followed by the end text.
        resultBuffer.append(getString(R.string.zhenduanjieshu));
        networkInfoView.setText(resultBuffer);
        // Hiding the progress bar here is the only signal to the user that the diagnosis has
        // finished.
        loadingView.setVisibility(View.GONE);
        List<String> urls = new ArrayList<>();
        urls.add("http://cellular.app.example");
        urls.add("http://stats.app.example");
        urls.add("http://mobile.app.example");
        urls.add("http://api.app.example");
        urls.add("http://web.app.example");
    }

    protected void onDestroy() {
        super.onDestroy();
        if (tracer != null) {
            tracer.stopTrace();
        }
    }

    /**
     * Sends the report text currently on screen, the same text the click handler then copies.
     * FLAG_ACTIVITY_NEW_TASK is set on the send intent, and the chooser title repeats the subject
     * string.
     */
    final void shareReport() {
        Intent mIntent = new Intent(Intent.ACTION_SEND);
        mIntent.setType("text/*");
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.baogao_wangluo));
        mIntent.putExtra(Intent.EXTRA_TEXT, networkInfoView.getText());
        startActivity(Intent.createChooser(mIntent, getString(R.string.baogao_wangluo)));
    }


}
