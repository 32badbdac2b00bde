/*
 * Shows the about screen: the app name and build, plus rows that open the store page, feedback,
 * the network check, the terms page, an update row and a data export. onCreate finds the views
 * first, then sets the update row's text and tag from UpdateManager state, and sets them again
 * whenever the update helper reports that its dialog was shown. The export zips the app's root
 * data folder to QDReader.zip on external storage on a pool thread. It reports its outcome as a
 * message code through the weak handler, and handleMessage acts on that code. onDestroy clears
 * pending handler work and releases the update helper.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.widget.Toast;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.app.UpdateManager;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.core.format.DataImporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.file.FileUtils;
import com.jaltelio.QDReader.framework.core.util.DataExporter;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.widget.customerview.SmallDotsView;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.AppUtils;
import com.jaltelio.QDReader.other.AppUpdateHelper;
import com.jaltelio.QDReader.other.DownloadCallback;

import java.io.File;

public class AboutActivity extends BaseActivity implements Handler.Callback, View.OnClickListener
{
  private TextView versionText;
  private ImageView logoImage;
  private RelativeLayout givePraiseLayout;
  private RelativeLayout newUserIntroLayout;
  private RelativeLayout feedbackLayout;
  private RelativeLayout checkDataLayout;
  private RelativeLayout checkNetLayout;
  private RelativeLayout checkVersionLayout;
  private TextView termsText;
  private Intent intent;
  private ProgressBar loadingBar;
  WeakCallbackHandler handler;
  /**
   * Counts quick logo taps in debug mode; resetClickTask sets it back to 0 one second after the
   * last tap, and opening the debug screen also sets it to 0.
   */
  int clickCount = 0;
  /**
   * Posted with a one second delay after each counted tap and removed on the next tap, so only a
   * pause of more than a second clears the count.
   */
  Runnable resetClickTask = new Runnable() {
    @Override
    public void run() {
      clickCount = 0;
    }
  };
  private AppUpdateHelper updateChecker;
  private TextView updateStatusText;
  private TextView updateMoreText;
  private SmallDotsView updateIconDots;
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setUseToolbar(true);
    setContentView(R.layout.activity_about);
    
    // Created before setupDebugEntry, whose tap counter posts its reset task here, and used by the
    // background export to report its result.
    this.handler = new WeakCallbackHandler(this);
    
    // Must run before updateVersionState and setupDebugEntry, which use the logo and version views
    // found here; otherwise they would be null.
    initViews();
    updateVersionState();
    setupDebugEntry();
    
    this.updateChecker = new AppUpdateHelper(this);
    this.updateChecker.setCallback(new DownloadCallback()
    {
      @Override
      public void onDialogShown()
      {
        updateVersionState();
      }
    });
  }
  
  private void setupDebugEntry()
  {
    if (AppConfig.getInstance().isDebugMode()) {
      // Repeated taps on the logo, each within a second of the last, open the debug settings
      logoImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Cancels the pending reset so the one second window restarts from this tap.
          handler.removeCallbacks(resetClickTask);
          // Opens the debug screen on the eleventh quick tap: taps one to ten raise the count from
          // 0 to 10, and the next tap finds it at 10.
          if (clickCount >= 10) {
            startActivity(new Intent(AboutActivity.this, QDDdebugSettingActivity.class));
            
            clickCount = 0;
          } else {
            clickCount += 1;
            
            handler.postDelayed(resetClickTask, 1000L);
          }
        }
      });
    }
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // For request 4005 the exported zip is deleted and a success toast shown, whatever the result
    // code is.
    if (requestCode == 4005) {
      String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/QDReader.zip";
      
      deleteFileIfExists(path);
      
      QDToast.show(this, R.string.upload_qdreader_data_success, Toast.LENGTH_SHORT);
    }
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Drops the delayed tap reset and any export result still queued, so neither runs after the
    // activity is gone.
    this.handler.removeCallbacksAndMessages(null);
    this.updateChecker.release();
  }
  


  private void initViews()
  {
    this.versionText = ((TextView)findViewById(R.id.version_code));
    this.logoImage = ((ImageView)findViewById(R.id.splash_logo_img));
    this.givePraiseLayout = ((RelativeLayout)findViewById(R.id.give_praise_layout));
    this.newUserIntroLayout = ((RelativeLayout)findViewById(R.id.new_user_intro_layout));
    this.feedbackLayout = ((RelativeLayout)findViewById(R.id.feedback_layout));
    this.checkDataLayout = ((RelativeLayout)findViewById(R.id.layoutCheckData));
    this.checkNetLayout = ((RelativeLayout)findViewById(R.id.check_net_layout));
    this.checkVersionLayout = ((RelativeLayout)findViewById(R.id.Check_new_version_layout));
    this.termsText = ((TextView)findViewById(R.id.tiaokuan_zhengce_txt));
    this.updateStatusText = ((TextView)findViewById(R.id.jianchagengxin));
    this.updateMoreText = ((TextView)findViewById(R.id.jianchagengxin_more));
    this.updateIconDots = ((SmallDotsView)findViewById(R.id.gengxin_icon));
    this.loadingBar = ((ProgressBar)findViewById(R.id.pbLoading));
    
    this.givePraiseLayout.setOnClickListener(this);
    this.newUserIntroLayout.setOnClickListener(this);
    this.feedbackLayout.setOnClickListener(this);
    this.checkDataLayout.setOnClickListener(this);
    this.checkNetLayout.setOnClickListener(this);
    this.checkVersionLayout.setOnClickListener(this);
    this.termsText.setOnClickListener(this);
    

    // Example: name "Reader", version "1.0" and code 42 give "Reader 1.0(Build 42)" in a release
    // build; in debug mode the ceshiban string goes just before the closing parenthesis.
    StringBuilder sb = new StringBuilder();
    sb.append(AppUtils.getAppName(this)).append(" ");
    sb.append(AppConfig.getInstance().getVersionName()).append("(Build ");
    sb.append(AppConfig.getInstance().getVersionCode());
    sb.append(AppConfig.getInstance().isDebugMode() ? getString(R.string.ceshiban) : "").append(")");
    


    this.versionText.setText(sb.toString());
    this.newUserIntroLayout.setVisibility(View.GONE);
    
    // CPS builds hide the update row and swap in the CPS logo.
    if (AppConfig.isCps()) {
      this.checkVersionLayout.setVisibility(View.GONE);
    } else {
      this.checkVersionLayout.setVisibility(View.VISIBLE);
    }
    
    if (AppConfig.isCps()) {
      this.logoImage.setImageResource(R.drawable.about_icon_cps);
    }
  }
  
  // The tag tells the click handler what to do: 0 install the downloaded apk, 1 show the update dialog, 2 check for updates
  final void updateVersionState()
  {
    // Checked in order: a downloaded newer apk wins over a pending update notice, and only when
    // neither holds does the row offer a fresh check and hide the dot.
    if (UpdateManager.isDownloadedApkNewer()) {
      this.checkVersionLayout.setTag(Integer.valueOf(0));
      this.updateIconDots.setVisibility(View.VISIBLE);
      this.updateStatusText.setText(getString(R.string.yizhunbeihaoxinban) + UpdateManager.versionName);
      this.updateMoreText.setText(R.string.diancianzhuang);
    } else if (UpdateManager.hasPendingUpdate()) {
      this.checkVersionLayout.setTag(Integer.valueOf(1));
      this.updateIconDots.setVisibility(View.VISIBLE);
      this.updateStatusText.setText(getString(R.string.jianchedaoxinbanben) + UpdateManager.versionName);
      this.updateMoreText.setText(R.string.lijishengji);
    } else {
      this.checkVersionLayout.setTag(Integer.valueOf(2));
      this.updateIconDots.setVisibility(View.GONE);
      this.updateStatusText.setText(getString(R.string.jiancha_gengxin));
      this.updateMoreText.setText(R.string.yishizuixinban);
    }
  }
  
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
    case R.id.give_praise_layout: 
      // Opens this package's store page through a market URI; if no app can handle it,
      // startActivity throws and a toast says there is no app market.
      String mAddress = "market://details?id=" + getPackageName();
      this.intent = new Intent("android.intent.action.VIEW");
      this.intent.setData(Uri.parse(mAddress));
      try {
        startActivity(this.intent);
      } catch (Exception e) {
        QDToast.show(this, getResources().getString(R.string.meiyou_yingyongshichang), Toast.LENGTH_SHORT, 
          ToastHelper.getToastTag(this));
      }
      break;
    case R.id.new_user_intro_layout: 
      this.intent = new Intent();
      this.intent.setClass(this, IntroActivity.class);
      startActivity(this.intent);
      break;
    case R.id.feedback_layout: 
      this.intent = new Intent();
      this.intent.setClass(this, SubmitFeedBackActivity.class);
      startActivity(this.intent);
      break;
    case R.id.layoutCheckData: 
      startDataExport();
      break;
    case R.id.check_net_layout: 
      this.intent = new Intent();
      this.intent.setClass(this, CheckNetworkActivity.class);
      startActivity(this.intent);
      break;
    case R.id.Check_new_version_layout: 
      // The tag is always set by updateVersionState during onCreate; any value other than 0 or
      // 1 starts an update check.
      int tag = ((Integer)view.getTag()).intValue();
      if (tag == 0) {
        UpdateManager.installDownloadedApk(this.updateChecker);
      } else if (tag == 1) {
        this.updateChecker.onUpdateAvailable(UpdateManager.description, UpdateManager.forceUpdate);
      } else {
        UpdateManager.checkUpdateAsync(this, this.updateChecker, this.handler, true);
      }
      break;
    case R.id.tiaokuan_zhengce_txt: 
      openBrowserWithRefresh(Urls.getRegisterProtocolUrl(), false, false, true);
      break;
    case R.id.btnBack: 
      finish();
    }
  }
  
  @Override
  public boolean handleMessage(Message message) {
    // The loading bar is hidden for every message, even an unknown one. Code 1 means the export
    // finished, -1 that it failed, and -2 that there was too little free space. Only unknown codes
    // return false.
    boolean ret = true;
    
    this.loadingBar.setVisibility(View.INVISIBLE);
    
    // After a finished export, the zip just written is passed to DataImporter.importData if the
    // file still exists.
    if (message.what == 1) {
      String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/QDReader.zip";
      File file = new File(path);
      if (file.exists()) {
        DataImporter.importData(file, this);
      }
    }
    else if (message.what == -1) {
      QDToast.show(this, R.string.upload_qdreader_data_fail, Toast.LENGTH_SHORT);
    }
    else if (message.what == -2) {
      QDToast.show(this, R.string.upload_qdreader_data_no_size, Toast.LENGTH_SHORT);
    }
    else {
      ret = false;
    }
    
    return ret;
  }
  
  // Zips the app data to external storage in the background; the result goes to handleMessage
  private void startDataExport() {
    this.loadingBar.setVisibility(View.VISIBLE);
    // Same path as in handleMessage and onActivityResult; an old zip is deleted first so the
    // existence check after export cannot find a stale file.
    final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/QDReader.zip";
    deleteFileIfExists(path);
    
    ThreadPool.getInstance(0).submit(new Runnable()
    {
      @Override
      public void run() {
        try {
          // Compares the root data folder's size with the free space on external storage; if space
          // is smaller, -2 is sent and nothing is written.
          double size = FileUtils.getFolderSize(PathConfig.getRootPath(), 3);
          double availableSize = FileUtils.getAvailableSpace(Environment.getExternalStorageDirectory().getAbsolutePath());
          if (availableSize < size) {
            handler.sendEmptyMessage(-2);
          } else {
            DataExporter.exportData(PathConfig.getRootPath(), path);
            handler.sendEmptyMessage(1);
          }
        }
        catch (Exception e) {
          Logger.exception(e);
          handler.sendEmptyMessage(-1);
        }
      }
    });
  }
  
  /**
   * The result of delete is ignored, so a failed delete leaves the old file where it is.
   */
  private void deleteFileIfExists(String path) {
    File file = new File(path);
    if (file.exists()) {
      file.delete();
    }
  }
}
