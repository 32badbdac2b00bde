/*
 * Caches the reader's per-user preferences (display, paging, text-to-speech, fonts, guidance
 * flags) in one process-wide instance backed by string values in QDConfig. loadSettings copies
 * each stored value into a field, parsing numbers with Integer.valueOf and falling back to a
 * literal or the field's current value when a key is absent. Until loadSettings has run, the
 * getters return the field initializers. Most setters update the field and then write the value
 * back through saveSetting under the same key that loadSettings reads. Night mode, auto-buy,
 * catalog mode, text conversion, eye protection and getFontColorSetting skip the cache and go to
 * the store or DisplaySettings on every call.
 */
package com.jaltelio.QDReader.component.setting;

import android.graphics.Color;
import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.app.DisplaySettings;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;

public class QDReaderUserSetting {
    /**
     * Kept only in memory: no key is read or written for it, so every new process starts with
     * true.
     */
    private boolean isFirstPay = true;// 是否首次付费
    /**
     * Persisted under "SettingShowChapterCommentV666"; loadSettings and setShowChapterComment must
     * use that exact key.
     */
    private int showChapterComment = 0;
    /**
     * The initializer is 0, but loadSettings falls back to 1 when the key is absent.
     */
    private int singleHandModeTipShow = 0;//单手模式提示框
    // 本对象复杂封装QDConfig提供的对配置文件读改的机制
    private QDConfig config = QDConfig.getInstance();

    // 字体大小
    private int fontSize = DensityUtil.dp2px(18.0F);

    // 字体颜色
    private int fontColor;

    // 屏幕亮度
    private int brightness = 5;

    // 系统亮度
    private int systemBrightness = 1;

    // 背景颜色
    private int backColor = 0xffff9e85;

    // 背景图片下标
    private int backImage = 1;

    // 翻页方式
    private int pageSwitch = 2;

    // 自动阅读
    private int autoScroll = 50;

    // 屏幕常亮设置
    private int wakeLock = 2;

    // 是否全屏显示
    private int fullScreen = 1;

    // 音量键翻页
    private int volumeKeyPage = 1;

    // 行间距
    private int lineHeight = 3;

    // 屏幕方向
    private int screenOrientation;

    // 颜色变换位置
    private String colorChangePos;

    // 背景颜色变换位置
    private String backColorChangePos;

    // 选择背景图片路径
    private String backImagePath;

    // 繁简转换
    private String big5;

    // 读者界面引擎View的高度
    private int readerEngineViewHeight;

    // 读者界面引擎View的宽度
    private int readerEngineViewWidth;

    // 是否已经点赞
    private int isPraise;

    // 是否显示使用帮助
    private int showHelpReader;

    // 是否读文字不要图片
    private int readTextNoImage = 1;

    // 是否自动下载下一章
    private boolean autoDownloadNextChapter;

    // TTS朗读语速  (默认50)
    private int ttsSpeed = 50;

    // TTS朗读人 (默认xiaoyan)
    private String ttsVoicer = "xiaoyan";

    // TTS是否使用低版本引擎 (默认0)
    private String ttsLowerVersion = "0";

    // TTS类型 (默认0)
    private int ttsType = 0;

    // TTS 弹出提示升级的对话框的次数 (默认0)
    private int ttsUpdateTipShow = 0;

    // 设置内/外边距
    private int readPadding = 5;

    // 字体
    private String font;

    // 字体名称
    private String fontName;

    // 阅读器智能菜单设置
    private String popMenu;

    // 首次跳转设置
    private int firstSwitchPage = -1;

    // 互动引导
    private int showInteractionHelp;

    // 目录是否逆序
    private int directoryDesc;

    // 阅读广告显示次数
    private int readAdShowCounts;

    // 是否开启单手模式
    private int singleHandMode;

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static QDReaderUserSetting instance;// 单例实例

    /**
     * Synchronized, so threads that call this at the same moment on first use still share one
     * instance; loadSettings is not called here.
     */
    public static synchronized QDReaderUserSetting getInstance() {
        if (instance == null)
            instance = new QDReaderUserSetting();
        return instance;
    }

    private QDReaderUserSetting() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Every read sits in one try block, in order: if a stored number fails to parse, the
     * NumberFormatException is logged and all fields after it keep their previous values.
     */
    public void loadSettings() {
        try {
            // 字体颜色
            fontColor = Integer.valueOf(config.GetSetting("SettingFontColor",String.valueOf(Color.parseColor("#4a351a"))));

            // 背景颜色
            backColor = Integer.valueOf(config.GetSetting("SettingBackColor",String.valueOf(backColor)));

            // 屏幕亮度
            brightness = Integer.valueOf(config.GetSetting("SettingBrightness", String.valueOf(brightness)));

            // 系统亮度
            systemBrightness = Integer.valueOf(config.GetSetting("SettingSystemBrightness",String.valueOf(systemBrightness)));

            // 背景图片下标
            backImage =  Integer.valueOf(config.GetSetting("SettingBackImage","1"));

            // 字体大小

            int defaultFontSize = DensityUtil.dp2px(18.0F);
            // On a large screen the fallback becomes a flat 22 instead of the dp-converted value;
            // it only matters when no font size has been saved.
            if(AppConfig.isLargeScreen(AppHolder.getApplication())) {
                defaultFontSize = 22;
            }
            fontSize = Integer.valueOf(config.GetSetting("SettingFontSize", String.valueOf(defaultFontSize)));

            // 行间距
            lineHeight = Integer.valueOf(config.GetSetting("SettingLineHeight",String.valueOf(lineHeight)));

            // Falls back to the field initializer, 2, when the key is absent.
            pageSwitch = Integer.valueOf(config.GetSetting("SettingPageSwitch",String.valueOf(pageSwitch)));

            // 自动阅读
            autoScroll = Integer.valueOf(config.GetSetting("SettingAutoScroll",String.valueOf(autoScroll)));

            //阅读模式下繁简转换状态
            big5 = config.GetSetting("SettingBig5","");

            // 屏幕方向
            screenOrientation = Integer.valueOf(config.GetSetting("SettingScreenOrientation", "1"));
            // 是否全屏显示
            fullScreen = Integer.valueOf(config.GetSetting("SettingFullScreen", "1"));
            // 选择背景图片路径
            backImagePath = config.GetSetting("SettingBackImagePath", "");
            // 音量键翻页
            volumeKeyPage = Integer.valueOf(config.GetSetting("SettingVolumeKeyPage", "1"));
            // 是否自动下载下一章
            autoDownloadNextChapter =  config.GetSetting("SettingAutoDownloadNextChapter", "0").equalsIgnoreCase("1");
            // 颜色变换位置
            colorChangePos = config.GetSetting("SettingColorChangePos", "");
            // 背景颜色变换位置
            backColorChangePos = config.GetSetting("SettingBackColorChangePos", "");
            // 阅读广告显示次数
            readAdShowCounts =  Integer.valueOf(config.GetSetting("SettingReadAdShowCounts", "0"));
            // 屏幕常亮设置
            wakeLock = Integer.valueOf(config.GetSetting("SettingWakeLock", "2"));
            // TTS朗读语速  (默认50)
            ttsSpeed = Integer.valueOf(config.GetSetting("SettingTTSSpeed", "50"));
            // TTS朗读人 (默认xiaoyan)
            ttsVoicer = config.GetSetting("SettingTTSVoicer", ttsVoicer);
            // TTS是否使用低版本引擎 (默认0)
            ttsLowerVersion = config.GetSetting("SettingTTSLowerVersion", "0");
            // TTS类型 (默认0)
            ttsType = Integer.valueOf(config.GetSetting("SettingTTSType", "0"));
            // TTS 弹出提示升级的对话框的次数 (默认0)
            ttsUpdateTipShow = Integer.valueOf(config.GetSetting("SettingTTSUpdateTipShow", "0"));

            // 智能菜单设置
            popMenu = config.GetSetting("SettingPopMenu", "");

            // 设置内/外边距
            readPadding =  Integer.valueOf(config.GetSetting("SettingReadPadding", String.valueOf(readPadding)));
            // 字体设置
            font = config.GetSetting("SettingFont", "");
            fontName = config.GetSetting("SettingFontName", "");
            // 互动引导
            showInteractionHelp = Integer.valueOf(config.GetSetting("SettingShowInteractionHelp", "0"));
            //是否显示使用帮助
            showHelpReader = Integer.valueOf(config.GetSetting("ShowHelpReader", "0"));

            //首次跳转设置
            firstSwitchPage = Integer.valueOf(config.GetSetting("SettingFirstSwitchPage", "-1"));
            //是否已经点赞
            isPraise = Integer.valueOf(config.GetSetting("SettingIsPraise", "0"));
            //是否读文字不要图片
            readTextNoImage = Integer.valueOf(config.GetSetting("SettingReadTextNoImage", "1"));

            //目录是否逆序
            directoryDesc = Integer.valueOf(config.GetSetting("IsDirectoryDesc", "0"));

            // Both view dimensions read 0 until a size has been saved.
            readerEngineViewHeight = Integer.valueOf(config.GetSetting("SettingReaderEngineViewHeight", "0"));
            readerEngineViewWidth = Integer.valueOf(config.GetSetting("SettingReaderEngineViewWidth", "0"));

            // 是否显示章节评论
            showChapterComment = Integer.valueOf(config.GetSetting("SettingShowChapterCommentV666", "0"));

            // 是否开启单手模式
            singleHandMode = Integer.valueOf(config.GetSetting("SettingOpenSingleHandMode", "0"));
            // 显示单手提示
            singleHandModeTipShow = Integer.valueOf(config.GetSetting("SettingSingleHandModeTipShow", "1"));

        } catch(Exception e) {
            // Logs the error and leaves the instance half-loaded rather than throwing to the
            // caller.
            Logger.exception(e);
        }
    }

    //<editor-fold desc="Save Setting">
    public void saveSetting(String key, String value) {
        // Gets QDConfig again if the field is null, so the write still reaches the store.
        if(config == null) {
            config = QDConfig.getInstance();
        }
        // Every setter except setSettingIsFirstPay and setScreenMode persists through here right
        // after updating its field.
        config.SetSetting(key, value);
    }

    //</editor-fold>

    //<editor-fold desc="Get Setting">
    public int getFontSize() {
        return fontSize;
    }

    public int getBrightness() {
        return brightness;
    }

    public int getSystemBrightness() {
        return systemBrightness;
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getBackColor() {
        return backColor;
    }

    public int getBackImage() {
        return backImage;
    }

    public int getPageSwitch() {
        return pageSwitch;
    }

    public int getAutoScroll() {
        return autoScroll;
    }

    public int getWakeLock() {
        return wakeLock;
    }

    /**
     * Not cached here: night mode is read from DisplaySettings on each call.
     */
    public int getScreenMode() { return DisplaySettings.getNightMode(); }

    public int getFullScreen() {
        return fullScreen;
    }

    public int getVolumeKeyPage() {
        return volumeKeyPage;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public String getColorChangePos() {
        return colorChangePos;
    }

    public String getBackColorChangePos() {
        return backColorChangePos;
    }

    public String getBackImagePath() {
        return backImagePath;
    }

    /**
     * Empty or null means never chosen: a "tw" language gives "1", any other language "0"; a saved
     * value, such as "0" on a "tw" device, is returned as stored.
     */
    public String getBig5() {
        if(TextUtils.isEmpty(big5)) {
            return ScreenUtil.getLanguage().equals("tw") ? "1" : "0";
        }
        return big5;
    }

    public int getReaderEngineViewHeight() {
        return readerEngineViewHeight;
    }

    public int getReaderEngineViewWidth() {
        return readerEngineViewWidth;
    }

    /**
     * True for null or empty, for exactly "-2", and for any value starting with "-3" (for example
     * "-31"); any other value counts as a custom font.
     */
    public boolean isFontDefault() {
        String font = getFont();
        return TextUtils.isEmpty(font) ||  "-2".equals(font) || font.startsWith("-3");
    }

    public int getTtsSpeed() {
        return ttsSpeed;
    }

    public String getTtsVoicer() {
        return ttsVoicer;
    }

    public String getTtsLowerVersion() {
        return ttsLowerVersion;
    }

    public int getReadPadding() {
        return readPadding;
    }

    public String getFont() {
        return font;
    }

    public int getShowHelpReader() {
        return showHelpReader;
    }

    public int getReadTextNoImage() {
        return readTextNoImage;
    }

    public boolean isAutoDownloadNextChapter() {
        return autoDownloadNextChapter;
    }

    public int getShowChapterComment() {
        return showChapterComment;
    }

    //</editor-fold>

    //<editor-fold desc="Set Setting">

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        // The field is updated before the write, so the getter sees the new size even though the
        // value is held as text in the store.
        saveSetting("SettingFontSize", String.valueOf(fontSize));
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
        saveSetting("SettingBrightness", String.valueOf(brightness));
    }

    public void setSystemBrightness(int systemBrightness) {
        this.systemBrightness = systemBrightness;
        saveSetting("SettingSystemBrightness", String.valueOf(systemBrightness));
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
        saveSetting("SettingFontColor", String.valueOf(fontColor));
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
        saveSetting("SettingBackColor", String.valueOf(backColor));
    }

    public void setBackImage(int backImage) {
        this.backImage = backImage;
        saveSetting("SettingBackImage", String.valueOf(backImage));
    }

    public void setPageSwitch(int pageSwitch) {
        this.pageSwitch = pageSwitch;
        saveSetting("SettingPageSwitch", String.valueOf(pageSwitch));
    }

    public void setAutoScroll(int autoScroll) {
        this.autoScroll = autoScroll;
        saveSetting("SettingAutoScroll", String.valueOf(autoScroll));
    }

    public void setWakeLock(int wakeLock) {
        this.wakeLock = wakeLock;
        saveSetting("SettingWakeLock", String.valueOf(wakeLock));
    }

    /**
     * Passes straight to DisplaySettings; no field here holds night mode.
     */
    public void setScreenMode(int screenMode) { DisplaySettings.setNightMode(screenMode); }

    public void setFullScreen(int fullScreen) {
        this.fullScreen = fullScreen;
        saveSetting("SettingFullScreen", String.valueOf(fullScreen));
    }

    public void setVolumeKeyPage(int volumeKeyPage) {
        this.volumeKeyPage = volumeKeyPage;
        saveSetting("SettingVolumeKeyPage", String.valueOf(volumeKeyPage));
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
        saveSetting("SettingLineHeight", String.valueOf(lineHeight));
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
        saveSetting("SettingScreenOrientation", String.valueOf(screenOrientation));
    }

    public void setColorChangePos(String colorChangePos) {
        this.colorChangePos = colorChangePos;
        // String.valueOf turns a null argument into the text "null", and that text is what
        // loadSettings reads back.
        saveSetting("SettingColorChangePos", String.valueOf(colorChangePos));
    }

    public void setBackColorChangePos(String backColorChangePos) {
        this.backColorChangePos = backColorChangePos;
        saveSetting("SettingBackColorChangePos", String.valueOf(backColorChangePos));
    }

    public void setBackImagePath(String backImagePath) {
        this.backImagePath = backImagePath;
        saveSetting("SettingBackImagePath", String.valueOf(backImagePath));
    }

    public void setBig5(String big5) {
        this.big5 = big5;
        // A null argument is stored as "null", which getBig5 returns as is because it is not
        // empty.
        saveSetting("SettingBig5", String.valueOf(big5));
    }

    public void setAutoDownloadNextChapter(boolean autoDownloadNextChapter) {
        this.autoDownloadNextChapter = autoDownloadNextChapter;
        // Written as "1" or "0", the two values loadSettings tells apart.
        saveSetting("SettingAutoDownloadNextChapter", autoDownloadNextChapter?"1":"0");
    }

    public void setTtsSpeed(int ttsSpeed) {
        this.ttsSpeed = ttsSpeed;
        saveSetting("SettingTTSSpeed", String.valueOf(ttsSpeed));
    }

    public void setTtsVoicer(String ttsVoicer) {
        this.ttsVoicer = ttsVoicer;
        // Passed through without String.valueOf, unlike the String setters above.
        saveSetting("SettingTTSVoicer", ttsVoicer);
    }

    public void setTtsLowerVersion(String ttsLowerVersion) {
        this.ttsLowerVersion = ttsLowerVersion;
        saveSetting("SettingTTSLowerVersion", ttsLowerVersion);
    }

    public void setTtsType(int ttsType) {
        this.ttsType = ttsType;
        saveSetting("SettingTTSType", String.valueOf(ttsType));
    }

    public void setReadPadding(int readPadding) {
        this.readPadding = readPadding;
        saveSetting("SettingReadPadding", String.valueOf(readPadding));
    }

    public void setFont(String font) {
        this.font = font;
        saveSetting("SettingFont", font);
    }

    public void setShowHelpReader(int showHelpReader) {
        this.showHelpReader = showHelpReader;
        // Its key has no "Setting" prefix and must match the one loadSettings reads.
        saveSetting("ShowHelpReader", String.valueOf(showHelpReader));
    }

    public void setReadTextNoImage(int readTextNoImage) {
        this.readTextNoImage = readTextNoImage;
        saveSetting("SettingReadTextNoImage", String.valueOf(readTextNoImage));
    }

    public void setReaderEngineViewHeight(int readerEngineViewHeight) {
        this.readerEngineViewHeight = readerEngineViewHeight;
        saveSetting("SettingReaderEngineViewHeight", String.valueOf(readerEngineViewHeight));
    }

    public void setReaderEngineViewWidth(int readerEngineViewWidth) {
        this.readerEngineViewWidth = readerEngineViewWidth;
        saveSetting("SettingReaderEngineViewWidth", String.valueOf(readerEngineViewWidth));
    }

    public void setShowChapterComment(int showChapterComment) {
        this.showChapterComment = showChapterComment;
        // Uses the same suffixed key as loadSettings.
        saveSetting("SettingShowChapterCommentV666", String.valueOf(showChapterComment));
    }

    public void setSettingIsFirstPay(boolean mIsFirstPay) {
        // Changes only the in-memory flag; nothing is saved.
        isFirstPay = mIsFirstPay;
    }

    public boolean isFirstPay() {
        return isFirstPay;
    }

    //</editor-fold>
    /**
     * 查询当前字体颜色值
     */
    public int getFontColorSetting() {
        // Reads the store on each call instead of the cached field, with "0" as the fallback
        // rather than the default color loadSettings uses; a non-numeric value throws here because
        // nothing catches it.
        return Integer.valueOf(config.GetSetting("SettingFontColor", "0"));
    }

    /**
     * 查询护眼模式是否开启
     */
    public int getEyeProtection() {
        // No field caches this; a non-numeric stored value throws NumberFormatException to the
        // caller.
        return  Integer.valueOf(config.GetSetting("SettingIsEyeProtection", "0"));
    }

    public int getSingleHandMode() {
        return singleHandMode;
    }

    public void setSingleHandMode(int singleHandMode) {
        this.singleHandMode = singleHandMode;
        // Updates the field first so getSingleHandMode returns the new value at once.
        saveSetting("SettingOpenSingleHandMode", String.valueOf(singleHandMode));
    }

    public int getSingleHandModeTipShow() {
        return singleHandModeTipShow;
    }

    public void setSingleHandModeTipShow(int singleHandModeTipShow) {
        this.singleHandModeTipShow = singleHandModeTipShow;
        // loadSettings falls back to 1 for this key, so until something is saved the tip reads as
        // shown.
        saveSetting("SettingSingleHandModeTipShow", String.valueOf(singleHandModeTipShow));
    }

    /** Whether VIP chapters are bought without asking ("SettingAutoBuy", "1" = on; off by default). */
    public boolean getAutoBuy() {
        // Only the exact text "1" means on; an absent key gives "0" and so false.
        return "1".equals(QDConfig.getInstance().GetSetting("SettingAutoBuy", "0"));
    }

    public void setAutoBuy(boolean autoBuy) {
        // Saved as "1" or "0" to match the check in getAutoBuy.
        saveSetting("SettingAutoBuy", autoBuy ? "1" : "0");
    }

    /** How the reader's directory opens: 1 chapters, 2 list ("SettingCatalogMode", 1 by default). */
    public int getCatalogMode() {
        // Read on every call; a non-numeric stored value throws NumberFormatException here.
        return Integer.valueOf(QDConfig.getInstance().GetSetting("SettingCatalogMode", "1"));
    }

    /** Whether simplified/traditional conversion may run ("SettingTextConvert", on by default). */
    public boolean isTextConvertEnabled() {
        // Any value other than "0", including the absent-key fallback "1", counts as enabled.
        return !"0".equals(QDConfig.getInstance().GetSetting("SettingTextConvert", "1"));
    }
}
