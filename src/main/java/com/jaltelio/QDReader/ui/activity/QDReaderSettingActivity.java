/*
 * Shows the reader's settings screen, loads each stored value from the QDReaderUserSetting
 * singleton into its control, and writes every user change straight back to that store. onCreate
 * binds the views and attaches listeners first, then loadSettings checks each control, so
 * listeners are already live while the saved state is being shown. The static nested listener
 * classes each hold the activity and share its userSetting and resultIntent fields, adding one
 * extra per change and calling setResult with 1012 or 1013. The screen-timeout choice also changes
 * the window flag or the system screen-off timeout, and the TTS and eye-protection rows hand off
 * to other screens.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.voice.TtsListener;
import com.jaltelio.QDReader.component.voice.XunFeiTtsManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.framework.widget.dialog.ListAlertDialogBuilder;
import com.jaltelio.QDReader.framework.widget.toggbutton.OnToggleChanged;
import com.jaltelio.QDReader.framework.widget.toggbutton.ToggleButton;
import com.jaltelio.QDReader.readerengine.view.menu.ReaderMenuManager;

/**
 * 阅读设置
 */
public class QDReaderSettingActivity extends BaseActivity implements View.OnClickListener {


    private RadioGroup linePaddingGroup;// 间距
    private RadioGroup pagePaddingGroup;// 边距
    private ToggleButton fullScreenToggle;// 状态栏
    private RadioGroup fontsGroup;// 字体切换
    private RadioGroup pageFlipGroup;// 翻页效果
    private RadioButton scrollFlipButton;// 滚屏翻页
    private ToggleButton volumeKeyToggle;// 音量键翻页
    RelativeLayout ttsSettingLayout;// TTS
    private RelativeLayout screenCloseTimeLayout;// 屏幕关闭时间
    TextView screenCloseTimeText;// 屏幕关闭时间显示
    private ToggleButton chapterCommentToggle;// 评论
    private RelativeLayout eyeProtectionLayout;// 护眼设置
    private TextView eyeProtectionText;// 护眼设置--开关显示
    ImageView singleHandTip;//左右手模式NEW提示
    private ToggleButton singleHandModeToggle;

    /**
     * Set from QDReaderUserSetting.getInstance() in loadSettings and read by every listener and by
     * finish and onResume, so it is only valid after onCreate has run.
     */
    QDReaderUserSetting userSetting;
    /**
     * Created lazily by TtsUnavailableListener the first time the TTS service is reported
     * unavailable, then reused for later reports.
     */
    ReaderMenuManager readerMenu;
    /**
     * One intent shared by every listener: extras pile up across changes, while each setResult
     * call replaces the result code. For example, changing line height (1012) and then full screen
     * (1013) returns 1013 with both SettingLineHeight and SettingFullScreen present.
     */
    Intent resultIntent;

    private boolean isQDReader;// 是否为本站的书
    private boolean isQDEpubReader;// 是否为 Epub 书
    /**
     * Stays null until the TTS row is first tapped, so onResume only refreshes voices after that.
     */
    private XunFeiTtsManager ttsPlayer;// tts
    String[] lockTimeNames;// 屏幕锁屏文字集合
    /**
     * Index into lockTimeNames, not the stored wake-lock value; the two are linked only by the
     * mappings in loadSettings and LockTimeClickListener.
     */
    int lockTimeIndex;// 屏幕锁屏下标

    public QDReaderSettingActivity() {
        // 永不执行，仅引用 Predicate 类
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUseToolbar(true);
        setContentView(R.layout.activity_read_setting);
        resultIntent = new Intent();

        isQDReader = getIntent().getBooleanExtra("isQDReader", true);
        isQDEpubReader = getIntent().getBooleanExtra("isQDEpubReader", false);
        // Views and listeners must be bound before loadSettings, because it writes the saved values
        // into those views.
        bindViews();
        loadSettings();
        StatsReporter.track("qd_D52", false);
    }

    /**
     * 加载设置
     */
    private void loadSettings() {
        // 加载阅读内容设置
        userSetting = QDReaderUserSetting.getInstance();
        // Starts at button 3, and the switch has no default, so a saved line height outside 1 to 5
        // shows button 3.
        int checkId = R.id.rbn_line_padding_3;
        switch (userSetting.getLineHeight()) {
            case 1:
                checkId = R.id.rbn_line_padding_1;
                break;
            case 2:
                checkId = R.id.rbn_line_padding_2;
                break;
            case 3:
                checkId = R.id.rbn_line_padding_3;
                break;
            case 4:
                checkId = R.id.rbn_line_padding_4;
                break;
            case 5:
                checkId = R.id.rbn_line_padding_5;
                break;
        }
        // Listeners are already bound, so this check can call LineHeightListener, which saves
        // unless the group's tag at that moment is "noInit".
        linePaddingGroup.check(checkId);
        // From here on the tag is "Inited", so each later check passes the listeners' "noInit"
        // test and is saved.
        linePaddingGroup.setTag("Inited");

        // Saved padding uses the values 1, 3, 5, 6 and 7, not 1 to 5. Any unknown value falls back
        // to rbn_page_padding_3, the button for 5. This must stay the inverse of the mapping in
        // PagePaddingListener.
        switch (userSetting.getReadPadding()) {
            case 1:
                checkId = R.id.rbn_page_padding_1;
                break;
            case 3:
                checkId = R.id.rbn_page_padding_2;
                break;
            case 5:
                checkId = R.id.rbn_page_padding_3;
                break;
            case 6:
                checkId = R.id.rbn_page_padding_4;
                break;
            case 7:
                checkId = R.id.rbn_page_padding_5;
                break;
            default:
                checkId = R.id.rbn_page_padding_3;
                break;
        }
        pagePaddingGroup.check(checkId);
        pagePaddingGroup.setTag("Inited");

        if (userSetting.getFullScreen() == 1) {
            fullScreenToggle.setToggleOn();
        } else {
            fullScreenToggle.setToggleOff();
        }

        // equalsIgnoreCase returns false for a null argument, so a missing Big5 value shows the
        // simplified button.
        if ("1".equalsIgnoreCase(userSetting.getBig5())) {
            checkId = R.id.rbn_fanti;
        } else {
            checkId = R.id.rbn_jianti;
        }
        fontsGroup.check(checkId);
        fontsGroup.setTag("Inited");

        switch (userSetting.getPageSwitch()) {
            case 1:
                checkId = R.id.rbn_filp_real;
                break;
            case 2:
                checkId = R.id.rbn_filp_drag;
                break;
            case 4:
                checkId = R.id.rbn_filp_drag_vertical;
                break;
            case 6:
                // The scroll button is hidden for books that are not from this site (see
                // bindViews), so a saved value of 6 is shown as vertical drag for them.
                checkId = isQDReader ? R.id.rbn_filp_scroll : R.id.rbn_filp_drag_vertical;
                break;
            default:
                checkId = R.id.rbn_filp_no;
                break;
        }

        pageFlipGroup.check(checkId);
        pageFlipGroup.setTag("Inited");

        if (userSetting.getVolumeKeyPage() == 1) {
            volumeKeyToggle.setToggleOn();
        } else {
            volumeKeyToggle.setToggleOff();
        }

        // The array order must match the index mapping below and the one in LockTimeClickListener: 0 → index 0, 2 →
        // 1, 5 → 2, 10 → 3, 1 → 4. Any other saved value keeps the current index, which is 0 on
        // first load.
        lockTimeNames = getResources().getStringArray(R.array.read_wakelock_array_jian);
        int lockTime = QDReaderUserSetting.getInstance().getWakeLock();
        if (lockTime == 0) {
            lockTimeIndex = 0;
        } else if (lockTime == 2) {
            lockTimeIndex = 1;
        } else if (lockTime == 5) {
            lockTimeIndex = 2;
        } else if (lockTime == 10) {
            lockTimeIndex = 3;
        } else if (lockTime == 1) {
            lockTimeIndex = 4;
        }
        // Shows the label that matches the saved value, for example a saved 5 gives index 2 and
        // the third name in the array.
        screenCloseTimeText.setText(lockTimeNames[lockTimeIndex]);

        if (userSetting.getShowChapterComment() == 1) {
            chapterCommentToggle.setToggleOn();
        } else {
            chapterCommentToggle.setToggleOff();
        }
        if (userSetting.getSingleHandMode() == 1) {
            singleHandModeToggle.setToggleOn();
        } else {
            singleHandModeToggle.setToggleOff();
        }

        // The NEW marker next to the single-hand row is shown only while the stored flag is 1;
        // finish and the single-hand toggle both set it to 0.
        if(userSetting.getSingleHandModeTipShow() == 1){
            singleHandTip.setVisibility(View.VISIBLE);
        }else{
            singleHandTip.setVisibility(View.GONE);
        }
    }

    /**
     * 载入控件
     */
    private void bindViews() {
        linePaddingGroup = (RadioGroup) findViewById(R.id.radioLinePadding);
        pagePaddingGroup = (RadioGroup) findViewById(R.id.radioPagePadding);
        fullScreenToggle = (ToggleButton) findViewById(R.id.tbnFullScreen);
        fontsGroup = (RadioGroup) findViewById(R.id.radioFonts);
        pageFlipGroup = (RadioGroup) findViewById(R.id.radioPageFlip);
        scrollFlipButton = (RadioButton) findViewById(R.id.rbn_filp_scroll);
        volumeKeyToggle = (ToggleButton) findViewById(R.id.tbnVolumeKeyPage);
        ttsSettingLayout = (RelativeLayout) findViewById(R.id.layoutTTSSetting);
        screenCloseTimeLayout = (RelativeLayout) findViewById(R.id.layoutScreenCloseTime);
        screenCloseTimeText = (TextView) findViewById(R.id.txvScreenCloseTime);
        chapterCommentToggle = (ToggleButton) findViewById(R.id.mTbnShowChapterComment);
        eyeProtectionLayout = (RelativeLayout) findViewById(R.id.layoutEyeProtection);
        eyeProtectionText = (TextView) findViewById(R.id.txvEyeProtection);
        singleHandTip = (ImageView)findViewById(R.id.ivSingleHandModeTip);
        singleHandModeToggle = (ToggleButton)findViewById(R.id.tbnSingleHandMode);


        // Each listener gets this activity so it can reach userSetting, resultIntent and
        // setResult.
        linePaddingGroup.setOnCheckedChangeListener(new LineHeightListener(this));

        pagePaddingGroup.setOnCheckedChangeListener(new PagePaddingListener(this));

        fullScreenToggle.setOnToggleChanged(new FullScreenToggleListener(this));

        fontsGroup.setOnCheckedChangeListener(new Big5Listener(this));

        // Hiding the scroll option for other books pairs with loadSettings, which maps a saved 6
        // to vertical drag for them.
        if (!isQDReader) {
            scrollFlipButton.setVisibility(View.GONE);
        }
        pageFlipGroup.setOnCheckedChangeListener(new PageSwitchListener(this));

        volumeKeyToggle.setOnToggleChanged(new VolumeKeyToggleListener(this));

        ttsSettingLayout.setOnClickListener(this);
        screenCloseTimeLayout.setOnClickListener(this);
        chapterCommentToggle.setOnToggleChanged(new ChapterCommentToggleListener(this));
        eyeProtectionLayout.setOnClickListener(this);
        singleHandModeToggle.setOnToggleChanged(new SingleHandModeToggleListener(this));

        // Epub books hide the line spacing, simplified/traditional and chapter comment rows; their
        // listeners stay attached but cannot be reached from the hidden rows.
        if (isQDEpubReader) {
            findViewById(R.id.llLinePadding).setVisibility(View.GONE);
            findViewById(R.id.divideLinePadding).setVisibility(View.GONE);
            findViewById(R.id.rlSimplifiedOrTraditional).setVisibility(View.GONE);
            findViewById(R.id.llChapterComment).setVisibility(View.GONE);
        }
    }
    /**
     * Shows the single-hand notice as a custom-view dialog that closes on an outside touch or on
     * the "known" text, which gets its listener after the dialog is shown.
     */
    final void showSingleHandNotice() {
        View view  = LayoutInflater.from(this).inflate(R.layout.single_hand_mode_notice_layout,null);
        TextView known = (TextView)view.findViewById(R.id.tvKnown);
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCustomViewWithoutMargins(view);
        // Screens wider than 840 pixels get a dialog 840 wide, while narrower screens use the
        // centred default.
        if (ScreenUtil.getScreenWidth()>840){
            dialog.showWithWidth(840);
        } else {
            dialog.showCentered();
        }
        known.setOnClickListener(new NoticeCloseListener(this, dialog));

    }

    @Override
    public void finish() {
        // Clearing the tip flag on every exit means the NEW marker appears only until the screen
        // is first left.
        userSetting.setSingleHandModeTipShow(0);
        super.finish();
    }

    /**
     * 注册屏幕锁屏时间
     */
    private void showLockTimeDialog() {
        // Lists the lock-time names with lockTimeIndex passed as the current item, and
        // LockTimeClickListener handles the pick.
        ListAlertDialogBuilder dialog = new ListAlertDialogBuilder(this);
        dialog.setTitleLeftMargin(DensityUtil.dp2px(20.0f));
        dialog.setItems(lockTimeNames, lockTimeIndex, new LockTimeClickListener(this));
        dialog.show();
    }

    /**
     * 应用锁屏时间
     */
    void applyScreenLockTime(int lockTime) {
        // Takes the stored wake-lock value, not the list index: 0 clears keep-screen-on, 1 keeps
        // the screen on, and 2, 5 and 10 set the system timeout in minutes without touching the
        // window flag. Any other value does nothing.
        switch (lockTime) {
            case 0:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case 1:
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case 2:
                // Two minutes in milliseconds: 1000 * 60 * 2 = 120000; the 5 and 10 cases give
                // 300000 and 600000.
                setScreenOffTimeout(1000 * 60 * 2);
                break;
            case 5:
                setScreenOffTimeout(1000 * 60 * 5);
                break;
            case 10:
                setScreenOffTimeout(1000 * 60 * 10);
                break;
            default:
                break;
        }
    }

    /**
     * 设置系统屏幕超时时间
     */
    private void setScreenOffTimeout(int millis) {
        try {
            // This writes the device-wide timeout, not a per-window one; without permission to
            // write system settings the call throws, and the exception is only logged, so the
            // timeout stays as it was.
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, millis);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }


    @Override
    protected void onResume() {
        // Refreshes the voice list when the user returns, which matters after the TTS engine
        // settings were opened from this screen.
        if (ttsPlayer != null) {
            ttsPlayer.refreshVoicers();
        }
        super.onResume();

        if (eyeProtectionText != null) {
            // The stored value is read again on every resume, so after returning from the
            // eye-protection screen the row shows the current on/off state.
            boolean on = userSetting.getEyeProtection() == 1;
            eyeProtectionText.setText(on ? R.string.kaiqi : R.string.guanbi);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.layoutEyeProtection:

                startActivity(new Intent(this, EyeProtectionSettingActivity.class));

                break;
            case R.id.layoutTTSSetting:
                try {
                    logEvent("qd_D32", false);
                    // The manager is created once and kept, with TtsUnavailableListener to show
                    // the download menu if the engine cannot be used.
                    if (ttsPlayer == null)
                        ttsPlayer = new XunFeiTtsManager(new TtsUnavailableListener(this), userSetting);

                    ttsPlayer.openEngineSettings();
                    // Records that TTS settings were opened, using the same result code as the
                    // reading-layout changes.
                    resultIntent.putExtra("SettingSetTTS", 0);
                    setResult(1012, resultIntent);
                } catch (Exception e) {
                    Logger.exception(e);
                }
                break;
            case R.id.layoutScreenCloseTime:
                showLockTimeDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Saves the line-height choice and returns the stored value to the caller.
     */
    static class LineHeightListener
        implements RadioGroup.OnCheckedChangeListener
    {
        final QDReaderSettingActivity activity;

        LineHeightListener(QDReaderSettingActivity activity)
        {
            this.activity = activity;
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            // This runs for any tag other than "noInit". Buttons 1, 2, 4 and 5 map to their own height.
            // Button 3 or an unknown id saves 3, which mirrors loadSettings.
            if (!group.getTag().equals("noInit"))
            {
                int lineHeight;
                switch (checkedId)
                {
                case R.id.rbn_line_padding_1:
                    lineHeight = 1;
                    break;
                case R.id.rbn_line_padding_2:
                    lineHeight = 2;
                    break;
                case R.id.rbn_line_padding_4:
                    lineHeight = 4;
                    break;
                case R.id.rbn_line_padding_5:
                    lineHeight = 5;
                    break;
                default:
                    lineHeight = 3;
                    break;
                }
                this.activity.userSetting.setLineHeight(lineHeight);
                // Puts back the value read from the store rather than the local variable, so the
                // caller gets what was actually saved.
                this.activity.resultIntent.putExtra("SettingLineHeight", this.activity.userSetting.getLineHeight());
                this.activity.setResult(1012, this.activity.resultIntent);
            }
        }
    }

    /**
     * Turns the chosen list item into a stored wake-lock value, applies it, updates the label,
     * reports the choice and sets result code 1013.
     */
    static class LockTimeClickListener
        implements DialogInterface.OnClickListener
    {
        final QDReaderSettingActivity activity;

        LockTimeClickListener(QDReaderSettingActivity activity)
        {
            this.activity = activity;
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int index)
        {
            // List indexes map to stored wake-lock values 0, 2, 5, 10 and 1. This must mirror loadSettings
            // and the order of the array. An index outside 0 to 4 keeps the old saved value.
            this.activity.lockTimeIndex = index;
            if (index == 0) {
                QDReaderUserSetting.getInstance().setWakeLock(0);
            } else if (index == 1) {
                QDReaderUserSetting.getInstance().setWakeLock(2);
            } else if (index == 2) {
                QDReaderUserSetting.getInstance().setWakeLock(5);
            } else if (index == 3) {
                QDReaderUserSetting.getInstance().setWakeLock(10);
            } else if (index == 4) {
                QDReaderUserSetting.getInstance().setWakeLock(1);
            }
            // Applies the value read back from the store, so an index with no mapping reapplies
            // the old saved value.
            this.activity.applyScreenLockTime(QDReaderUserSetting.getInstance().getWakeLock());
            this.activity.screenCloseTimeText.setText(this.activity.lockTimeNames[this.activity.lockTimeIndex]);
            // The reported time is in milliseconds and matches applyScreenLockTime: index 1 gives
            // 120000 for a stored 2, and index 4, the keep-screen-on choice, is reported as
            // Long.MAX_VALUE.
            long time = 0L;
            if (index == 0) {
                time = 0L;
            } else if (index == 1) {
                time = 120000L;
            } else if (index == 2) {
                time = 300000L;
            } else if (index == 3) {
                time = 600000L;
            } else if (index == 4) {
                time = Long.MAX_VALUE;
            }
            StatsReporter.track("qd_D33", false, new ParamEntry(20161034, String.valueOf(time)));
            // The dialog is dismissed before the extra and result are set, using the label for the
            // new index.
            dialogInterface.dismiss();
            this.activity.resultIntent.putExtra("SettingLockTime", this.activity.lockTimeNames[this.activity.lockTimeIndex]);
            this.activity.setResult(1013, this.activity.resultIntent);
        }
    }

    /**
     * Reacts only to the TTS service being unavailable; status, ready and finished callbacks are
     * left empty.
     */
    static class TtsUnavailableListener
        implements TtsListener
    {
        final QDReaderSettingActivity activity;

        TtsUnavailableListener(QDReaderSettingActivity activity)
        {
            this.activity = activity;
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onStatusChanged(int status) {}

        @Override
        public void onServiceUnavailable()
        {
            // The menu is built once and anchored to the root of the TTS row's view tree, so it
            // appears over the whole screen.
            if (this.activity.readerMenu == null)
            {
                this.activity.readerMenu = new ReaderMenuManager(this.activity);
                this.activity.readerMenu.setAnchorView(this.activity.ttsSettingLayout.getRootView());
            }
            this.activity.readerMenu.showTTSDownloadMenu(0, 0);
        }

        @Override
        public void onReady() {}

        @Override
        public void onFinished() {}
    }

    /**
     * Saves the page-padding choice and returns the stored value under SettingReadPadding with
     * result code 1012.
     */
    static class PagePaddingListener
        implements RadioGroup.OnCheckedChangeListener
    {
        final QDReaderSettingActivity activity;

        PagePaddingListener(QDReaderSettingActivity activity)
        {
            this.activity = activity;
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            if (!group.getTag().equals("noInit"))
            {
                int readPadding;
                // Buttons map to stored paddings 1, 3, 6 and 7. Button 3 or any unknown id saves 5. This
                // must stay the inverse of the mapping in loadSettings, which reads these same values back.
                switch (checkedId)
                {
                case R.id.rbn_page_padding_1:
                    readPadding = 1;
                    break;
                case R.id.rbn_page_padding_2:
                    readPadding = 3;
                    break;
                case R.id.rbn_page_padding_4:
                    readPadding = 6;
                    break;
                case R.id.rbn_page_padding_5:
                    readPadding = 7;
                    break;
                default:
                    readPadding = 5;
                    break;
                }
                // Logs the mapped value, for example button 4 logs 6, not the button index.
                Logger.e("onCheckedChanged pagePadding:" + readPadding);
                this.activity.userSetting.setReadPadding(readPadding);
                this.activity.resultIntent.putExtra("SettingReadPadding", this.activity.userSetting.getReadPadding());
                this.activity.setResult(1012, this.activity.resultIntent);
            }
        }
    }

    static class FullScreenToggleListener
        implements OnToggleChanged
    {
        final QDReaderSettingActivity activity;

        FullScreenToggleListener(QDReaderSettingActivity activity)
        {
            this.activity = activity;
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onToggle(boolean on)
        {
            // Stored as 1 for on and 0 for off, the same rule loadSettings uses to set the toggle.
            this.activity.userSetting.setFullScreen(on ? 1 : 0);
            this.activity.resultIntent.putExtra("SettingFullScreen", this.activity.userSetting.getFullScreen());
            this.activity.setResult(1013, this.activity.resultIntent);
        }
    }

    /**
     * Saves simplified or traditional text as a "0" or "1" string and returns it under
     * SettingBig5.
     */
    static class Big5Listener
        implements RadioGroup.OnCheckedChangeListener
    {
        final QDReaderSettingActivity activity;

        Big5Listener(QDReaderSettingActivity activity)
        {
            this.activity = activity;
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            if (!group.getTag().equals("noInit"))
            {
                // Only the traditional button stores "1". Any other id stores "0", which matches the check
                // in loadSettings.
                if (checkedId == R.id.rbn_fanti) {
                    this.activity.userSetting.setBig5("1");
                } else {
                    this.activity.userSetting.setBig5("0");
                }
                // Reads the value back from the store, so the log and extra show what was saved.
                Logger.e("onCheckedChanged setBig5:" + this.activity.userSetting.getBig5());
                this.activity.resultIntent.putExtra("SettingBig5", this.activity.userSetting.getBig5());
                this.activity.setResult(1012, this.activity.resultIntent);
            }
        }
    }

    /**
     * Saves the page-turn effect and returns both its number and a display name, so the caller can
     * show the name without mapping it again.
     */
    static class PageSwitchListener
        implements RadioGroup.OnCheckedChangeListener
    {
        final QDReaderSettingActivity activity;

        PageSwitchListener(QDReaderSettingActivity activity)
        {
            this.activity = activity;
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            if (!group.getTag().equals("noInit"))
            {
                int pageSwitch;
                String pageSwitchName;
                switch (checkedId)
                {
                case R.id.rbn_filp_real:
                    pageSwitch = 1;
                    pageSwitchName = "仿真翻页";
                    break;
                case R.id.rbn_filp_drag:
                    pageSwitch = 2;
                    pageSwitchName = "左右拖动";
                    break;
                case R.id.rbn_filp_drag_vertical:
                    pageSwitch = 4;
                    pageSwitchName = "上下拖动";
                    break;
                case R.id.rbn_filp_scroll:
                    pageSwitch = 6;
                    pageSwitchName = "滚屏翻页";
                    break;
                // Any id other than the four effect buttons, the "none" button included, saves 0;
                // loadSettings shows every unknown stored value as that button.
                default:
                    pageSwitch = 0;
                    pageSwitchName = "无翻页效果";
                    break;
                }
                Logger.e("onCheckedChanged pageSwitch:" + pageSwitch);
                this.activity.userSetting.setPageSwitch(pageSwitch);
                this.activity.resultIntent.putExtra("SettingPageSwitch", this.activity.userSetting.getPageSwitch());
                this.activity.resultIntent.putExtra("SettingPageSwitchName", pageSwitchName);
                this.activity.setResult(1012, this.activity.resultIntent);
            }
        }
    }

    /**
     * Saves the volume-key page-turn setting as 1 or 0 and returns it with result code 1013.
     */
    static class VolumeKeyToggleListener
        implements OnToggleChanged
    {
        final QDReaderSettingActivity activity;

        VolumeKeyToggleListener(QDReaderSettingActivity activity)
        {
            this.activity = activity;
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onToggle(boolean on)
        {
            if (on) {
                this.activity.userSetting.setVolumeKeyPage(1);
            } else {
                this.activity.userSetting.setVolumeKeyPage(0);
            }
            this.activity.resultIntent.putExtra("SettingVolumeKey", this.activity.userSetting.getVolumeKeyPage());
            this.activity.setResult(1013, this.activity.resultIntent);
        }
    }

    /**
     * Saves whether chapter comments are shown, marks in QDConfig that the switch was used, and
     * reports on or off separately.
     */
    static class ChapterCommentToggleListener
        implements OnToggleChanged
    {
        final QDReaderSettingActivity activity;

        ChapterCommentToggleListener(QDReaderSettingActivity activity)
        {
            this.activity = activity;
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onToggle(boolean on)
        {
            if (on) {
                this.activity.userSetting.setShowChapterComment(1);
            } else {
                this.activity.userSetting.setShowChapterComment(0);
            }
            // This flag is set to "1" on both on and off, so it records that the toggle was used,
            // not its state.
            QDConfig.getInstance().SetSetting("SettingHasSwitchReview", "1");
            this.activity.resultIntent.putExtra("SettingShowChapterComment", this.activity.userSetting.getShowChapterComment());
            if (on) {
                StatsReporter.track("qd_D55", false);
            } else {
                StatsReporter.track("qd_D56", false);
            }
            this.activity.setResult(1012, this.activity.resultIntent);
        }
    }

    /**
     * Unlike the other listeners, this one adds no extra and does not call setResult, so a change
     * made only here returns no result to the caller.
     */
    static class SingleHandModeToggleListener
        implements OnToggleChanged
    {
        final QDReaderSettingActivity activity;

        SingleHandModeToggleListener(QDReaderSettingActivity activity)
        {
            this.activity = activity;
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onToggle(boolean on)
        {
            // Turning the mode on saves 1 and shows the explanation dialog at once; turning it off
            // saves 0 without a dialog.
            if (on)
            {
                this.activity.userSetting.setSingleHandMode(1);
                this.activity.showSingleHandNotice();
            }
            else
            {
                this.activity.userSetting.setSingleHandMode(0);
            }
            // Any use of the toggle hides the NEW marker and clears its flag, so the marker does
            // not come back on the next load.
            this.activity.singleHandTip.setVisibility(View.GONE);
            this.activity.userSetting.setSingleHandModeTipShow(0);
            if (on) {
                StatsReporter.track("qd_D77", false);
            } else {
                StatsReporter.track("qd_D78", false);
            }
        }
    }

    /**
     * Closes the single-hand notice dialog when its "known" text is tapped.
     */
    static class NoticeCloseListener
        implements View.OnClickListener
    {
        final QDReaderSettingActivity activity;
        final AlertDialogBuilder dialog;

        NoticeCloseListener(QDReaderSettingActivity activity, AlertDialogBuilder dialog)
        {
            this.activity = activity;
            this.dialog = dialog;
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onClick(View view)
        {
            // The builder is passed in from showSingleHandNotice after it has been shown, and is
            // dismissed only when present.
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
        }
    }
}
