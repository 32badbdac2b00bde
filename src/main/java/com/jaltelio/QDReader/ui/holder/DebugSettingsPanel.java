/*
 * Debug-screen holder whose single onClick dispatches by view id to one action per button:
 * fetching cloud config, enabling StrictMode, cycling an ad test label, sharing a copy of the data
 * directory, deleting login data files and a directory on external storage before asking to
 * uninstall the app, saving two list speed settings, switching the login SDK debug flag, opening a
 * debug action screen, entering test device identifiers and toggling StatsReporter toasts. The
 * constructor reads paths and saved speeds and binds every button, so all later clicks rely on
 * those fields. Dialog buttons and the fetch callback are separate listener classes that read the
 * package-private context and cloudResult fields.
 */
package com.jaltelio.QDReader.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.RequestThrottle;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.file.FileUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.ui.activity.QDDebugActionActivity;
import com.ixlefen.ywlogin.YwLoginSdk;

import java.io.File;

public class DebugSettingsPanel extends ItemViewHolder implements View.OnClickListener {
    /**
     * Package-private so the listener classes can show toasts and read strings through it.
     */
    Context context;
    private String storageRoot;
    private String dbFilePath;
    private String dbJournalPath;
    private String qdReaderDirPath;
    /**
     * Appended to the external storage root, so the leading slash is required: a root of "/sdcard"
     * gives "/sdcard/qd-login-data.db".
     */
    public static String dbFileName = "/qd-login-data.db";
    public static String dbJournalFileName = "/qd-login-data.db-journal";
    private String scrollSpeedSetting;
    private String startSpeedSetting;
    private TextView cloudButton;
    private TextView strictModeButton;
    private TextView shareDbButton;
    private TextView deleteButton;
    private EditText scrollSpeedInput;
    private EditText startSpeedInput;
    private TextView speedSubmitButton;
    private TextView qimeiButton;
    private TextView imeiButton;
    /**
     * Static and only ever set to true in this class, so once a delete pass succeeds for an item
     * the flag stays true for later panels in the same process.
     */
    static boolean loginDbDeleted = false;
    static boolean journalDeleted = false;
    static boolean qdReaderDirDeleted = false;
    /**
     * Package-private; CloudSettingCallback writes the fetch outcome into it.
     */
    TextView cloudResult;
    private TextView adModeButton;
    private TextView cmfuTrackerButton;
    /**
     * Static, so the chosen ad test label carries over to new panels; it indexes adModeLabels and
     * stays within 0 to 3.
     */
    private static int adModeIndex = 0;
    private String[] adModeLabels = new String[]{"关闭广告测试", "文字测试", "图片测试", "图文测试"};

    private TextView loginSdkButton;
    private TextView debugActionUrlButton;
    /**
     * Starts false for each panel and is not read from settings, so the first tap always sends
     * debug=true.
     */
    private boolean loginSdkDebug = false;

    /**
     * Reads the storage paths and the two saved speed strings (default "1.0") before binding
     * views, because the speed inputs are filled from those strings and the delete action uses the
     * paths.
     */
    public DebugSettingsPanel( View view ,Context context) {
        super(view);
        this.context =context;
        storageRoot = Environment.getExternalStorageDirectory().getPath();
        dbFilePath = storageRoot + dbFileName;
        dbJournalPath = storageRoot + dbJournalFileName;
        qdReaderDirPath = storageRoot + "/QDReader";
        // Kept for comparison: a submit only writes a speed that differs from the value read here,
        // not from the latest saved one.
        scrollSpeedSetting = QDConfig.getInstance().GetSetting("recyceview_speed_scroll", "1.0");
        startSpeedSetting = QDConfig.getInstance().GetSetting("recyceview_speed_start", "1.0");

        cloudButton = view.findViewById(R.id.clould);
        cloudButton.setOnClickListener(this);
        cloudResult =  view.findViewById(R.id.cloud_result);
        strictModeButton =  view.findViewById(R.id.debug_setting_strict_mode);
        strictModeButton.setOnClickListener(this);
        adModeButton =  view.findViewById(R.id.debug_setting_ad_mode);
        // Shows the label for the static index, so a new panel continues where the last one left
        // off.
        adModeButton.setText(adModeLabels[adModeIndex]);
        adModeButton.setOnClickListener(this);
        shareDbButton =  view.findViewById(R.id.debug_setting_share_db);
        shareDbButton.setOnClickListener(this);
        deleteButton =  view.findViewById(R.id.debug_setting_del);
        deleteButton.setOnClickListener(this);
        cmfuTrackerButton =  view.findViewById(R.id.debug_cmfutracker_switch);
        cmfuTrackerButton.setOnClickListener(this);
        scrollSpeedInput =  view.findViewById(R.id.recyceview_speed_scroll);
        startSpeedInput =  view.findViewById(R.id.recyceview_speed_start);
        qimeiButton = view.findViewById(R.id.txQImei);
        qimeiButton.setOnClickListener(this);
        imeiButton = view.findViewById(R.id.txImei);
        imeiButton.setOnClickListener(this);

        speedSubmitButton =  view.findViewById(R.id.recyceview_speed_submit);
        speedSubmitButton.setOnClickListener(this);
        scrollSpeedInput.setText(scrollSpeedSetting);
        startSpeedInput.setText(startSpeedSetting);

        loginSdkButton =  view.findViewById(R.id.login_sdk_switch);
        loginSdkButton.setOnClickListener(this);
        debugActionUrlButton =  view.findViewById(R.id.debug_action_url);
        debugActionUrlButton.setOnClickListener(this);
        strictModeButton.setText(context.getString(R.string.debug_open_strict));
        shareDbButton.setText(context.getString(R.string.debug_share_file));
        deleteButton.setText(context.getString(R.string.debug_clear));
        // The tracker label mirrors the static StatsReporter.toastEnabled at bind time;
        // toggleCmfuTracker keeps the two in step afterwards.
        if(StatsReporter.toastEnabled)
        {
            cmfuTrackerButton.setText("CMFUTracker 开关：打开");
        }
        else
        {
            cmfuTrackerButton.setText("CMFUTracker 开关：关闭");
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }


    /**
     * Compares the clicked view's id against each button in turn and runs the first matching
     * branch; ids with no branch are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.clould) {
            requestCloudConfig();
        } else if (view.getId() == R.id.debug_setting_strict_mode) {
            // On releases below Gingerbread nothing is set and no toast appears.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());// 打印logcat
                // penaltyDeath ends the process when a leaked SQLite object is detected, so
                // turning this on can crash the app later rather than only log.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
                QDToast.show(this.context, context.getString(R.string.debug_strict_opened), Toast.LENGTH_SHORT);
            }
        } else if (view.getId() == R.id.debug_setting_ad_mode) {
            try {
                // Cycles 0, 1, 2, 3 and back to 0, updating the label each step; from 3 the next
                // tap shows adModeLabels[0].
                if (adModeIndex==0) {
                    adModeIndex=1;
                    this.adModeButton.setText(adModeLabels[adModeIndex]);
                }else if (adModeIndex==1) {
                    adModeIndex=2;
                    this.adModeButton.setText(adModeLabels[adModeIndex]);
                }else if (adModeIndex==2) {
                    adModeIndex=3;
                    this.adModeButton.setText(adModeLabels[adModeIndex]);
                }else if (adModeIndex==3) {
                    adModeIndex=0;
                    this.adModeButton.setText(adModeLabels[adModeIndex]);
                }
            }catch (Exception e1) {
                Logger.exception(e1);
            }
        } else if (view.getId() == R.id.debug_setting_share_db) {
            try {
                // Copies the whole data directory to a temp folder on external storage, then
                // shares that folder only if it exists afterwards; any exception is logged, not
                // shown to the user.
                File sourceFile = new File(PathConfig.getDataDir());
                File targetFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp/QDReader");
                FileUtil.copy(sourceFile, targetFile, true);
                if (targetFile.exists()) {
                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(targetFile));
                    send.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.debug_share_file));
                    send.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.debug_share_file));
                    send.setType("text/plain");
                    context.startActivity(Intent.createChooser(send, context.getString(R.string.debug_share_file)));
                } else {
                    Toast.makeText(context, context.getString(R.string.debug_file_not_exist), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        } else if (view.getId() == R.id.debug_setting_del) {
            // Each call sets its static flag when the file is gone or was deleted; the directory
            // check below sets the third flag.
            deleteFileAndRecord(dbFilePath);
            deleteFileAndRecord(dbJournalPath);
            File file = new File(qdReaderDirPath);
            if (file.exists()) {
                FileUtil.deleteRecursively(file);
                if (!file.exists()) {
                    qdReaderDirDeleted = true;
                }
            } else {
                // A directory that is already missing counts as deleted.
                qdReaderDirDeleted = true;
            }
            // The success toast needs all three flags, and flags left true by an earlier pass also
            // count.
            if (loginDbDeleted && journalDeleted && qdReaderDirDeleted) {
                Toast.makeText(context, context.getString(R.string.debug_file_deleted), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, context.getString(R.string.debug_not_delete), Toast.LENGTH_LONG).show();
            }
            // The uninstall request is sent after the toast whatever the deletion result, so the
            // user is asked to remove the app even when files remained.
            Uri packageURI = Uri.parse("package:com.jaltelio.QDReader");
            Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
            context.startActivity(intent);
        } else if (view.getId() == R.id.clould) {
            requestCloudConfig();
        } else if (view.getId() == R.id.recyceview_speed_submit) {
            // Each speed is saved only when non-empty, different from the value read at
            // construction, and within (0, 1]: "0.5" is saved, while "1.5" and "0" are not. The
            // raw text is stored, not the parsed float.
            if (scrollSpeedInput.getText() != null) {
                String scrollSp = scrollSpeedInput.getText().toString();
                if (scrollSp != null && scrollSp.length() > 0 && !scrollSpeedSetting.equals(scrollSp)) {
                    // Text that is not a number is read as 0, so the range check ignores it.
                    float v = parseSpeed(scrollSp);
                    Logger.d("recyceview_speed_scroll: [ " + v + " ] ");
                    if (v > 0 && v <= 1) {
                        boolean b = QDConfig.getInstance().SetSetting("recyceview_speed_scroll", scrollSp);
                        Logger.d("recyceview_speed_scroll insert : [ " + v + " ] " + b);
                        // A toast appears only when SetSetting reports success; a rejected value
                        // gives no feedback beyond the debug log.
                        if (b) {
                            Toast.makeText(context, context.getString(R.string.debug_setting_scroll_speed_succed), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            // Handled independently of the scroll speed, so one tap can save both, either or
            // neither.
            if (startSpeedInput.getText() != null) {
                String startSp = startSpeedInput.getText().toString();
                if (startSp != null && startSp.length() > 0 && !startSpeedSetting.equals(startSp)) {
                    float v = parseSpeed(startSp);
                    Logger.d("recyceview_speed_start: [ " + v + " ] ");
                    if (v > 0 && v <= 1) {
                        boolean b = QDConfig.getInstance().SetSetting("recyceview_speed_start", startSp);
                        Logger.d("recyceview_speed_start insert : [ " + v + " ] " + b);
                        if (b) {
                            Toast.makeText(context, context.getString(R.string.debug_setting_speed_succed), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
        else if (view.getId() == R.id.recyceview_speed_submit) {
            if (scrollSpeedInput.getText() != null) {
                String scrollSp = scrollSpeedInput.getText().toString();
                if (scrollSp != null && scrollSp.length() > 0 && !scrollSpeedSetting.equals(scrollSp)) {
                    float v = Float.parseFloat(scrollSp);
                    Logger.d("recyceview_speed_scroll: [ " + v + " ] ");
                    if (v > 0 && v <= 1) {
                        boolean b = QDConfig.getInstance().SetSetting("recyceview_speed_scroll", scrollSp);
                        Logger.d("recyceview_speed_scroll insert : [ " + v + " ] " + b);
                        if (b) {
                            Toast.makeText(context, context.getString(R.string.debug_setting_scroll_speed_succed), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            if (speedSubmitButton.getText() != null) {
                String startSp = speedSubmitButton.getText().toString();
                if (startSp != null && startSp.length() > 0 && !startSpeedSetting.equals(startSp)) {
                    float v = Float.parseFloat(startSp);
                    Logger.d("recyceview_speed_start: [ " + v + " ] ");
                    if (v > 0 && v <= 1) {
                        boolean b = QDConfig.getInstance().SetSetting("recyceview_speed_start", startSp);
                        Logger.d("recyceview_speed_start insert : [ " + v + " ] " + b);
                        if (b) {
                            Toast.makeText(context, context.getString(R.string.debug_setting_speed_succed), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        } else if (view.getId() == R.id.login_sdk_switch) {
            // Flips the flag before calling the SDK, so the button text set afterwards matches the
            // state just sent.
            loginSdkDebug = !loginSdkDebug;
            applyLoginSdkState(loginSdkDebug);
            updateLoginSdkText();
        } else if (view.getId() == R.id.debug_action_url) {
            openDebugActionActivity();
        } else if (view.getId() == R.id.txQImei) {
            showQimeiDialog();
        } else if (view.getId() == R.id.txImei) {
            showImeiDialog();
        } else if (view.getId() == R.id.debug_cmfutracker_switch) {
            toggleCmfuTracker();
        }
    }

    /**
     * Flips the process-wide StatsReporter.toastEnabled and rewrites the label to match, so the
     * change reaches every reader of that static field, not just this panel.
     */
    private void toggleCmfuTracker() {
        if(StatsReporter.toastEnabled) {
            StatsReporter.toastEnabled = false;
            cmfuTrackerButton.setText("CMFUTracker 开关：关闭");
        } else {
            StatsReporter.toastEnabled = true;
            cmfuTrackerButton.setText("CMFUTracker 开关：打开");
        }
    }

    /**
     * Builds the input dialog, then attaches listeners; the confirm listener gets the builder so
     * it can read the typed text back.
     */
    private void showQimeiDialog() {
        AlertDialogBuilder alertDialogBuilder = DialogHelper.showInputDialog(context, "", "", "输入你的QMEI", "确定", "取消");
        alertDialogBuilder.setPositiveButton(R.string.queding, new QimeiConfirmListener(this, alertDialogBuilder)).setNegativeButton(R.string.quxiao, new CancelClickListener(this));
    }

    /**
     * Same flow as showQimeiDialog, with the IMEI confirm and cancel listeners.
     */
    private void showImeiDialog() {
        AlertDialogBuilder alertDialogBuilder = DialogHelper.showInputDialog(context, "", "", "输入你的IMEI", "确定", "取消");
        alertDialogBuilder.setPositiveButton(R.string.queding, new ImeiConfirmListener(this, alertDialogBuilder));
        alertDialogBuilder.setNegativeButton(R.string.quxiao, new ImeiCancelListener(this));
    }

    /**
     * Only called after a toggle, so before the first tap the button keeps the text from its
     * layout.
     */
    private void updateLoginSdkText() {
        if (!loginSdkDebug) {
            loginSdkButton.setText(context.getString(R.string.debug_login_sdk));
        } else {
            loginSdkButton.setText(context.getString(R.string.debug_login_sdk_debug));
        }
    }

    private void openDebugActionActivity() {
        Intent intent = new Intent(context, QDDebugActionActivity.class);
        context.startActivity(intent);
    }

    /**
     * Gathers identifiers from AppConfig and passes them to YwLoginSdk.startLoginWithDefaults together with the debug flag.
     * appVersionName carries the version code, not the name. clientVersion with API 28, name
     * "7.9.0" and code 400 is "Android28_7.9.0_400".
     */
    public void applyLoginSdkState(boolean debug) {

        // The values are read fresh on each call, so changes to AppConfig since an earlier call
        // are picked up.
        int qdAdminid = AppConfig.getInstance().getAppId();
        int qdADType = AppConfig.getInstance().getAreaId();
        String qdAdminKey = AppConfig.getInstance().getSignKey();
        String channelId = AppConfig.getInstance().getChannelId();
        String imei = AppConfig.getImei();
        String appVersionName = String.valueOf(AppConfig.getInstance().getVersionCode());

        String systemVersion = AppConfig.getInstance().getSystemName() + "_" + AppConfig.getInstance().getOsVersion();
        String clientVersion = "Android" + AppConfig.getInstance().getApiLevel() + "_" + AppConfig.getInstance().getVersionName() + "_" + AppConfig.getInstance().getVersionCode();
        YwLoginSdk.startLoginWithDefaults(context, qdAdminid, qdADType, qdAdminKey, channelId, imei, appVersionName, systemVersion, clientVersion, debug);
    }


    /**
     * Deletes one path and records the outcome in the static flag chosen by classifyPath. A
     * missing path or a directory counts as done, because the else branch sets the flag without
     * deleting; a failed delete leaves the flag unchanged; an exception shows a toast naming the
     * path.
     */
    private void deleteFileAndRecord(String path) {
        File file = new File(path);
        int choose = classifyPath(path);
        try {
            if (file.isFile() && file.exists()) {
                if (file.delete()) {
                    switch (choose) {
                        case 1:
                            loginDbDeleted = true;
                            break;
                        case 2:
                            journalDeleted = true;
                            break;
                        default:
                            break;
                    }
                }
            } else {
                switch (choose) {
                    case 1:
                        loginDbDeleted = true;
                        break;
                    case 2:
                        journalDeleted = true;
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            Toast.makeText(context, path + context.getString(R.string.debug_exception), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Sets the RequestThrottle config request flag, then starts the server fetch; the outcome
     * arrives in CloudSettingCallback, which shows a toast and updates cloudResult.
     */
    private void requestCloudConfig() {
        RequestThrottle.setConfigRequestTime(true);
        CloudConfig.getInstance().updateFromServer(context, new CloudSettingCallback(this));
    }

    /**
     * Maps a path to a flag slot by case-insensitive match: 1 for the login database, 2 for its
     * journal, 0 for anything else, which deleteFileAndRecord ignores.
     */
    private int classifyPath(String path) {
        if (path.equalsIgnoreCase(dbFilePath)) {
            return 1;
        } else if (path.equalsIgnoreCase(dbJournalPath)) {
            return 2;
        }
        return 0;
    }

    /**
     * Turns unparsable text into 0 instead of throwing: "0.75" gives 0.75f, "fast" gives 0f.
     */
    private float parseSpeed(String text) {
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

}
