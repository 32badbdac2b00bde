/*
 * Receives UpdateListener callbacks from UpdateManager and turns them into UI: prompt dialogs, a
 * download progress dialog, toasts and status-bar notifications. Methods that build dialogs or
 * toasts read activity, which only the Activity constructor sets, while the two notification
 * methods read service, which only the Service constructor sets, so only the methods matching the
 * constructor used have a context to work with. The progress dialog built in onCheckResult is kept
 * in dialog with its child views, and the progress, error and cancel-check callbacks act only
 * while it is showing. Declining a non-forced update stores a time one day ahead under
 * SettingUpdateVersionNotifyTime; declining a forced one exits the app.
 */
package com.jaltelio.QDReader.other;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.app.UpdateListener;
import com.jaltelio.QDReader.component.app.UpdateManager;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.AppUtils;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;

import java.io.File;
import java.text.DecimalFormat;

public class AppUpdateHelper
  implements UpdateListener
{
  /**
   * Told by onInstallStart once its dialog is shown; when null that step is skipped.
   */
  public DownloadCallback callback;
  /**
   * Progress dialog created by onCheckResult; whether it is showing gates the progress, error and
   * cancel-check callbacks.
   */
  AlertDialogBuilder dialog;
  TextView errorText;
  private TextView progressText;
  private SeekBar progressBar;
  private TextView sizeText;
  View retryView;
  /**
   * Size label format loaded once by the Activity constructor; it stays null when the helper is
   * built from a Service.
   */
  private String sizeFormat;
  private Service service;
  Activity activity;

  public AppUpdateHelper(Activity activity)
  {
    this.activity = activity;
    this.sizeFormat = activity.getString(R.string.wenjian_daxiao);
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  public AppUpdateHelper(Service service)
  {
    this.service = service;
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  /**
   * Formats the app name into the title string used as both notification title and ticker.
   */
  private String buildTitle(Context context)
  {
    return String.format(context.getString(R.string.jiancedaoxinbanben), new Object[] { AppUtils.getAppName(context) });
  }

  /**
   * Takes the total size and downloaded bytes and shows them in kilobyte units, only while the
   * progress dialog is showing. For example, a total of 5242880 gives a bar maximum of 5120 and a
   * size label of 5.00, and 2621440 downloaded then gives progress 2560 and 50%.
   */
  private void updateProgressBar(long paramLong1, long paramLong2)
  {
    if ((this.dialog != null) && (this.dialog.isShowing()))
    {
      // The maximum and size label are rewritten only when the total in kilobytes changes, so
      // repeated calls for the same download skip the formatting.
      if (this.progressBar.getMax() != (int)(paramLong1 / 1024L))
      {
        this.progressBar.setMax((int)(paramLong1 / 1024L));
        String str = new DecimalFormat("##0.00").format(paramLong1 / 1024.0F / 1024.0F);
        this.sizeText.setText(String.format(this.sizeFormat, new Object[] { str }));
      }
      // A positive total avoids dividing by zero, and requiring downloaded to be at most total
      // keeps the percentage between 0 and 100.
      if ((paramLong1 > 0L) && (paramLong2 <= paramLong1))
      {
        this.progressBar.setProgress((int)(paramLong2 / 1024L));
        this.progressText.setText((int)(100L * paramLong2 / paramLong1) + "%");
      }
    }
  }

  final void exitApp()
  {
    ToastHelper.exitApp();
  }

  /**
   * Returns true only when the progress dialog was showing, and dismisses it in that case, so
   * asking the question also closes the dialog.
   */
  @Override
  public boolean isDownloadCancelled()
  {
    boolean cancelled = false;
    if ((this.dialog != null) && (this.dialog.isShowing()))
    {
      this.dialog.dismiss();
      cancelled = true;
    }
    return cancelled;
  }

  /**
   * Reuses a showing progress dialog by resetting its size label to 0 and its bar to empty.
   * Otherwise it inflates the layout, stores its views in fields, wires retry, cancel and back-key
   * handling, and shows it. isForceUpdate decides whether cancelling also exits the app.
   */
  @Override
  public void onCheckResult(final boolean isForceUpdate)
  {
    if ((this.dialog != null) && (this.dialog.isShowing()))
    {
      if (this.sizeText != null)
        this.sizeText.setText(String.format(this.activity.getString(R.string.wenjian_daxiao), new Object[] { "0" }));
      if (this.progressBar != null)
      {
        this.progressBar.setMax(0);
        this.progressBar.setProgress(0);
      }
    }
    else
    {
      this.dialog = new AlertDialogBuilder(this.activity);
      View contentView = LayoutInflater.from(this.activity).inflate(R.layout.update_apk_download, null);
      this.progressBar = ((SeekBar)contentView.findViewById(R.id.progressBar));
      this.errorText = ((TextView)contentView.findViewById(R.id.error_msg));
      this.progressBar.setEnabled(false);
      this.sizeText = ((TextView)contentView.findViewById(R.id.size));
      this.retryView = contentView.findViewById(R.id.retry);
      this.retryView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          // Retry hides the error views before starting a fresh check with this helper as the
          // listener.
          AppUpdateHelper.this.errorText.setVisibility(View.GONE);
          AppUpdateHelper.this.retryView.setVisibility(View.GONE);
          UpdateManager.checkUpdate(AppUpdateHelper.this.activity, AppUpdateHelper.this);
        }
      });
      TextView cancelView = (TextView)contentView.findViewById(R.id.cancel);
      cancelView.setText(isForceUpdate ? R.string.tuichu : R.string.quxiao);
      cancelView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          // The download is cancelled before the dialog closes; for a forced update the app then
          // exits.
          UpdateManager.cancelDownload();
          AppUpdateHelper.this.dialog.dismiss();
          if (isForceUpdate)
            AppUpdateHelper.this.exitApp();
        }
      });
      this.progressText = ((TextView)contentView.findViewById(R.id.progress));
      this.sizeText.setText(String.format(this.activity.getString(R.string.wenjian_daxiao), new Object[] { "0" }));
      this.progressBar.setMax(0);
      this.dialog.setCanceledOnTouchOutside(false);
      this.dialog.setTitle(this.activity.getString(R.string.download_new_version));
      this.dialog.setCustomView(contentView);
      // Back dismisses the dialog and exits when forced; because true is returned for every key,
      // the dialog consumes all key events, not only back.
      this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
      {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
        {
          if (keyCode == KeyEvent.KEYCODE_BACK)
          {
            dialog.dismiss();
            if (isForceUpdate)
              AppUpdateHelper.this.exitApp();
          }
          return true;
        }
      });
      this.dialog.show();
    }
  }

  @Override
  public void onDownloadComplete(String versionName)
  {
    // Checks that the downloaded file parses as a package; if it does not, the file is deleted and
    // no notification is posted.
    File apkFile = new File(PathConfig.getApkPath());
    if (AppHolder.getApplication().getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES) == null)
    {
      apkFile.delete();
      return;
    }
    Intent intent = new Intent();
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction("android.intent.action.VIEW");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
    {
      Uri apkUri = FileProvider.getUriForFile(AppHolder.getApplication(), "com.jaltelio.QDReader.provider", apkFile);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
    }
    else
    {
      intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
    }
    // Tapping the notification fires the installer intent; notification id 3 is shared with
    // onVersionInfo, so each replaces the other's notification.
    PendingIntent pendingIntent = PendingIntent.getActivity(this.service, 0, intent, 0);
    NotificationManager notificationManager = (NotificationManager)this.service.getSystemService("notification");
    NotificationCompat.Builder builder = new NotificationCompat.Builder(this.service);
    builder.setContentTitle(buildTitle(this.service)).setContentText(String.format(this.service.getString(R.string.shengjizhi_anzhuang), new Object[] { versionName })).setContentIntent(pendingIntent).setSmallIcon(R.drawable.icon_notification).setAutoCancel(true).setTicker(buildTitle(this.service)).setLargeIcon(BitmapFactory.decodeResource(this.service.getResources(), R.mipmap.icon));
    notificationManager.notify(3, builder.build());
  }

  @Override
  public void onDownloadError(int errorCode, String errorMessage)
  {
    // Ignored unless the progress dialog is showing and its error and retry views exist; otherwise
    // it shows the message together with the retry control.
    if ((this.dialog == null) || (!this.dialog.isShowing()) || (this.errorText == null) || (this.retryView == null))
      return;
    this.retryView.setVisibility(View.VISIBLE);
    this.errorText.setText(errorMessage);
    this.errorText.setVisibility(View.VISIBLE);
  }

  @Override
  public void onDownloadProgress(long paramLong1, long paramLong2)
  {
    updateProgressBar(paramLong1, paramLong2);
  }

  @Override
  public void onFileInvalid()
  {
    QDToast.show(this.activity, this.activity.getString(R.string.apk_jiexi_fail), 1);
  }

  /**
   * Asks whether to download. The confirm button starts UpdateManager.checkUpdate with the given
   * context and this helper, while cancel or back exits when forced and otherwise postpones the
   * reminder by one day. The callback is told after the dialog is shown.
   */
  @Override
  public void onInstallStart(final Context context, String description, final boolean isForceUpdate)
  {
    AlertDialogBuilder builder = new AlertDialogBuilder(this.activity);
    builder.setTitle(R.string.jiancedao_xinbanben);
    builder.setOnKeyListener(new DialogInterface.OnKeyListener()
    {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
      {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
          // When forced, back exits without dismissing the dialog. Otherwise it stores now plus
          // one day as the next reminder time (a current time of 1000 ms gives 86401000) and
          // closes the dialog.
          if (isForceUpdate)
          {
            AppUpdateHelper.this.exitApp();
          }
          else
          {
            long nextNotifyTime = DateUtils.DAY_IN_MILLIS + System.currentTimeMillis();
            QDConfig.getInstance().SetSetting("SettingUpdateVersionNotifyTime", String.valueOf(nextNotifyTime));
            dialog.dismiss();
          }
        }
        return true;
      }
    });
    builder.setSureButton(R.string.liji_xiazai, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        UpdateManager.checkUpdate(context, AppUpdateHelper.this);
        dialog.dismiss();
      }
    });
    // The cancel label depends on isForceUpdate; its handler exits for a forced update and
    // otherwise stores the same one-day-later time as the back key.
    builder.setCancelButton(isForceUpdate ? R.string.tuichu : R.string.yihou_zaishuo, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        if (isForceUpdate)
        {
          AppUpdateHelper.this.exitApp();
          return;
        }
        long nextNotifyTime = DateUtils.DAY_IN_MILLIS + System.currentTimeMillis();
        QDConfig.getInstance().SetSetting("SettingUpdateVersionNotifyTime", String.valueOf(nextNotifyTime));
        dialog.dismiss();
      }
    });
    builder.setDesc(description);
    builder.setCanceledOnTouchOutside(false);
    builder.showCentered();
    // Fired after showCentered, so the callback runs once the dialog is on screen.
    if (this.callback != null)
      this.callback.onDialogShown();
  }

  @Override
  public void onNoUpdate()
  {
    QDToast.show(this.activity, this.activity.getString(R.string.niyijing_shizuixinbanben), 1);
  }

  /**
   * Same prompt shape as onInstallStart, but the confirm button installs the already downloaded
   * package through UpdateManager.installDownloadedApk, and no callback is fired.
   */
  @Override
  public void onUpdateAvailable(String description, final boolean isForceUpdate)
  {
    AlertDialogBuilder builder = new AlertDialogBuilder(this.activity);
    builder.setTitle(R.string.yijingzhunbeihao_gengxin);
    builder.setOnKeyListener(new DialogInterface.OnKeyListener()
    {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
      {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
          if (isForceUpdate)
          {
            AppUpdateHelper.this.exitApp();
          }
          else
          {
            long nextNotifyTime = DateUtils.DAY_IN_MILLIS + System.currentTimeMillis();
            QDConfig.getInstance().SetSetting("SettingUpdateVersionNotifyTime", String.valueOf(nextNotifyTime));
            dialog.dismiss();
          }
        }
        return true;
      }
    });
    builder.setSureButton(R.string.ling_liuliang_gengxin, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        UpdateManager.installDownloadedApk(AppUpdateHelper.this);
        dialog.dismiss();
      }
    });
    builder.setCancelButton(isForceUpdate ? R.string.tuichu : R.string.yihou_zaishuo, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        if (isForceUpdate)
        {
          AppUpdateHelper.this.exitApp();
          return;
        }
        long nextNotifyTime = DateUtils.DAY_IN_MILLIS + System.currentTimeMillis();
        QDConfig.getInstance().SetSetting("SettingUpdateVersionNotifyTime", String.valueOf(nextNotifyTime));
        dialog.dismiss();
      }
    });
    builder.setDesc(description);
    builder.setCanceledOnTouchOutside(false);
    builder.showCentered();
  }

  @Override
  public void onUpdateCheckFailed()
  {
    QDToast.show(this.activity, this.activity.getString(R.string.gengxinshibai), 1);
  }

  /**
   * Posts a notification whose tap opens MainGroupActivity with the checkUpdate extra set to true;
   * it shares notification id 3 with onDownloadComplete.
   */
  @Override
  public void onVersionInfo(String versionName)
  {
    Intent intent = new Intent(this.service, MainGroupActivity.class);
    intent.putExtra("checkUpdate", true);
    PendingIntent pendingIntent = PendingIntent.getActivity(this.service, 0, intent, 0);
    NotificationManager notificationManager = (NotificationManager)this.service.getSystemService("notification");
    NotificationCompat.Builder builder = new NotificationCompat.Builder(this.service);
    builder.setContentTitle(buildTitle(this.service)).setContentText(String.format(this.service.getString(R.string.shengjizhi_xiazai), new Object[] { versionName })).setContentIntent(pendingIntent).setSmallIcon(R.drawable.icon_notification).setAutoCancel(true).setTicker(buildTitle(this.service)).setLargeIcon(BitmapFactory.decodeResource(this.service.getResources(), R.mipmap.icon));
    notificationManager.notify(3, builder.build());
  }

  public void release()
  {
  }

  public void setCallback(DownloadCallback callback)
  {
    this.callback = callback;
  }
}
