/*
 * Shows how much disk space two groups of cached data use and lets the user wipe either group
 * after a confirmation dialog. When the screen opens, initViews measures the audio directory and
 * the combined size of two other cache directories, writes the formatted sizes into two labels,
 * and makes the activity the click listener for both rows. onClick picks the row by view id and
 * opens a two-button dialog. The confirm button records a stats event, deletes that group's
 * directories, shows a toast and sets the label to "0 B". The cancel button only closes the
 * dialog.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.audiobook.util.AudioUtils;
import com.jaltelio.QDReader.audiobook.util.FileUtils;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.cache.CacheManager;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.file.FileUtil;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.DialogHelper;

import java.io.File;

/**
 * Both rows share this one listener, so onClick must tell them apart by view id.
 */
public class ClearCacheActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout clearAudioLayout;
    private RelativeLayout clearOtherLayout;
    /**
     * These labels are package-private and are written by the anonymous dialog listeners after a
     * deletion.
     */
    TextView audioSizeText;
    TextView otherSizeText;

    public ClearCacheActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setUseToolbar(true);
        this.setContentView(R.layout.activity_clear_cache);
        // This must run after setContentView, because findViewById can only find the rows once the
        // layout is inflated; earlier it would return null and the setOnClickListener calls would
        // throw.
        this.initViews();
    }

    private void initViews() {
        this.clearAudioLayout = this.findViewById(R.id.rl_clear_audio);
        this.clearOtherLayout = this.findViewById(R.id.rl_clear_other);
        this.audioSizeText = this.findViewById(R.id.tv_clear_audio);
        this.otherSizeText = this.findViewById(R.id.tv_clear_other);
        this.clearAudioLayout.setOnClickListener(this);
        this.clearOtherLayout.setOnClickListener(this);
        // Sizes are measured once, on the calling thread, when the screen is created, and are not
        // refreshed afterwards.
        long audioSize = FileUtils.getDirSize(new File(PathConfig.getAudioPath()));
        this.audioSizeText.setText(AudioUtils.formatFileSize(audioSize));
        // The two directories are shown as a single total, so 3 MB plus 2 MB appears as one
        // formatted value for 5 MB.
        long otherSize = FileUtils.getDirSize(new File(PathConfig.getOtherCachePath())) + FileUtils.getDirSize(new File(PathConfig.getExtraCachePath()));
        this.otherSizeText.setText(AudioUtils.formatFileSize(otherSize));
    }

    @Override
    public void onClick(View view) {
        // Only the two row ids are handled, and a click with any other id does nothing.
        switch(view.getId()) {
            case R.id.rl_clear_audio:
                // Nothing is deleted until the user confirms, because the deletion lives only in
                // the positive listener.
                DialogHelper.showTwoButtonDialog(this, this.getResources().getString(R.string.clear_cache_audio), "", this.getResources().getString(R.string.queding), this.getResources().getString(R.string.quxiao), new DialogInterface.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Predicate.class);
                        }
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StatsReporter.track("qd_A104", false);
                        // The whole audio directory is removed recursively.
                        FileUtil.deleteRecursively(new File(PathConfig.getAudioPath()));
                        QDToast.show(ClearCacheActivity.this, ClearCacheActivity.this.getResources().getString(R.string.yi_chenggong_qingchu), true, ToastHelper.getToastTag(ClearCacheActivity.this));
                        // The label is set to a fixed "0 B" rather than measured again, so it can
                        // differ from the disk if some files were not deleted, until the screen is
                        // reopened.
                        audioSizeText.setText("0 B");
                    }
                }, new DialogInterface.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Predicate.class);
                        }
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only closes the dialog and leaves files and labels untouched.
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.rl_clear_other:
                DialogHelper.showTwoButtonDialog(this, this.getResources().getString(R.string.shifou_qingchu_huancun), "", this.getResources().getString(R.string.queding), this.getResources().getString(R.string.quxiao), new DialogInterface.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Predicate.class);
                        }
                    }

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        StatsReporter.track("qd_D30", false);
                        FileUtil.deleteRecursively(new File(PathConfig.getOtherCachePath()));
                        FileUtil.deleteRecursively(new File(PathConfig.getExtraCachePath()));
                        // The in-memory cache store is emptied too, so entries held in memory do
                        // not stay in use after their files are gone.
                        CacheManager.getCacheStore().clear();
                        QDToast.show(ClearCacheActivity.this, ClearCacheActivity.this.getResources().getString(R.string.yi_chenggong_qingchu), true, ToastHelper.getToastTag(ClearCacheActivity.this));
                        otherSizeText.setText("0 B");
                    }
                }, new DialogInterface.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Predicate.class);
                        }
                    }

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // As with the audio dialog, cancelling only closes the dialog.
                        dialogInterface.dismiss();
                    }
                });
        }

    }
}
