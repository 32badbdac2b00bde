package com.jaltelio.QDReader.other;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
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
  public DownloadCallback callback;
  AlertDialogBuilder dialog;
  TextView errorText;
  private TextView progressText;
  private SeekBar progressBar;
  private TextView sizeText;
  View retryView;
  private String sizeFormat;
  private Service service;
  Activity activity;

  public AppUpdateHelper(Activity paramActivity)
  {
    this.activity = paramActivity;
    this.sizeFormat = paramActivity.getString(R.string.wenjian_daxiao);
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  public AppUpdateHelper(Service paramService)
  {
    this.service = paramService;
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  private String buildTitle(Context paramContext)
  {
    return String.format(paramContext.getString(R.string.jiancedaoxinbanben), new Object[] { AppUtils.getAppName(paramContext) });
  }

  private void updateProgressBar(long paramLong1, long paramLong2)
  {
    if ((this.dialog != null) && (this.dialog.isShowing()))
    {
      if (this.progressBar.getMax() != (int)(paramLong1 / 1024L))
      {
        this.progressBar.setMax((int)(paramLong1 / 1024L));
        String str = new DecimalFormat("##0.00").format(paramLong1 / 1024.0F / 1024.0F);
        this.sizeText.setText(String.format(this.sizeFormat, new Object[] { str }));
      }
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

  @Override
  public boolean isDownloadCancelled()
  {
    boolean bool = false;
    if ((this.dialog != null) && (this.dialog.isShowing()))
    {
      this.dialog.dismiss();
      bool = true;
    }
    return bool;
  }

  @Override
  public void onCheckResult(final boolean paramBoolean)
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
      View localView = LayoutInflater.from(this.activity).inflate(R.layout.update_apk_download, null);
      this.progressBar = ((SeekBar)localView.findViewById(R.id.progressBar));
      this.errorText = ((TextView)localView.findViewById(R.id.error_msg));
      this.progressBar.setEnabled(false);
      this.sizeText = ((TextView)localView.findViewById(R.id.size));
      this.retryView = localView.findViewById(R.id.retry);
      this.retryView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          AppUpdateHelper.this.errorText.setVisibility(View.GONE);
          AppUpdateHelper.this.retryView.setVisibility(View.GONE);
          UpdateManager.checkUpdate(AppUpdateHelper.this.activity, AppUpdateHelper.this);
        }
      });
      TextView localTextView = (TextView)localView.findViewById(R.id.cancel);
      localTextView.setText(paramBoolean ? R.string.tuichu : R.string.quxiao);
      localTextView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          UpdateManager.cancelDownload();
          AppUpdateHelper.this.dialog.dismiss();
          if (paramBoolean)
            AppUpdateHelper.this.exitApp();
        }
      });
      this.progressText = ((TextView)localView.findViewById(R.id.progress));
      this.sizeText.setText(String.format(this.activity.getString(R.string.wenjian_daxiao), new Object[] { "0" }));
      this.progressBar.setMax(0);
      this.dialog.setCanceledOnTouchOutside(false);
      this.dialog.setTitle(this.activity.getString(R.string.download_new_version));
      this.dialog.setCustomView(localView);
      this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
      {
        @Override
        public boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
        {
          if (paramInt == 4)
          {
            paramDialogInterface.dismiss();
            if (paramBoolean)
              AppUpdateHelper.this.exitApp();
          }
          return true;
        }
      });
      this.dialog.show();
    }
  }

  @Override
  public void onDownloadComplete(String paramString)
  {
    File localFile = new File(PathConfig.getApkPath());
    if (AppHolder.getApplication().getPackageManager().getPackageArchiveInfo(localFile.getAbsolutePath(), 1) == null)
    {
      localFile.delete();
      return;
    }
    Intent localIntent = new Intent();
    localIntent.addFlags(268435456);
    localIntent.setAction("android.intent.action.VIEW");
    if (Build.VERSION.SDK_INT >= 24)
    {
      Uri localUri = FileProvider.getUriForFile(AppHolder.getApplication(), "com.jaltelio.QDReader.provider", localFile);
      localIntent.addFlags(1);
      localIntent.setDataAndType(localUri, "application/vnd.android.package-archive");
    }
    else
    {
      localIntent.setDataAndType(Uri.fromFile(localFile), "application/vnd.android.package-archive");
    }
    PendingIntent localPendingIntent = PendingIntent.getActivity(this.service, 0, localIntent, 0);
    NotificationManager localNotificationManager = (NotificationManager)this.service.getSystemService("notification");
    NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(this.service);
    localBuilder.setContentTitle(buildTitle(this.service)).setContentText(String.format(this.service.getString(R.string.shengjizhi_anzhuang), new Object[] { paramString })).setContentIntent(localPendingIntent).setSmallIcon(R.drawable.icon_notification).setAutoCancel(true).setTicker(buildTitle(this.service)).setLargeIcon(BitmapFactory.decodeResource(this.service.getResources(), R.mipmap.icon));
    localNotificationManager.notify(3, localBuilder.build());
  }

  @Override
  public void onDownloadError(int paramInt, String paramString)
  {
    if ((this.dialog == null) || (!this.dialog.isShowing()) || (this.errorText == null) || (this.retryView == null))
      return;
    this.retryView.setVisibility(View.VISIBLE);
    this.errorText.setText(paramString);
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

  @Override
  public void onInstallStart(final Context paramContext, String paramString, final boolean paramBoolean)
  {
    AlertDialogBuilder localAlertDialogBuilder = new AlertDialogBuilder(this.activity);
    localAlertDialogBuilder.setTitle(R.string.jiancedao_xinbanben);
    localAlertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener()
    {
      @Override
      public boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
      {
        if (paramInt == 4)
        {
          if (paramBoolean)
          {
            AppUpdateHelper.this.exitApp();
          }
          else
          {
            long l = 86400000L + System.currentTimeMillis();
            QDConfig.getInstance().SetSetting("SettingUpdateVersionNotifyTime", String.valueOf(l));
            paramDialogInterface.dismiss();
          }
        }
        return true;
      }
    });
    localAlertDialogBuilder.setSureButton(R.string.liji_xiazai, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface paramDialogInterface, int paramInt)
      {
        UpdateManager.checkUpdate(paramContext, AppUpdateHelper.this);
        paramDialogInterface.dismiss();
      }
    });
    localAlertDialogBuilder.setCancelButton(paramBoolean ? R.string.tuichu : R.string.yihou_zaishuo, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface paramDialogInterface, int paramInt)
      {
        if (paramBoolean)
        {
          AppUpdateHelper.this.exitApp();
          return;
        }
        long l = 86400000L + System.currentTimeMillis();
        QDConfig.getInstance().SetSetting("SettingUpdateVersionNotifyTime", String.valueOf(l));
        paramDialogInterface.dismiss();
      }
    });
    localAlertDialogBuilder.setDesc(paramString);
    localAlertDialogBuilder.setCanceledOnTouchOutside(false);
    localAlertDialogBuilder.showCentered();
    if (this.callback != null)
      this.callback.onDialogShown();
  }

  @Override
  public void onNoUpdate()
  {
    QDToast.show(this.activity, this.activity.getString(R.string.niyijing_shizuixinbanben), 1);
  }

  @Override
  public void onUpdateAvailable(String paramString, final boolean paramBoolean)
  {
    AlertDialogBuilder localAlertDialogBuilder = new AlertDialogBuilder(this.activity);
    localAlertDialogBuilder.setTitle(R.string.yijingzhunbeihao_gengxin);
    localAlertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener()
    {
      @Override
      public boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
      {
        if (paramInt == 4)
        {
          if (paramBoolean)
          {
            AppUpdateHelper.this.exitApp();
          }
          else
          {
            long l = 86400000L + System.currentTimeMillis();
            QDConfig.getInstance().SetSetting("SettingUpdateVersionNotifyTime", String.valueOf(l));
            paramDialogInterface.dismiss();
          }
        }
        return true;
      }
    });
    localAlertDialogBuilder.setSureButton(R.string.ling_liuliang_gengxin, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface paramDialogInterface, int paramInt)
      {
        UpdateManager.installDownloadedApk(AppUpdateHelper.this);
        paramDialogInterface.dismiss();
      }
    });
    localAlertDialogBuilder.setCancelButton(paramBoolean ? R.string.tuichu : R.string.yihou_zaishuo, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface paramDialogInterface, int paramInt)
      {
        if (paramBoolean)
        {
          AppUpdateHelper.this.exitApp();
          return;
        }
        long l = 86400000L + System.currentTimeMillis();
        QDConfig.getInstance().SetSetting("SettingUpdateVersionNotifyTime", String.valueOf(l));
        paramDialogInterface.dismiss();
      }
    });
    localAlertDialogBuilder.setDesc(paramString);
    localAlertDialogBuilder.setCanceledOnTouchOutside(false);
    localAlertDialogBuilder.showCentered();
  }

  @Override
  public void onUpdateCheckFailed()
  {
    QDToast.show(this.activity, this.activity.getString(R.string.gengxinshibai), 1);
  }

  @Override
  public void onVersionInfo(String paramString)
  {
    Intent localIntent = new Intent(this.service, MainGroupActivity.class);
    localIntent.putExtra("checkUpdate", true);
    PendingIntent localPendingIntent = PendingIntent.getActivity(this.service, 0, localIntent, 0);
    NotificationManager localNotificationManager = (NotificationManager)this.service.getSystemService("notification");
    NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(this.service);
    localBuilder.setContentTitle(buildTitle(this.service)).setContentText(String.format(this.service.getString(R.string.shengjizhi_xiazai), new Object[] { paramString })).setContentIntent(localPendingIntent).setSmallIcon(R.drawable.icon_notification).setAutoCancel(true).setTicker(buildTitle(this.service)).setLargeIcon(BitmapFactory.decodeResource(this.service.getResources(), R.mipmap.icon));
    localNotificationManager.notify(3, localBuilder.build());
  }

  public void release()
  {
  }

  public void setCallback(DownloadCallback paramDownloadCallback)
  {
    this.callback = paramDownloadCallback;
  }
}
