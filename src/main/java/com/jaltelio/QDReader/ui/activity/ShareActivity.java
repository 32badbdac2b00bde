/*
 * Reads a ShareItem from the launching intent and dispatches on its ShareTarget. Target 5 hands
 * the item to ShareWeiboActivity and finishes at once. Target 7 copies title, description and URL
 * to the clipboard and shows a confirmation dialog. Any other target shows a centred spinner and
 * runs the ShareBase handler picked by createShareHandler, which reports back through
 * shareCallback. On success that callback starts a background server report; either outcome can
 * post a ShareOption event, then showMessageAndFinish toasts, optionally deletes a local image and
 * closes the page.
 */
package com.jaltelio.QDReader.ui.activity;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.ShareItem;
import com.jaltelio.QDReader.component.share.AlipayShare;
import com.jaltelio.QDReader.component.share.ClipboardShare;
import com.jaltelio.QDReader.component.share.ShareBase;
import com.jaltelio.QDReader.component.share.ShareOption;
import com.jaltelio.QDReader.component.share.QQShare;
import com.jaltelio.QDReader.component.share.SystemShare;
import com.jaltelio.QDReader.component.share.WeChatShare;
import com.jaltelio.QDReader.component.share.WeiboShare;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.event.EventBus;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.framework.widget.progressbar.CircleProgressBar;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

import java.io.File;
import java.net.URLEncoder;

public class ShareActivity extends BaseActivity {

    /**
     * Null until onCreate reads the "ShareItem" extra, and still null when that extra is absent,
     * so the callback and showMessageAndFinish null-check it.
     */
    ShareItem shareItem;

    /**
     * Taken from the "delImageAfterShare" extra; when true, showMessageAndFinish deletes the local
     * image file for every target except 1 and 2.
     */
    private boolean deleteImageAfterShare;

    ShareBase shareHandler;

    /**
     * Static, so it is shared by all instances and read by ShareWeiboActivity.onResponse; each
     * onCreate that receives an item overwrites it. When false, results for target 3 are also
     * posted as ShareOption events.
     */
    public static boolean appHandleResult = true;

    /**
     * Success posts 401 and closes without a toast. Failure posts 402 for an empty failResultCode
     * and 404 otherwise, including null, then toasts the code when it is non-empty. Events are
     * posted only when appHandleResult is false and the target is 3.
     */
    ShareBase.ShareCallBack shareCallback = new ShareBase.ShareCallBack() {
        @Override
        public void onComplete(boolean success, String failResultCode, ShareItem sharItem) {

            if (success) {
                reportShareStatus(sharItem);
                if (!ShareActivity.appHandleResult && ShareActivity.this.shareItem != null
                        && ShareActivity.this.shareItem.ShareTarget == 3) {
                    EventBus.getInstance().post(new ShareOption(401));
                }
                showMessageAndFinish("");
            } else {
                if (!ShareActivity.appHandleResult && ShareActivity.this.shareItem != null
                        && ShareActivity.this.shareItem.ShareTarget == 3) {
                    EventBus.getInstance().post(new ShareOption("".equals(failResultCode) ? 402 : 404));
                }
                showMessageAndFinish(failResultCode);
            }
        }
    };

    public ShareActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();

        deleteImageAfterShare = intent.getBooleanExtra("delImageAfterShare", false);
        shareItem = (ShareItem) intent.getSerializableExtra("ShareItem");
        // A missing item cannot be shared, so the page toasts share_fail and closes.
        if (shareItem == null) {
            showMessageAndFinish(getString(R.string.share_fail));
        } else {
            appHandleResult = shareItem.appHandleResult;
            // A handler is created here, but ShareWeiboActivity runs the actual share, so this
            // page finishes straight after starting it.
            if (shareItem.ShareTarget == 5) {
                shareHandler = createShareHandler(shareItem.ShareTarget);
                Intent i = new Intent();
                i.setClass(ShareActivity.this, ShareWeiboActivity.class);
                i.putExtra("ShareItem", shareItem);
                startActivity(i);
                finish();
            } else if (shareItem.ShareTarget == 7) {
                // The page stays open until the dialog is confirmed or dismissed, and both of
                // those call finish.
                shareHandler = new ClipboardShare();
                ClipboardManager cmb = (ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
                cmb.setText(shareItem.Title + "  " + shareItem.Description + "  " + shareItem.Url);
                showBaiduDialog(getString(R.string.baidu_fenxiang_chenggong));
            } else {
                // The Alipay client is checked before the spinner is built; returning early skips
                // both the layout and startShare.
                if (shareItem.ShareTarget == 6) {
                    shareHandler = createShareHandler(shareItem.ShareTarget);
                    if (!shareHandler.isAppInstalled()) {
                        showMessageAndFinish(getString(R.string.zhifubao_error));
                        return;
                    }
                    if (!shareHandler.isVersionSupported()) {
                        showMessageAndFinish(getString(R.string.zhifubao_update_error));
                        return;
                    }
                }

                // The -2 sizes are LayoutParams.WRAP_CONTENT, so the spinner keeps its own size,
                // centred while the handler works.
                CircleProgressBar pb = new CircleProgressBar(this);
                LinearLayout layout = new LinearLayout(this);
                layout.setGravity(Gravity.CENTER);
                layout.addView(pb, -2, -2);
                setContentView(layout);

                // For target 6 the handler already exists from the checks above; every other
                // target gets its handler here.
                if(shareHandler == null)
                    shareHandler = createShareHandler(shareItem.ShareTarget);
                shareHandler.startShare(this, shareItem, shareCallback);
            }
        }
    }

    /**
     * Maps 1 and 2 to WeChatShare, 3 and 4 to QQShare, 5 to WeiboShare and 6 to AlipayShare. Any
     * other value, such as 0 or 7, falls back to SystemShare.
     */
    private ShareBase createShareHandler(int shareTarget) {
        ShareBase shareHandler;
        switch (shareTarget) {
            case 1:
            case 2:
                shareHandler = new WeChatShare();
                break;
            case 3:
            case 4:
                shareHandler = new QQShare();
                break;
            case 5:
                shareHandler = new WeiboShare();
                break;
            case 6:
                shareHandler = new AlipayShare();
                break;
            default:
                shareHandler = new SystemShare();
                break;
        }
        return shareHandler;
    }

    /**
     * Starts true, is cleared by the first onRestart, and is set again by onNewIntent.
     */
    private boolean awaitingResult = true;

    /**
     * No target equals both 5 and 7, so at least one of the two checks below always calls finish,
     * and returning to this page closes it.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (shareItem.ShareTarget != 5
                || (!awaitingResult)) {
            finish();
        }
        if (shareItem.ShareTarget != 7
                || (!awaitingResult)) {
            finish();
        }
        awaitingResult = false;
    }

    /**
     * Re-arms awaitingResult so the restart that follows a delivered intent counts as an awaited
     * one.
     */
    @Override
    protected void onNewIntent(Intent newintent) {
        super.onNewIntent(newintent);
        awaitingResult = true;
    }

    void showMessageAndFinish(String msg) {
        if (msg != null && msg.length() > 0) {
            QDToast.show(ShareActivity.this, msg, Toast.LENGTH_LONG);
        }

        if (deleteImageAfterShare && shareItem != null && shareItem.ShareTarget != 2 && shareItem.ShareTarget != 1) {
            String imageUrl = null;
            if (shareItem.ImageUrl != null && shareItem.ImageUrl.length() > "sdcard://".length()) {
                imageUrl = shareItem.ImageUrl.substring("sdcard://".length());
            }
            deleteImageFile(imageUrl);
        }

        finish();
    }

    /**
     * With a null or empty message no dialog is shown and the page is not finished here.
     */
    void showBaiduDialog(String msg) {
        if (msg != null && msg.length() > 0) {
            AlertDialogBuilder dlg = new AlertDialogBuilder(ShareActivity.this);
            dlg.setTitle(getString(R.string.share_to_baidu)).setDesc(msg).setSureButton(getString(R.string.queren), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).showCentered();
            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }

    @Override
    protected boolean shouldApplyStatusBar() {
        return false;
    }

    /**
     * Runs on a pool thread because postSync blocks. The cookie-enabled client sends target, book
     * id, share type, a fixed "1", the user GUID, the URL-encoded description and the chapter id.
     * Description must be non-null, because URLEncoder.encode throws on null inside the task.
     */
    public void reportShareStatus(final ShareItem item) {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
            QDHttpClient client = new HttpClientBuilder().setCookieEnabled(true).build();
            ContentValues cv = new ContentValues();
            cv.put("tg", String.valueOf(item.ShareTarget));
            cv.put("bid", String.valueOf(item.BookId));
            cv.put("t", String.valueOf(item.ShareType));
            cv.put("s", "1");
            cv.put("gid", QDUserManager.getInstance().getGUID());
            cv.put("sw", URLEncoder.encode(item.Description));
            cv.put("cid", String.valueOf(item.ChapterId));
            client.postSync(Urls.getShareSuccessAddStatusUrl(), cv);
            }
        });
    }

    /**
     * A null path does nothing. Any exception is only printed, so a failed delete never stops
     * showMessageAndFinish from finishing.
     */
    private void deleteImageFile(String path) {
        try {
            if (path != null) {
                File f = new File(path);
                if (f.exists())
                    f.delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
