package com.jaltelio.QDReader.ui.activity;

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
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.voice.XunFeiTtsManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.framework.widget.dialog.ListAlertDialogBuilder;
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

    QDReaderUserSetting userSetting;
    ReaderMenuManager readerMenu;
    /**
     * Every listener writes into this one intent, so extras from several changes pile up. They go
     * back with whichever result code was set last, 1012 or 1013.
     */
    Intent resultIntent;

    private boolean isQDReader;// 是否为本站的书
    private boolean isQDEpubReader;// 是否为 Epub 书
    private XunFeiTtsManager ttsPlayer;// tts
    String[] lockTimeNames;// 屏幕锁屏文字集合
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

        // If the extras are missing, the book is treated as a site book that is not Epub.
        isQDReader = getIntent().getBooleanExtra("isQDReader", true);
        isQDEpubReader = getIntent().getBooleanExtra("isQDEpubReader", false);
        // Views and listeners must be bound before onAddAdmin, because it writes the saved values
        // into those views.
        loadDisplaySettings();
        onAddAdmin();
        StatsReporter.track("qd_D52", false);
    }

    /**
     * 加载设置
     */
    private void onAddAdmin() {
        // 加载阅读内容设置
        userSetting = QDReaderUserSetting.getInstance();
        // Line heights 1 to 5 each select their own button. Any other saved value leaves
        // rbn_line_padding_3 checked.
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
        linePaddingGroup.check(checkId);
        // The listeners compare this tag against "noInit" before saving a change.
        linePaddingGroup.setTag("Inited");

        // Saved padding uses the values 1, 3, 5, 6 and 7, not 1 to 5. Any unknown value falls back
        // to rbn_page_padding_3, the button for 5. This must stay the inverse of the mapping in
        // $4.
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

        // Big5 is stored as a string. Only "1", in any case, selects traditional characters.
        if ("1".equalsIgnoreCase(userSetting.getBig5())) {
            checkId = R.id.rbn_fanti;
        } else {
            checkId = R.id.rbn_jianti;
        }
        fontsGroup.check(checkId);
        fontsGroup.setTag("Inited");

        // Value 6 means scroll paging, and only site books offer it. Other books show vertical
        // drag instead, because the scroll button is hidden for them.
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
                checkId = isQDReader ? R.id.rbn_filp_scroll : R.id.rbn_filp_drag_vertical;
                break;
            // 0 and any unknown value select no page effect.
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

        // The array order must match the index mapping below and the one in $2: 0 → index 0, 2 →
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

        if(userSetting.getSingleHandModeTipShow() == 1){
            singleHandTip.setVisibility(View.VISIBLE);
        }else{
            singleHandTip.setVisibility(View.GONE);
        }
    }

    /**
     * 载入控件
     */
    private void loadDisplaySettings() {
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


        linePaddingGroup.setOnCheckedChangeListener(new QDReaderSettingActivity$1(this));

        pagePaddingGroup.setOnCheckedChangeListener(new QDReaderSettingActivity$4(this));

        fullScreenToggle.setOnToggleChanged(new QDReaderSettingActivity$5(this));

        fontsGroup.setOnCheckedChangeListener(new QDReaderSettingActivity$6(this));

        if (!isQDReader) {
            scrollFlipButton.setVisibility(View.GONE);
        }
        pageFlipGroup.setOnCheckedChangeListener(new QDReaderSettingActivity$7(this));

        volumeKeyToggle.setOnToggleChanged(new QDReaderSettingActivity$8(this));

        ttsSettingLayout.setOnClickListener(this);
        screenCloseTimeLayout.setOnClickListener(this);
        chapterCommentToggle.setOnToggleChanged(new QDReaderSettingActivity$9(this));
        eyeProtectionLayout.setOnClickListener(this);
        singleHandModeToggle.setOnToggleChanged(new QDReaderSettingActivity$10(this));

        if (isQDEpubReader) {
            findViewById(R.id.llLinePadding).setVisibility(View.GONE);
            findViewById(R.id.divideLinePadding).setVisibility(View.GONE);
            findViewById(R.id.rlSimplifiedOrTraditional).setVisibility(View.GONE);
            findViewById(R.id.llChapterComment).setVisibility(View.GONE);
        }
    }
    /**
     * Shows the single-hand mode notice. On screens wider than 840 the dialog is held at a width
     * of 840; otherwise it is centred.
     */
    final void registerSwipeListener() {
        View view  = LayoutInflater.from(this).inflate(R.layout.single_hand_mode_notice_layout,null);
        TextView known = (TextView)view.findViewById(R.id.tvKnown);
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCustomView2(view);
        if (ScreenUtil.getScreenWidth()>840){
            dialog.showWithWidth(840);
        } else {
            dialog.showCentered();
        }
        known.setOnClickListener(new QDReaderSettingActivity$11(this, dialog));

    }

    /**
     * Leaving the screen by any path clears the single-hand NEW tip flag.
     */
    @Override
    public void finish() {
        userSetting.setSingleHandModeTipShow(0);
        super.finish();
    }

    /**
     * 注册屏幕锁屏时间
     */
    private void registerRiskHandler() {
        ListAlertDialogBuilder dialog = new ListAlertDialogBuilder(this);
        dialog.setTitleLeftMargin(DensityUtil.dp2px(20.0f));
        dialog.setItems(lockTimeNames, lockTimeIndex, new QDReaderSettingActivity$2(this));
        dialog.show();
    }

    /**
     * 应用锁屏时间
     */
    void applyScreenLockTime(int lockTime) {
        // The argument is the saved wake-lock value, not the list index. 0 clears keep-screen-on
        // and 1 keeps the screen on. 2, 5 and 10 set the system timeout in minutes, e.g. 5 →
        // 300000 ms. Other values do nothing.
        switch (lockTime) {
            case 0:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case 1:
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case 2:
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
        // Writing system settings needs the permission to modify them, and a refusal throws. The
        // exception is logged and ignored, so the saved choice stays even if the system timeout
        // does not change.
        try {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, millis);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }


    @Override
    protected void onResume() {
        // The TTS manager exists only after a tap on the TTS row, so until then there are no
        // voicers to refresh.
        if (ttsPlayer != null) {
            ttsPlayer.refreshVoicers();
        }
        super.onResume();

        // This label is re-read on every resume so it shows changes made in
        // EyeProtectionSettingActivity.
        if (eyeProtectionText != null) {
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
                // If opening the engine settings fails, the error is logged and no TTS result is
                // set.
                try {
                    logEvent("qd_D32", false);
                    // The TTS manager is created on the first tap and reused after that.
                    if (ttsPlayer == null)
                        ttsPlayer = new XunFeiTtsManager(new QDReaderSettingActivity$3(this), userSetting);

                    ttsPlayer.openEngineSettings2();
                    resultIntent.putExtra("SettingSetTTS", 0);
                    setResult(1012, resultIntent);
                } catch (Exception e) {
                    Logger.exception(e);
                }
                break;
            case R.id.layoutScreenCloseTime:
                registerRiskHandler();
                break;
            default:
                break;
        }
    }
}
