/*
 * Shows the detail of one offer game, chosen by the "id" intent extra, and drives a single action
 * button through the states kept in buttonState and downloadState. onCreate starts and binds the
 * download service and calls loadDetail. applyGameDetail fills the views from the server reply and
 * matches the button to any download the service already tracks for this offer. progressReceiver
 * turns service broadcasts into button text and states, and onClick uses those states to retry
 * loading, claim a reward, launch, download, cancel or install. After the installer opens, a
 * background thread polls the package manager and posts installFinishedRunnable to the UI thread
 * once the game appears.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.service.DownloadProgress;
import com.jaltelio.QDReader.service.GameItem;
import com.jaltelio.QDReader.service.ServiceBinder;
import com.jaltelio.QDReader.service.WallOfferGameDownLoadService;
import com.ixlefen.download.lib.DownloadTask;
import com.ixlefen.download.lib.DownloadTaskBuilder;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds all per-offer state in fields. Network callbacks, the broadcast receiver and the install
 * poller all write these fields, so the button text and buttonState are set separately at each of
 * those points.
 */
public class WallOfferGameDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iconView;
    private TextView nameView;
    private TextView shortDescView;
    TextView numberView;
    private LinearLayout galleryLayout;

    TextView detailView;
    /**
     * Defaults to 0 when the extra is absent. It is the key into the service's maps, as
     * String.valueOf(offerId), and it filters incoming broadcasts.
     */
    int offerId;
    private int typeId;
    /**
     * Comes from "bstage" in the reply. A value of 2 turns the button into the reward claim, 3
     * shows the completed text instead of a prize, and 0 or 1 change how a type 208 game is
     * handled on click.
     */
    private int stage;

    private String offerTaskId;
    private String gameUrl;
    private String description;
    /**
     * Comes from the task's "status". Together with stage 0 it makes a click report the task
     * start.
     */
    private int status;

    private int buttonState = 0;//按钮状态：0、请求中 1、可进入游戏 2、下载中 3、下载完成

    TextView typeView;

    /**
     * For offers whose type is not 208, a value of 1 means the game is an installable package; any
     * other value opens gameUrl in GameBrowserActivity instead.
     */
    private int isApk;
    String packageName, gameName, downloadUrl;
    /**
     * downloadState holds the last broadcast action as a code from 0 to 8, and onClick cancels
     * only at 0 or 3. taskId holds the id from the last broadcast or progress entry and is passed
     * to deleteDownload.
     */
    int objectId, downloadState, taskId;
    /**
     * Stays null until onServiceConnected runs, and binding completes asynchronously, so the
     * methods that use it check for null first.
     */
    WallOfferGameDownLoadService downloadService;
    View downloadButton2;
    TextView downloadButton;
    /**
     * Set before the claim request is sent and never cleared. After a failed claim, a click with
     * stage 2 therefore falls through to the launch or download logic.
     */
    private boolean hasRequested = false;
    long userId;
    DownloadTask downloadTask;
    /**
     * Read by the install polling thread, whose loop ends once this is true. onResume sets it to
     * true, and installDownloadedApk sets it to false just before the installer opens.
     */
    Boolean isPaused = false;
    private boolean resumedBefore;

    public WallOfferGameDetailActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walloffer_game_detail_activity);
        // Read before the service is bound, because the rest of the activity keys everything on
        // this id.
        offerId = getIntent().getIntExtra("id", 0);
        Intent intent = new Intent(this, WallOfferGameDownLoadService.class);
        userId = QDUserManager.getInstance().getUserId();
        // The service is started as well as bound, so it keeps running when this activity unbinds;
        // the binding only gives access to its maps.
        startService(intent);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        bindViews();
        bindListeners();
        // State 0 means that a click before the detail arrives calls loadDetail again.
        setButtonState(0);
        loadDetail();
        logEvent("qd_P_UserCenter_free2", false);
    }


    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        // The receiver only gets broadcasts carrying this exact action string. Any error during
        // registration is logged, and the activity carries on without progress updates.
        filter.addAction("android.intent.action.GAMEDOWN_PROGESS");
        try {
            registerReceiver(progressReceiver, filter);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(progressReceiver);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        Logger.e("onResume");
        // Going back to state 0 makes a click during the reload retry loading instead of acting on
        // stale fields.
        setButtonState(0);
        // onCreate has just loaded the detail; each later resume loads it again.
        if (resumedBefore) {
            loadDetail();
        }
        resumedBefore = true;
        // Stops an install poller left from an earlier install when the user comes back, for
        // example from the system installer.
        setPaused(true);
    }


    private void setPaused(Boolean check) {
        this.isPaused = check;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.e("onPause");
    }

    private void loadDetail() {
        // Both buttons stay disabled while the request is in flight. applyGameDetail re-enables
        // them on success, and showErrorAndReset re-enables them on failure.
        downloadButton.setEnabled(false);
        downloadButton2.setEnabled(false);
        downloadButton.setText(getString(R.string.qingqiuzhong));
        QDHttpClient httpClient = new HttpClientBuilder().build();
        String url = Urls.getGameTaskDetailUrl(offerId);
        // The activity's toString is passed as the request tag, and reportTaskStart and
        // submitTaskResult use the same tag.
        httpClient.sendAsync(WallOfferGameDetailActivity.this.toString(), url, new HttpCallback() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                // State 1 is set before the reply is checked. Every error path below sets it back
                // to 0.
                setButtonState(1);
                final JSONObject json = resp.getJson();
                if (json == null) {
                    showErrorAndReset(resp.getErrorMessage());
                    return;
                }
                // A missing "ReturnCode" becomes -1, so it counts as a failure. Only a reply such
                // as {"ReturnCode":1,"ReturnData":{...}} reaches applyGameDetail.
                int returnCode = json.optInt("ReturnCode", -1);
                if (returnCode == 1) {
                    final JSONObject jsonData = json.optJSONObject("ReturnData");
                    applyGameDetail(jsonData);
                } else {
                    String returnMsg = json.optString("ReturnMessage", "");
                    showErrorAndReset(returnMsg);
                }
            }

            @Override
            public void onFailure(QDHttpResp resp) {
                showErrorAndReset(resp.getErrorMessage());
            }

            // Sets state 0 and shows the R.string.chongshi text, so the next click on either
            // button calls loadDetail again.
            private void showErrorAndReset(String message) {
                QDToast.show(WallOfferGameDetailActivity.this, message, false);
                setButtonState(0);
                downloadButton.setEnabled(true);
                downloadButton2.setEnabled(true);
                downloadButton.setText(R.string.chongshi);
            }
        });
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    private void bindViews() {
        iconView = (ImageView) findViewById(R.id.icon);
        nameView = (TextView) findViewById(R.id.name);
        shortDescView = (TextView) findViewById(R.id.shortDesc);
        numberView = (TextView) findViewById(R.id.number);
        galleryLayout = (LinearLayout) findViewById(R.id.scroll_layout);
        downloadButton2 = findViewById(R.id.mBtnDownload2);
        downloadButton = (TextView) findViewById(R.id.mBtnDownload1);
        typeView = (TextView) findViewById(R.id.type);
        detailView = (TextView) findViewById(R.id.detail_description);
    }

    private void bindListeners() {
        findViewById(R.id.btnBack).setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        downloadButton2.setOnClickListener(this);
    }

    /**
     * Rebuilds the view's text with a line break wherever the measured width would exceed the view
     * width minus its left and right padding. Existing breaks are kept and carriage returns are
     * dropped. For example, with 100 px available and every character 30 px wide, "abcd" measures
     * 120: a, b and c reach 90, d would reach 120, so a break is added and d starts a new line,
     * giving "abc\nd". Before layout the width is 0, and every character then gets its own line.
     */
    String wrapTextToWidth(TextView textView) {
        String text = textView.getText().toString();
        Paint paint = textView.getPaint();
        float newWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        String lines[] = text.replaceAll("\r", "").split("\n");
        StringBuilder sb = new StringBuilder();

        for (String line : lines) {
            float width = paint.measureText(line);
            if (width <= newWidth) {
                sb.append(line);
            } else {
                float spaceWidth = 0;
                for (int i = 0; i != line.length(); ++i) {
                    char c = line.charAt(i);
                    float charWidth = paint.measureText(String.valueOf(c));
                    spaceWidth = spaceWidth + charWidth;
                    // A character too wide for an empty line still takes that line, so it is not retried.
                    if (spaceWidth <= newWidth || spaceWidth == charWidth) {
                        sb.append(c);
                    } else {
                        sb.append("\n");
                        // Stepping back makes the loop measure the same character again at the
                        // start of the new line.
                        --i;
                        spaceWidth = 0;
                    }
                }
            }
            // A break follows every source line. The last one is removed below unless the original
            // text ended with a break, so "" gives "" and "a\n" gives "a\n".
            sb.append("\n");
        }

        if (!text.endsWith("\n")) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    private void applyGameDetail(final JSONObject jsonData) {
        downloadButton.setEnabled(true);
        downloadButton2.setEnabled(true);
        // Read before the other fields because it decides both the prize text and the button text
        // below.
        stage = jsonData.optInt("bstage");
        try {
            // Uses the first entry of "sicon". A missing array throws inside the try, is logged,
            // and leaves the icon unset.
            GlideLoaderUtil.loadImage(iconView, jsonData.optJSONArray("sicon").optString(0));
        } catch (Exception e) {
            Logger.exception(e);
        }
        gameName = jsonData.optString("sbagname");
        nameView.setText(gameName);
        shortDescView.setText(jsonData.optString("sintroduction"));
        try {
            GlideLoaderUtil.loadImage(iconView, jsonData.optJSONArray("sicon").optString(0));
        } catch (Exception e) {
            Logger.exception(e);
        }
        JSONObject tmpJson = null;
        try {
            // Only the first entry of "task" is used. If the array is missing or empty, tmpJson
            // stays null, and the task fields keep their earlier values or defaults.
            tmpJson = jsonData.optJSONArray("task").getJSONObject(0);
        } catch (Exception e) {
            Logger.exception(e);
        }
        if (tmpJson != null) {
            // Shown as -1 when "signprize" or its "wood" value is missing.
            int prizeCountNumber = -1;
            try {
                prizeCountNumber = tmpJson.getJSONObject("signprize").getInt("wood");
            } catch (Exception e) {
                Logger.exception(e);
            }
            gameUrl = tmpJson.optString("game_url");
            downloadUrl = tmpJson.optString("download");
            objectId = tmpJson.optInt("iobject");
            typeId = tmpJson.optInt("itypeid");
            offerTaskId = tmpJson.optString("itaskid");

            packageName = tmpJson.optString("package");
            isApk = tmpJson.optInt("isapk");

            description = tmpJson.optString("desc");
            status = tmpJson.optInt("status");
            detailView.setText(description);
            detailView.getViewTreeObserver().addOnGlobalLayoutListener(new WallOfferLayoutListener(this, null));

            // At stage 3 the completion text replaces the prize, and the type label is cleared.
            if (stage == 3) {
                numberView.setText(R.string.yiwancheng);
                typeView.setText("");
            } else {
                // Prize types 5 and 6 share one label. Any other value leaves typeView as it was.
                switch (tmpJson.optInt("iprizetype")) {
                    case 1:
                        typeView.setText(R.string.youxibi);
                        break;
                    case 2:
                        typeView.setText(R.string.jifen);
                        break;
                    case 3:
                        typeView.setText(R.string.jingyanzhi);
                        break;
                    case 4:
                        typeView.setText(R.string.choujiangdaoju);
                        break;
                    case 5:
                    case 6:
                        typeView.setText(R.string.game_qidianbi);
                        break;
                }
                numberView.setText(prizeCountNumber + "");
            }
        }
        // Sets the default text for the stage. The two service checks below can override both the
        // text and the state.
        if (stage == 2) {
            downloadButton.setText(R.string.lingqujiangli);
        } else {
            downloadButton.setText(R.string.jinruyouxi);
        }
        // If the service is already downloading this offer, the button shows its percentage, for
        // example "42%" for progress 42. State 2 is set, and the stored taskId lets a click cancel
        // that download. If the service is not yet bound when the reply arrives, this check and
        // the next are skipped.
        if (downloadService != null && downloadService.getDownloadingTasks() != null && downloadService.getProgressMap() != null && downloadService.getProgressMap().size() > 0 && downloadService.getProgressMap().containsKey(String.valueOf(offerId))) {
            DownloadProgress progressItem = downloadService.getProgressMap().get(String.valueOf(offerId));
            downloadButton.setText(String.format(getString(R.string.wall_offer_game_downloading), progressItem.progress + "%"));
            taskId = progressItem.taskId;
            setButtonState(2);
        }

        // This covers a download that finished but whose package is not installed. If the file at
        // the download path, named gameName plus ".apk", still exists, state 3 lets a click
        // install it; otherwise the button falls back to state 1.
        if (downloadService != null && downloadService.getCompletedTasks() != null && downloadService.getCompletedTasks().size() > 0 && downloadService.getCompletedTasks().containsKey(String.valueOf(offerId)) && !isPackageInstalled(packageName)) {
            File file = new File(PathConfig.getDownloadPath() + gameName + ".apk");
            if (file.exists()) {
                downloadButton.setText(getString(R.string.wall_offer_game_download_complete));
                setButtonState(3);
            } else {
                downloadButton.setText(getString(R.string.jinruyouxi));
                setButtonState(1);
            }
        }

        // Fills the gallery only when "spictures" is present. Missing entries become the empty
        // strings that optString returns.
        JSONArray picturesArray = jsonData.optJSONArray("spictures");
        if (picturesArray != null) {
            int length = picturesArray.length();
            String[] pictures = new String[length];
            for (int i = 0; i < length; ++i) {
                pictures[i] = picturesArray.optString(i);
            }
            addGalleryImages(pictures);
        }
    }

    /**
     * Stores the state only. Callers set the button text themselves, so the two have to be updated
     * together at each call site.
     */
    private void setButtonState(int state) {
        buttonState = state;
    }

    /**
     * Ignores broadcasts whose "id" extra is not this offerId. Each action string below must match
     * the service's spelling exactly, including "Progess", and sets downloadState to its own code:
     * Progess 0, Failed 1, Complete 2, Start 3, Del 4, Pause 5, reclick 6, preStart 7, OnlyOne 8.
     */
    BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle.getInt("id") == offerId) {
                if (bundle.containsKey("action")) {
                    String action = bundle.getString("action");
                    if (!TextUtils.isEmpty(action)) {
                        //下载进行中
                        if (action.equals("Progess")) {
                            Logger.e("下载中...");
                            downloadButton.setEnabled(true);
                            setButtonState(2);
                            downloadState = 0;
                            taskId = bundle.getInt("taskid");
                            int progress = bundle.getInt("Progess");
                            downloadButton.setText(String.format(getString(R.string.wall_offer_game_downloading), progress + "%"));
                        } else if (action.equals("Failed")) {//下载失败
                            taskId = bundle.getInt("taskid");
                            downloadButton.setEnabled(true);
                            downloadState = 1;
                            setButtonState(1);
                            QDToast.show(WallOfferGameDetailActivity.this, getString(R.string.xiazaishibai), Toast.LENGTH_LONG);
                            downloadButton.setText(getString(R.string.jinruyouxi));
                        } else if (action.equals("Complete")) {//下载成功
                            taskId = bundle.getInt("taskid");
                            downloadButton.setEnabled(true);
                            downloadState = 2;
                            setButtonState(3);
                            QDToast.show(WallOfferGameDetailActivity.this, getString(R.string.xiazaichenggong), Toast.LENGTH_LONG);
                            // A finished download opens the installer straight away, looked up by
                            // offerId in the service's completed map.
                            WallOfferGameDetailActivity.this.installDownloadedApk(offerId);
                            downloadButton.setText(getString(R.string.wall_offer_game_download_complete));
                        } else if (action.equals("Start")) {//下载开始
                            Logger.e("Start");
                            setButtonState(2);
                            downloadState = 3;
                            taskId = bundle.getInt("taskid");
                            downloadButton.setEnabled(true);
                            downloadButton.setText(String.format(getString(R.string.wall_offer_game_downloading), "0%"));
                        } else if (action.equals("Del") || action.equals("Pause")) {//下载删除暂停
                            setButtonState(1);
                            if (action.equals("Del")) {
                                Logger.e("Del");
                                downloadState = 4;
                            }
                            if (action.equals("Pause")) {
                                Logger.e("Pause");
                                downloadState = 5;
                            }
                            downloadButton.setEnabled(true);
                            downloadButton.setText(getString(R.string.jinruyouxi));
                        } else if (action.equals("reclick")) {
                            if (action.equals("reclick"))
                                downloadState = 6;
                            Logger.e("reclick");
                        } else if (action.equals("preStart")) {
                            if (action.equals("preStart")) {
                                downloadState = 7;
                            }
                            // Only disables the button and changes its text; buttonState keeps its
                            // earlier value.
                            downloadButton.setEnabled(false);
                            Logger.e("请求下载");
                            downloadButton.setText(getString(R.string.qingqiuzhong));
                        } else if (action.equals("OnlyOne")) {
                            // The button text is left unchanged; state 1 and a toast signal that
                            // the service refused the new download.
                            setButtonState(1);
                            downloadState = 8;
                            Logger.e("OnlyOne");
                            QDToast.show(WallOfferGameDetailActivity.this, getString(R.string.wall_offer_game_toast_full), Toast.LENGTH_LONG);
                        }
                    }
                }
            }
        }
    };
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Assumes the service's binder is a ServiceBinder, because the cast throws otherwise.
            // From this point the download checks in applyGameDetail and the click handlers can
            // reach the service.
            ServiceBinder serviceBinder = (ServiceBinder) binder;
            downloadService = serviceBinder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Both the completed task and its GameItem are looked up under String.valueOf(taskid); callers
     * pass offerId. Nothing happens unless both entries exist. Any exception along the way is
     * logged and no installer is shown.
     */
    private void installDownloadedApk(final int taskid) {
        try {
            if (downloadService != null && downloadService.getCompletedTasks() != null && downloadService.getCompletedTasks().size() > 0) {
                downloadTask = downloadService.getCompletedTasks().get(String.valueOf(taskid));
                if (downloadTask != null && downloadService.getGameItemMap() != null && downloadService.getGameItemMap().size() > 0) {
                    final GameItem taskInfo = downloadService.getGameItemMap().get(String.valueOf(taskid));
                    if (taskInfo != null) {
                        downloadTask.onInstallStart();
                        /*安装APK*/
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Lets the poller started below run. The next onResume sets the flag again
                        // and ends the polling even if the game was not installed.
                        setPaused(false);
                        String downloadApkName = taskInfo.apkName;
                        // The file name comes from the service's GameItem, while the click
                        // handlers check a file named after gameName.
                        String path = PathConfig.getDownloadPath() + downloadApkName + ".apk";
                        Logger.e("save_path", String.valueOf(path));
                        // From Android N on, passing a file URI to another app is blocked. The APK
                        // is therefore shared as a content URI through the FileProvider authority,
                        // with read permission granted to the installer.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri apkUri =
                                    FileProvider.getUriForFile(AppHolder.getApplication(), "com.jaltelio.QDReader.provider", new File(path));
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        } else {
                            intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                        }
                        startActivity(intent);
                        // polls until the package shows up as installed, unless the activity resumed first
                        new Thread(new Runnable() {
                            private Boolean running = true;
                            // Captures the task as it is now, so a later reassignment of the
                            // activity's field does not change which task this poller reports
                            // success on.
                            private DownloadTask downloadTask = WallOfferGameDetailActivity.this.downloadTask;

                            @Override
                            public void run() {
                                // Checks every 500 ms. It stops as soon as the package is found,
                                // or when isPaused becomes true.
                                while (running && !isPaused) {
                                    if (!isPackageInstalled(taskInfo.packageName)) {
                                        Logger.e("程序安装中");
                                        try {
                                            Thread.sleep(500);
                                        } catch (Exception e) {
                                            Logger.exception(e);
                                        }
                                    } else {
                                        running = false;
                                        if (downloadTask != null) {
                                            downloadTask.onInstallSuccess();
                                        }
                                        Logger.e("程序安装成功");
                                        // View updates must run on the UI thread, so the poller
                                        // posts the button reset there.
                                        runOnUiThread(installFinishedRunnable);
                                        break;
                                    }
                                }
                            }
                        }).start();
                    }
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Returns the button to state 1 with the R.string.jinruyouxi text once the package is
     * installed.
     */
    Runnable installFinishedRunnable = new Runnable() {
        @Override
        public void run() {
            setButtonState(1);
            downloadButton.setText(R.string.jinruyouxi);
        }
    };

    private void addGalleryImages(String[] pictures) {
        // The detail is loaded again at each resume; its pictures replace those of an earlier load.
        galleryLayout.removeAllViews();
        for (int i = 0; i < pictures.length; ++i) {
            View view = LayoutInflater.from(this).inflate(R.layout.walloffer_game_detail_gallery_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.gallery_icon);
            // Every picture except the first gets left padding, so the gaps appear only between
            // pictures.
            int padding = getResources().getDimensionPixelSize(R.dimen.length_5);
            if (i == 0) {
                view.setPadding(0, 0, 0, 0);
            } else {
                view.setPadding(padding, 0, 0, 0);
            }
            galleryLayout.addView(view);
            GlideLoaderUtil.loadImage(imageView, pictures[i]);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
     * reported as false.
     */
    private Boolean isPackageInstalled(String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo == null ? false : true;
    }

    /**
     * Runs the same installed check against the packageName field taken from the current task.
     */
    private Boolean isGamePackageInstalled() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return (packageInfo == null) ? false : true;
    }


    @Override
    public void onClick(View v) {
        // Both download buttons share one handler, so they always behave the same way.
        if (v.getId() == R.id.btnBack) {
            finish();
        } else if (v.getId() == R.id.mBtnDownload1 || v.getId() == R.id.mBtnDownload2) {
            Logger.e(String.valueOf(buttonState == 2));
            // State 0 means the detail is missing or failed to load, and a click retries it.
            if (buttonState == 0) {
                loadDetail();
            } else if (buttonState == 1) {
                // At stage 2 the first click only claims the reward. The return skips all launch
                // and download logic for that click.
                if (stage == 2 && !hasRequested) {
                    submitTaskResult();
                    logEvent("qd_D19", false);
                    return;
                }
                // Reports the task start only when neither the status nor the stage shows
                // progress; the request's result is not checked.
                if (status == 0 && stage == 0) {
                    reportTaskStart();
                }
                // For type 208 at stage 0 or 1, an installed game gets a submitted download task
                // before launch; at later stages it is just launched. For example, typeId 208,
                // stage 1 and the package installed gives startDownloadTask followed by
                // launchGame. A package that is not installed is downloaded in either case.
                if (typeId == 208) {
                    if (stage == 0 || stage == 1) {
                        if (isGamePackageInstalled()) {
                            startDownloadTask();
                            launchGame();
                            logEvent("qd_D20", false);
                        } else {
                            checkNetworkAndDownload();
                        }
                    } else {
                        if (isGamePackageInstalled()) {
                            launchGame();
                            logEvent("qd_D20", false);
                        } else {
                            checkNetworkAndDownload();
                        }
                    }
                } else {
                    // For other types, isApk 1 follows the same rule of launching if installed and
                    // downloading otherwise. Any other value opens the web game.
                    if (isApk == 1) {
                        if (isGamePackageInstalled()) {
                            launchGame();
                            logEvent("qd_D20", false);
                        } else {
                            checkNetworkAndDownload();
                        }
                    } else {
                        openGameBrowser();
                        logEvent("qd_D20", false);
                    }
                }
            } else if (buttonState == 2) {
                // Only a download that is running (0) or just started (3) can be cancelled. Clicks
                // with any other downloadState in state 2 do nothing.
                if (downloadState == 0 || downloadState == 3) {//cancel downlod task
                    cancelDownloadTask();
                }
            } else if (buttonState == 3) {//install apk
                // If the file was removed since the download finished, the button goes back to
                // state 1, so the next click downloads again.
                File file = new File(PathConfig.getDownloadPath() + gameName + ".apk");
                if (file.exists()) {
                    installDownloadedApk(offerId);
                } else {
                    setButtonState(1);
                    downloadButton.setText(getString(R.string.jinruyouxi));
                    QDToast.show(this, getString(R.string.wall_offer_game_toast_deleted), Toast.LENGTH_LONG);
                }
            }
        }
    }

    private void deleteApkFile() {
        // Called before each download starts, so a file left from an earlier download of this game
        // is removed first.
        File file = new File(PathConfig.getDownloadPath() + gameName + ".apk");
        if (file.exists()) {
            file.delete();
        }
    }

    private void startDownloadTask() {
        // Builds a type 1 task for the current object, package and user, and submits it with the
        // app's download config. The service is not involved here.
        DownloadTask task = new DownloadTaskBuilder().setType(1)
                .setObjectId(objectId)
                .setPackageName(packageName)
                .setUserId(userId)
                .build();
        task.setConfig(AppConfig.getInstance().getDownloadConfig());
        task.submit();
    }

    private void cancelDownloadTask() {
        try {
            Logger.e("taskid", String.valueOf(taskId));
            if (downloadService != null) {
                // Uses the taskId from the last broadcast or progress entry. If no broadcast has
                // arrived yet, that is the field's default of 0.
                downloadService.deleteDownload(offerId, taskId);
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    private void checkNetworkAndDownload() {
        // Without a network, only the error toast is shown and the button state is left unchanged.
        if (NetworkUtils.isNetworkAvailable()) {
            startDownload();
        } else {
            QDToast.show(WallOfferGameDetailActivity.this, ErrorCode.getResultMessage(-10004), Toast.LENGTH_LONG);
        }
    }

    private void startDownload() {
        if (downloadService != null) {
            // The old file is deleted before the Wi-Fi check, so it is gone even if the user
            // declines the dialog below.
            deleteApkFile();
            if (NetworkUtils.isWifi()) {
                setButtonState(2);
                downloadService.startDownload(offerId, gameName, downloadUrl, packageName, objectId, userId);
            } else {
                // On a metered connection, only the positive button starts the download. The
                // negative button has no listener, so nothing is started.
                DialogHelper.showTwoButtonDialog(
                        WallOfferGameDetailActivity.this,
                        getResources().getString(R.string.tishi),
                        getResources().getString(R.string.no_wifi_tishi),
                        getResources().getString(R.string.jixu_xiazai),
                        getResources().getString(R.string.xiaci_zaishuo),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setButtonState(2);
                                downloadService.startDownload(offerId, gameName, downloadUrl, packageName, objectId, userId);
                            }
                        }, null
                );
            }
        }
    }

    private void launchGame() {
        try {
            // If no launch intent is found for the package, the resulting exception is caught and
            // shown as the not-installed toast.
            startActivity(getPackageManager().getLaunchIntentForPackage(packageName));
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.wall_offer_game_toast_not_install), Toast.LENGTH_LONG).show();
        }
    }

    private void reportTaskStart() {
        // Sends action 1 with an empty task id as fire-and-forget; both callbacks ignore the
        // reply.
        if (stage == 0) {
            new HttpClientBuilder().build()
                    .sendAsync(
                            WallOfferGameDetailActivity.this.toString(),
                            Urls.getGameDoTaskUrl(offerId, 1, ""),
                            new HttpCallback() {
                                @Override
                                public void onSuccess(QDHttpResp resp) {
                                }

                                @Override
                                public void onFailure(QDHttpResp resp) {
                                }
                            }
                    );
        }
    }

    private void openGameBrowser() {
        if (gameUrl != null) {
            Intent intent = new Intent(this, GameBrowserActivity.class);
            intent.putExtra("isShowTop", false);
            intent.putExtra("Url", gameUrl);
            // Started for a result so that onActivityResult reloads the detail when the browser
            // closes.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on every return, whatever the request or result code.
        loadDetail();
    }

    private void submitTaskResult() {
        QDHttpClient httpClient = new HttpClientBuilder().build();
        // Set before sending, so a second click while the request is pending cannot send a second
        // claim.
        hasRequested = true;
        String url = Urls.getGameDoTaskUrl(offerId, 2, offerTaskId);
        httpClient.sendAsync(WallOfferGameDetailActivity.this.toString(), url, new HttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
                downloadButton.setEnabled(false);
                downloadButton.setText(getString(R.string.qingqiuzhong));
            }

            @Override
            public void onSuccess(QDHttpResp resp) {
                final JSONObject json = resp.getJson();
                if (json == null) {
                    showErrorAndReset(resp.getErrorMessage());
                    return;
                }
                int returnCode = json.optInt("ReturnCode", -1);
                // On success, the completed text replaces the prize and the button returns to the
                // R.string.jinruyouxi text. The stage field is not updated, so a later click skips
                // the claim only because hasRequested is true.
                if (returnCode == 1) {
                    numberView.setText(R.string.yiwancheng);
                    typeView.setText("");
                    downloadButton.setEnabled(true);
                    downloadButton.setText(R.string.jinruyouxi);

                    Intent tmpIntent = new Intent();
                    tmpIntent.putExtra("id", offerId);
                    // Returns RESULT_OK with the offer id to whatever started this activity for a
                    // result.
                    setResult(RESULT_OK, tmpIntent);
                    showTipDialog(getString(R.string.lingquchenggong));
                } else {
                    String returnMsg = json.optString("ReturnMessage", "");
                    showErrorAndReset(returnMsg);
                }
            }

            @Override
            public void onFailure(QDHttpResp resp) {
                showErrorAndReset(resp.getErrorMessage());
            }

            // Re-enables the button with the R.string.jinruyouxi text and shows the reason in a
            // dialog. hasRequested stays true, so the claim is not offered again in this instance.
            private void showErrorAndReset(String message) {
                downloadButton.setEnabled(true);
                downloadButton.setText(R.string.jinruyouxi);
                showTipDialog(message);
            }
        });
    }

    /**
     * Shows a dialog with one confirm button and no listeners.
     */
    private void showTipDialog(String message) {
        DialogHelper.showTwoButtonDialog(WallOfferGameDetailActivity.this,
                getString(R.string.tishi),
                message,
                getString(R.string.queding),
                null,
                null,
                null);
    }
}
