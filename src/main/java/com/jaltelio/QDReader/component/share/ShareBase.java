package com.jaltelio.QDReader.component.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.jaltelio.QDReader.component.entity.ShareItem;
import com.jaltelio.QDReader.framework.core.AppHolder;

/**
 * One share target. startShare keeps the activity and the item, then doShare sends the item;
 * the target reports the outcome once through shareCompleted. By default the item goes as text
 * to the target's app (appPackage; null: the system's share sheet).
 */
public abstract class ShareBase {

    /** Outcome of a share: failResultCode is "" when the user cancelled, else the reason. */
    public interface ShareCallBack {
        void onComplete(boolean success, String failResultCode, ShareItem shareItem);
    }

    protected Context ctx;
    protected ShareItem mShareItem;
    private ShareCallBack callback;
    private final String appPackage;

    protected ShareBase() {
        this(null);
    }

    protected ShareBase(String appPackage) {
        this.appPackage = appPackage;
    }

    public void startShare(Activity activity, ShareItem item, ShareCallBack callback) {
        this.ctx = activity;
        this.mShareItem = item;
        this.callback = callback;
        doShare();
    }

    /** Sends the item as text to the target's app (none: let the user choose). */
    protected void doShare() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, mShareItem.Title);
        intent.putExtra(Intent.EXTRA_TEXT, shareText());
        try {
            if (appPackage != null) {
                intent.setPackage(appPackage);
                ctx.startActivity(intent);
            } else {
                ctx.startActivity(Intent.createChooser(intent, mShareItem.Title));
            }
            shareCompleted(true, "", mShareItem);
        } catch (Exception e) {
            shareCompleted(false, String.valueOf(e.getMessage()), mShareItem);
        }
    }

    protected void shareCompleted(boolean success, String failResultCode, ShareItem item) {
        if (callback != null) {
            callback.onComplete(success, failResultCode, item);
        }
    }

    /** Whether the target's app is on the device; targets without an app are always there. */
    public boolean isAppInstalled() {
        return appPackage == null || isInstalled(ctx != null ? ctx : AppHolder.getApplication(), appPackage);
    }

    public boolean isVersionSupported() {
        return true;
    }

    /** The item's title, text and address as one line. */
    protected String shareText() {
        StringBuilder sb = new StringBuilder();
        if (mShareItem.Title != null) sb.append(mShareItem.Title);
        if (mShareItem.Description != null) sb.append(sb.length() > 0 ? "  " : "").append(mShareItem.Description);
        if (mShareItem.Url != null) sb.append(sb.length() > 0 ? "  " : "").append(mShareItem.Url);
        return sb.toString();
    }

    protected static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
