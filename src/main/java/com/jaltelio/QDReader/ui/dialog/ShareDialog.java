/*
 * Builds and shows a centred share dialog whose grid offers numbered share targets, then hands the
 * chosen target to ShareActivity. The constructor inflates the layout, applies the night overlay
 * and picks a timestamped capture file path. setTitle is read when show() builds the dialog window
 * and its ShareOptionAdapter. Each grid icon carries its numeric target as a tag and sends clicks
 * back to onClick, which checks that the target app is installed and then goes through shareTo and
 * launchShare. The adapter reads context and hideLabels directly from this object.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.component.app.DisplaySettings;
import com.jaltelio.QDReader.component.entity.ShareItem;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.core.format.ViewCapture;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.AnimationHelper;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.widget.customerview.QDGridView;
import com.jaltelio.QDReader.framework.widget.dialog.CustomViewDialog;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.PackageChecker;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.QDReaderActivity;
import com.jaltelio.QDReader.ui.activity.ShareActivity;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ShareDialog implements View.OnClickListener {
    Context context;
    /**
     * Read by ShareOptionAdapter.getView each time a cell is bound; true hides the text label
     * under each icon.
     */
    boolean hideLabels;
    private CustomViewDialog dialog;
    private QDGridView gridView;
    private ImageView closeButton;
    private TextView titleView;
    /**
     * The view that shareTo renders into captureFile when an image has to be prepared;
     * setContentView also places it in contentContainer.
     */
    View contentView;
    private View dialogView;
    ShareItem shareItem;
    private String title;
    /**
     * When true, shareTo prepares the image on a worker thread before launching, and launchShare
     * adds the delImageAfterShare extra.
     */
    private boolean deleteImageAfterShare;
    /**
     * Path chosen in the constructor inside the capture folder under the root dir. The name has
     * only seconds resolution, and shareTo reuses the file as is if it already exists.
     */
    File captureFile;
    /**
     * These two ids become the first two stat parameters in reportShareStats, which only runs for
     * ShareType 7; both stay 0 if never set.
     */
    private long primaryStatId;
    private long secondaryStatId;

    private final String wechatPackage = "com.tencent.mm";
    private final String qqPackage = "com.tencent.mobileqq";
    private final String weiboPackage = "com.sina.weibo";
    private final String alipayPackage = "com.eg.android.AlipayGphone";
    private final String tiebaPackage = "com.baidu.tieba";

    private ShareOptionAdapter adapter;

    ShareDismissListener dismissListener;

    /**
     * Read once in the constructor; when set, show() offers only target 3, whatever
     * shareItem.shareOption holds.
     */
    private boolean qqOnly;

    private LinearLayout contentContainer;

    public ShareDialog(Context context, ShareItem shareItem, boolean needLogin) {
        this.context = context;
        this.shareItem = shareItem;
        // Login is only started, not awaited: construction continues and the dialog can still be
        // shown while the login screen opens.
        if(this.context instanceof BaseActivity && needLogin) {
            if(!((BaseActivity)this.context).isLoggedIn()) {
                ((BaseActivity)this.context).startLoginActivity();
            }
        }
        qqOnly = AppConfig.getInstance().isQqOnly();
        dialogView = LayoutInflater.from(context).inflate(R.layout.share_custom_dialog_layout, null);
        contentContainer = (LinearLayout)dialogView.findViewById(R.id.llCustomContent);
        closeButton = (ImageView)dialogView.findViewById(R.id.ivClose);
        closeButton.setOnClickListener(this);
        titleView = (TextView)dialogView.findViewById(R.id.title_info);

        int nightMode = DisplaySettings.getNightMode();
        View viewNight = dialogView.findViewById(R.id.night);
        // Night mode 1 covers the dialog with a semi-transparent black layer; any other mode keeps
        // the layer invisible but still laid out.
        if (nightMode == 1) {
            viewNight.setVisibility(View.VISIBLE);
            viewNight.setBackgroundColor(0xb6000000);
        } else {
            viewNight.setVisibility(View.INVISIBLE);
        }
        File captureDir = new File(PathConfig.getRootDir(), "capture");
        // Makes sure the capture folder exists before a file inside it is named; the mkdirs result
        // is not checked.
        if(!captureDir.exists()) {
            captureDir.mkdirs();
        }
        // The locale is fixed so the file name's digits do not depend on the device language.
        DateFormat formatForNow = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA);
        String strTime = formatForNow.format(new Date());
        String fileName = "capture_img_" + strTime + ".png";

        captureFile = new File(captureDir, fileName);

    }

    /**
     * Same as the three-argument constructor, plus a listener that show()'s dismiss handler calls
     * each time the dialog closes.
     */
    public ShareDialog(Context context, ShareItem shareItem, boolean needLogin, ShareDismissListener dismissListener) {
        this(context, shareItem, needLogin);
        this.dismissListener = dismissListener;
    }

    /**
     * Replaces whatever was in the content area; passing null just empties it.
     */
    public void setContentView(View contentView) {
        this.contentView = contentView;
        contentContainer.removeAllViews();
        if(contentView != null) {
            contentContainer.addView(contentView);
        }

    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void show() {
        // An empty option list falls back to "2,1,3,5", which the adapter turns into four cells in
        // that order.
        if(TextUtils.isEmpty(shareItem.shareOption))
            shareItem.shareOption = "2,1,3,5";
        dialog = new CustomViewDialog(context, dialogView);
        dialog.setGravity(Gravity.CENTER);
        gridView = (QDGridView)dialogView.findViewById(R.id.shareContainer);
        // Splitting "3" yields a one-element array, so in this mode the grid has a single cell.
        if(qqOnly)
            adapter = new ShareOptionAdapter(this, "3".split(","));
        else
            adapter = new ShareOptionAdapter(this, shareItem.shareOption.split(","));
        gridView.setAdapter(adapter);
        dialog.setTransparent(true);
        // With no setTitle call, or an empty title, the fenxiang string resource is shown.
        if(TextUtils.isEmpty(title))
            titleView.setText(context.getString(R.string.fenxiang));
        else
            titleView.setText(title);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(dismissListener != null) {
                    dismissListener.onDismissed();
                }
            }
        });

        // Inside the reader the window is shown while non-focusable so it does not take focus from
        // the reader. System UI is hidden on its decor view when the full-screen setting is 1. The
        // flag is cleared after show so the dialog can receive input.
        if(context instanceof QDReaderActivity) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if(QDReaderUserSetting.getInstance().getFullScreen() == 1)
                    AnimationHelper.hideSystemUI(dialog.getWindow().getDecorView());
            }
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        else {
            dialog.show();
        }
    }

    /**
     * When the flag is unset, the existing shareItem.ImageUrl is used untouched. Otherwise an
     * existing capture file is reused; if there is none, contentView is rendered into it on a
     * ThreadPool worker. A failed save shows a toast and ends the share.
     */
    private void shareTo(final int shareTarget) {
        if(deleteImageAfterShare) {
            ThreadPool.getInstance(0).submit(new Runnable() {
                @Override
                public void run() {
                    if(captureFile.exists()) {
                        shareItem.ImageUrl = "sdcard://" + captureFile.getAbsolutePath();
                        launchShare(shareTarget);
                    } else {
                        boolean isOk = ViewCapture.saveViewToFile(contentView, captureFile.getAbsolutePath());
                        if (isOk) {
                            shareItem.ImageUrl = "sdcard://" + captureFile.getAbsolutePath();
                            launchShare(shareTarget);
                        } else {
                            QDToast.show(context, context.getString(R.string.capture_fail_please_retry), Toast.LENGTH_SHORT, DensityUtil.dp2px(159.0F));
                        }
                    }
                }
            });
        } else {
            launchShare(shareTarget);
        }
    }

    private void launchShare(int shareTarget) {
        // Only ShareType 7 is reported to stats, with the ids from setPrimaryStatId and
        // setSecondaryStatId.
        if(shareItem.ShareType == 7) {
            reportShareStats(shareTarget, getPrimaryStatId(), getSecondaryStatId());
        }
        Intent intent = new Intent();
        // The chosen target is written into the shared item itself, so it reaches ShareActivity
        // inside the ShareItem extra.
        shareItem.ShareTarget = shareTarget;
        intent.putExtra("ShareItem", shareItem);
        if(deleteImageAfterShare)
            intent.putExtra("delImageAfterShare", true);
        intent.setClass(context, ShareActivity.class);
        // From an Activity, the result comes back to that activity with request code 1022; other
        // contexts start ShareActivity without a result.
        if(context instanceof Activity)
            ((Activity)context).startActivityForResult(intent, 1022);
        else
            context.startActivity(intent);
        // The dialog closes right after the launch request, which also fires the dismiss handler
        // set in show().
        if(dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Icon clicks carry the Integer target that ShareOptionAdapter stored as the icon's tag.
        if (view.getId() == R.id.share_option_icon) {
            int tag = (Integer) view.getTag();
            // Targets 1 and 2 both need the package in wechatPackage, 3 needs qqPackage and 5
            // needs weiboPackage. A missing app shows a toast and stops. Any other tag skips the
            // check and goes straight to shareTo.
            switch (tag) {
                case 5:
                    if (!PackageChecker.getInstance().isPackageInstalled(context, weiboPackage)) {
                        QDToast.show(context, context.getString(R.string.share_weibo_toast), Toast.LENGTH_SHORT, DensityUtil.dp2px(159.0F));
                        return;
                    }
                    break;
                case 3:
                    if (!PackageChecker.getInstance().isPackageInstalled(context, qqPackage)) {
                        QDToast.show(context, context.getString(R.string.share_qq_toast), Toast.LENGTH_SHORT, DensityUtil.dp2px(159.0F));
                        return;
                    }
                    break;
                case 2:
                    if (!PackageChecker.getInstance().isPackageInstalled(context, wechatPackage)) {
                        QDToast.show(context, context.getString(R.string.share_wechat_toast), Toast.LENGTH_SHORT, DensityUtil.dp2px(159.0F));
                        return;
                    }
                    break;
                case 1:
                    if (!PackageChecker.getInstance().isPackageInstalled(context, wechatPackage)) {
                        QDToast.show(context, context.getString(R.string.share_wechat_toast), Toast.LENGTH_SHORT, DensityUtil.dp2px(159.0F));
                        return;
                    }

                    break;
            }
            shareTo(tag);
        } else {
            switch (view.getId()) {
                case R.id.ivClose:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
            }
        }
    }

    /**
     * Target 1 sends qd_F124, 2 sends qd_F123, 3 sends qd_F125 and 5 sends qd_F126; any other
     * target sends nothing. Each event carries bid, cid and a fixed "0".
     */
    private void reportShareStats(int target, long bid, long cid) {
        ParamEntry param1 = new ParamEntry(20161017, String.valueOf(bid));
        ParamEntry param2 = new ParamEntry(20161018, String.valueOf(cid));
        ParamEntry param3 = new ParamEntry(20162012, "0");

        if(target == 1) {
            StatsReporter.track("qd_F124", false, param1, param2, param3);
        }

        if(target == 2) {
            StatsReporter.track("qd_F123", false, param1, param2, param3);
        }else if(target == 3) {
            StatsReporter.track("qd_F125", false, param1, param2, param3);
        } else if(target == 5) {
            StatsReporter.track("qd_F126", false, param1, param2, param3);
        }
    }

    /**
     * Builds a 48dp oval for an icon background. Targets 1, 2, 3 and 5 get their own colours;
     * anything else, such as the 1001 the adapter passes for a missing app, gets the d2d3d5
     * colour.
     */
    final GradientDrawable createOptionBackground(int shareTarget) {
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setShape(GradientDrawable.OVAL);
        gd.setSize(DensityUtil.dp2px(48.0F), DensityUtil.dp2px(48.0F));
        switch (shareTarget) {
            case 2:
                gd.setColor(context.getResources().getColor(R.color.color_00c700));
                break;

            case 1:
                gd.setColor(context.getResources().getColor(R.color.color_449447));
                break;

            case 3:
                gd.setColor(context.getResources().getColor(R.color.color_00b9fb));
                break;

            case 5:
                gd.setColor(context.getResources().getColor(R.color.color_fb001d));
                break;

            default:
                gd.setColor(context.getResources().getColor(R.color.d2d3d5));
                break;

        }
        return gd;
    }

    /**
     * Takes effect for cells bound after the call, since the adapter reads the field in each
     * getView.
     */
    public void setHideLabels(boolean hideLabels) {
        this.hideLabels = hideLabels;
    }

    public long getPrimaryStatId() {
        return primaryStatId;
    }

    public void setPrimaryStatId(long primaryStatId) {
        this.primaryStatId = primaryStatId;
    }

    public long getSecondaryStatId() {
        return secondaryStatId;
    }

    public void setSecondaryStatId(long secondaryStatId) {
        this.secondaryStatId = secondaryStatId;
    }
}
