/*
 * Holds one shared set of page metrics and paints, all derived from the reader's user settings.
 * getInstance builds it lazily and builds a fresh one after invalidate sets the dirty flag. The
 * constructor reads the view size first, then initState runs in a fixed order: read the settings,
 * clamp and write back line height and padding, derive padding and content size, compute line
 * layout, create paints, apply the typeface, and set up text conversion. The setters change single
 * paints and rerun computeLayout without a rebuild. The getters return the same paint objects to
 * every caller, so any change made through one is seen by all.
 */
package com.jaltelio.QDReader.readerengine.epubcache;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.jaltelio.QDReader.component.font.FontManager;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.TextConverter;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.ColorIds;

/**
 * 绘制中编辑各项参数的状态机
 */
public class DrawStateManager {
    // QDReaderUserSetting's properties
    private int backgroundColor = 0xffff9e85;
    private int textColor;
    private int textSize;
    // Computed layout properties
    private int footerColor = 0xff000000;
    private int contentWidth;
    private int contentHeight;
    private Bitmap background;
    private int padding = 20;
    private int lineCount;
    /**
     * Pixel height of one line slot, returned by getLineHeight; it is contentHeight split over
     * lineCount, not textSize times lineSpacing.
     */
    private float lineGap;
    private int paraSpacing;
    /**
     * Page margin in dp as chosen by getPageSpaceForSize; padding holds the same margin in pixels.
     */
    private int pageSpace;
    private int footerSize = 13;
    private int titleGap = 13;
    private int screenWidth;
    private int screenHeight;
    // Paint Objects
    private TextPaint bodyPaint;
    private TextPaint boldPaint;
    private TextPaint footerPaint;
    private TextPaint pageNumberPaint;
    private TextPaint chapterPaint;
    private TextPaint subtitlePaint;
    private Paint alertPaint;
    private TextPaint whitePaint;// 白色画笔
    private TextPaint headerPaint;
    private TextPaint bigTitlePaint;
    private Paint selectPaint;
    private Paint maskPaint;
    private Paint accentPaint;
    private Paint highlightPaint;
    private Paint shadowPaint;
    /**
     * Multiplier for boldPaint's text size; with the default 1.5, a 40 px body size gives 60 px
     * bold text.
     */
    private float boldScale = 1.5f;
    private float lineSpacing = 1.5f;
    private float paraFactor = 1.5f;
    private boolean effectEnabled;
    private TextConverter effectHelper;
    private Typeface typeface;
    private static DrawStateManager instance = null;
    /**
     * Static flag that makes the next getInstance call discard the current instance and build a
     * new one.
     */
    private static boolean dirty = false;

    private QDReaderUserSetting userSetting;
    private TextPaint hintPaint;
    private int themeColor;

    /**
     * Screen size must be set before initState, because contentWidth and contentHeight are derived
     * from it; dirty is cleared so later getInstance calls keep this instance.
     */
    private DrawStateManager() {
        userSetting = QDReaderUserSetting.getInstance();
        this.screenWidth = userSetting.getReaderEngineViewWidth();
        this.screenHeight = userSetting.getReaderEngineViewHeight();
        initState();
        dirty = false;
    }

    /**
     * Callers that still hold a reference from before invalidate keep using that old object and
     * its old paints; only getInstance returns the rebuilt one.
     */
    public static DrawStateManager getInstance() {
        if (instance == null || dirty) {
            instance = null;
            instance = new DrawStateManager();
        }
        return instance;
    }

    /**
     * Nothing is rebuilt here; the new instance is built lazily on the next getInstance call.
     */
    public static void invalidate() {
        dirty = true;
    }

    // 初始化状态机
    private void initState() {
        // QDReaderUserSetting's properties
        textSize = userSetting.getFontSize();
        // normalizeSettings runs after these reads, but it only rewrites line height and padding,
        // and those are read again after it.
        backgroundColor = userSetting.getBackColor();
        textColor = userSetting.getFontColor();
        themeColor = userSetting.getFontColorSetting();
        // Compute properties
        normalizeSettings();
        // Example: a stored read padding of 3 gives 20 dp, so padding is 20 dp in pixels and
        // titleGap is 16 dp in pixels.
        pageSpace = getPageSpaceForSize(userSetting.getReadPadding());
        padding = (int) dpToPx(pageSpace);
        titleGap = (int) dpToPx(pageSpace - 4);
        // The horizontal margin is taken off both sides.
        contentWidth = screenWidth - padding * 2;
        // The header band (43 dp) and the bottom band (40 dp) are taken off the view height.
        contentHeight = screenHeight - (int) getHeaderHeight() - (int) getBottomHeight();
        lineSpacing = getLineSpaceForMode(userSetting.getLineHeight());
        // layout
        computeLayout();
        // Create Paint objects
        createPaints();
        // Related the user settings
        reloadTypeface();
        // Initialize the effect
        initEffect();
    }

    /**
     * 创建画笔
     */
    private void createPaints() {
        // Every TextPaint created below gets this screen density; the plain Paint objects do not.
        float deny = AppHolder.getApplication().getResources().getDisplayMetrics().density;// 渲染density
        bodyPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        bodyPaint.density = deny;
        bodyPaint.setTextSize(textSize);
        bodyPaint.setColor(textColor);
        boldPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        boldPaint.density = deny;
        // The bold paint follows the body size times boldScale, while the chapter, header and
        // title paints use fixed dp sizes that do not change with the font setting.
        boldPaint.setTextSize(textSize * boldScale);
        boldPaint.setColor(textColor);
        boldPaint.setFakeBoldText(true);
        footerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        footerPaint.density = deny;
        footerPaint.setColor(footerColor);
        footerPaint.setTextSize(dpToPx(10));
        pageNumberPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        pageNumberPaint.density = deny;
        pageNumberPaint.setColor(footerColor);
        pageNumberPaint.setTextSize(dpToPx(10));
        chapterPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        chapterPaint.density = deny;
        chapterPaint.setColor(textColor);
        chapterPaint.setTextSize(dpToPx(16));
        subtitlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        subtitlePaint.density = deny;
        subtitlePaint.setColor(textColor);
        subtitlePaint.setTextSize(dpToPx(14));
        headerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        headerPaint.density = deny;
        headerPaint.setColor(textColor);
        headerPaint.setTextSize(dpToPx(16));
        bigTitlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        bigTitlePaint.density = deny;
        bigTitlePaint.setColor(textColor);
        bigTitlePaint.setTextSize(dpToPx(30));
        selectPaint = new Paint();
        selectPaint.setColor(Color.parseColor("#4Ccc3642"));
        maskPaint = new Paint();
        maskPaint.setColor(Color.parseColor("#666666"));
        maskPaint.setAntiAlias(true);
        highlightPaint = new Paint();
        highlightPaint.setColor(Color.parseColor("#AAfb8707"));
        accentPaint = new Paint();
        accentPaint.setColor(Color.parseColor("#2B85C9"));
        accentPaint.setStrokeWidth(dpToPx(2));
        shadowPaint = new Paint();
        shadowPaint.setColor(0x99000000);
        alertPaint = new Paint();
        alertPaint.setColor(Color.parseColor("#cc3642"));
        whitePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.density = deny;
        whitePaint.setColor(Color.WHITE);
        whitePaint.setTextSize(dpToPx(14));
        hintPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        hintPaint.density = deny;
        hintPaint.setTextSize(dpToPx(14));
        // The hint paint uses the theme colour and falls back to a fixed colour when that colour
        // is 0.
        hintPaint.setColor(themeColor == 0 ? Color.parseColor("#7a7a7a") : themeColor);
    }

    /**
     * 重新加载字体
     */
    public void reloadTypeface() {
        // A font setting that starts with "-3" holds a font id, parsed from character index 3
        // onward and looked up in FontManager. Any other value, null included, clears the stored
        // font and uses the default typeface (null). If parsing throws, the error is logged and
        // the paints keep their earlier typeface. whitePaint never receives the typeface.
        try {
            String fontPath = userSetting.getFont();
            if (fontPath != null && fontPath.startsWith("-3")) {
                //是字体id
                int fontEntityId = Integer.valueOf(fontPath.substring(3));
                typeface = FontManager.getInstance().getTypeface(fontEntityId);
            } else {
                userSetting.setFont("");
                typeface = null;
            }
            // Apply to paints
            bodyPaint.setTypeface(typeface);
            boldPaint.setTypeface(typeface);
            footerPaint.setTypeface(typeface);
            chapterPaint.setTypeface(typeface);
            pageNumberPaint.setTypeface(typeface);
            subtitlePaint.setTypeface(typeface);
            headerPaint.setTypeface(typeface);
            bigTitlePaint.setTypeface(typeface);
            hintPaint.setTypeface(typeface);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Conversion is on only when getBig5 returns "1" (any case) and text conversion is enabled in
     * the settings; a null value turns it off. The TextConverter is created the first time
     * conversion is enabled and then kept.
     */
    private void initEffect() {
        String sd = userSetting.getBig5();
        boolean isSC = false;
        if (sd != null) {
            isSC = sd.equalsIgnoreCase("1");
        }
        if (isSC && !userSetting.isTextConvertEnabled()) {
            effectEnabled = false;
        } else {
            effectEnabled = isSC;
            if (effectEnabled && effectHelper == null) {
                effectHelper = new TextConverter(AppHolder.getApplication());
            }
        }
    }

    /**
     * 计算屏幕上页面排版的问题
     */
    private void computeLayout() {
        // 每段的排版参数
        paraSpacing = padding + (int) (textSize * (lineSpacing - 1.0));
        // Lines that fit fully, plus one more when the leftover is over half a line. Example:
        // contentHeight 1000, textSize 40, lineSpacing 1.4 gives a line height of 56; 1000 / 56
        // truncates to 17, the leftover 48 is more than 28, so lineCount is 18.
        float lineHeight = textSize * lineSpacing;
        lineCount = (int) (contentHeight / lineHeight);
        if (contentHeight % lineHeight > lineHeight / 2.0f) {
            lineCount++;
        }
        // Zero happens when the content area is under half a line tall; the gap then falls back to
        // contentHeight / 20, using integer division.
        if (lineCount == 0) {
            Logger.e("--------------------------------- mLineCount is 0 -------------------------------------");
            lineGap = contentHeight / 20;
        } else {
            // contentHeight / lineCount is integer division done before the cast, so in the
            // example 1000 / 18 gives a gap of 55.0, not 55.56.
            lineGap = (float) (contentHeight / lineCount);
        }
    }

    /**
     * Only the body and bold paints are resized. Line layout is recomputed from the stored
     * line-height setting, while padding, contentWidth and contentHeight keep their values.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        bodyPaint.setTextSize(textSize);
        boldPaint.setTextSize(textSize * boldScale);
        pageSpace = getPageSpaceForSize(userSetting.getReadPadding());
        lineSpacing = getLineSpaceForMode(userSetting.getLineHeight());
        computeLayout();
    }

    /**
     * Uses the given mode directly rather than the stored line-height setting, and does not write
     * the mode back to the settings.
     */
    public void setLineSpace(int mode) {
        this.pageSpace = getPageSpaceForSize(userSetting.getReadPadding());
        lineSpacing = getLineSpaceForMode(mode);
        computeLayout();
    }

    public void setFooterColor(int footerColor) {
        this.footerColor = footerColor;
        footerPaint.setColor(footerColor);
        pageNumberPaint.setColor(footerColor);
    }

    /**
     * themeColor follows the body colour, so the hint paint changes too; the footer, page-number
     * and white paints keep their colours.
     */
    public void setBodyColor(int bodyColor) {
        this.textColor = bodyColor;
        this.themeColor = bodyColor;
        bodyPaint.setColor(textColor);
        boldPaint.setColor(textColor);
        subtitlePaint.setColor(textColor);
        headerPaint.setColor(textColor);
        bigTitlePaint.setColor(textColor);
        chapterPaint.setColor(textColor);
        hintPaint.setColor(themeColor);
    }

    /**
     * Only stores the value; no paint uses the background colour.
     */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public TextPaint getBodyPaint() {
        return bodyPaint;
    }

    public TextPaint getBoldPaint() {
        return boldPaint;
    }

    public TextPaint getPageNumberPaint() {
        return pageNumberPaint;
    }

    public TextPaint getFooterPaint() {
        return footerPaint;
    }

    public TextPaint getChapterPaint() {
        return chapterPaint;
    }

    public TextPaint getSubtitlePaint() {
        return subtitlePaint;
    }

    public TextPaint getHeaderPaint() {
        return headerPaint;
    }

    public TextPaint getWhitePaint() {
        return whitePaint;
    }

    public Paint getSelectPaint() {
        return selectPaint;
    }

    public Paint getMaskPaint() {
        return maskPaint;
    }

    public Paint getHighlightPaint() {
        return highlightPaint;
    }

    public Paint getAlertPaint() {
        return alertPaint;
    }

    public TextPaint getHintPaint() {
        return hintPaint;
    }

    public int getContentWidth() {
        return contentWidth;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getLineCount() {
        return lineCount;
    }

    public float getLineHeight() {
        return lineGap;
    }

    public float getPadding() {
        return padding;
    }

    /**
     * Footer height and footer offset both come to 13 dp in pixels.
     */
    public float getFooterHeight() {
        return dpToPx(footerSize);
    }

    public float getFooterOffset() {
        return dpToPx(footerSize);
    }

    public int getTitleGap() {
        return titleGap;
    }

    public int getTextSize() {
        return textSize;
    }

    public boolean isEffectEnabled() {
        return effectEnabled;
    }

    public TextConverter getEffectHelper() {
        return effectHelper;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getFooterColor() {
        return footerColor;
    }

    public Bitmap getBackground() {
        return background;
    }

    public void setBackground(Bitmap background) {
        this.background = background;
    }

    /**
     * The bitmap is recycled and the reference dropped, so any caller still holding the old bitmap
     * must not draw it.
     */
    public void recycleBackground() {
        if (background != null) {
            background.recycle();
            background = null;
        }
    }

    public float getBoldScale() {
        return boldScale;
    }

    public float getParaFactor() {
        return paraFactor;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * 43 dp in total; getTitleBarHeight returns the same value.
     */
    public float getHeaderHeight() {
        return dpToPx(12 + 18 + 13);
    }

    public float getTitleBarHeight() {
        return dpToPx(12 + 18 + 13);
    }

    public float getBottomHeight() {
        return dpToPx((int) 40.0f);
    }

    public float getFooterAreaHeight() {
        return dpToPx(50);
    }

    private float dpToPx(float dp) {
        return DensityUtil.dp2px(dp);
    }

    /**
     * Clamps the stored settings and writes them back. Line height 0 becomes 1 and anything over 5
     * becomes 5. Read padding 0 becomes 1, 2 becomes 3, 4 becomes 5, and anything over 7 becomes
     * 7, so a stored 4 ends up as 5 and maps to 24 dp. Negative values pass through unchanged.
     */
    private void normalizeSettings() {
        int lineInterval = userSetting.getLineHeight();
        if (lineInterval == 0) {
            lineInterval = 1;
        } else if (lineInterval > 5) {
            lineInterval = 5;
        }
        userSetting.setLineHeight(lineInterval);
        int pageSpace = userSetting.getReadPadding();
        if (pageSpace == 0) {
            pageSpace = 1;
        } else if (pageSpace == 2) {
            pageSpace = 3;
        } else if (pageSpace == 4) {
            pageSpace = 5;
        } else if (pageSpace > 7) {
            pageSpace = 7;
        }
        userSetting.setReadPadding(pageSpace);
    }

    /**
     * Modes 0 and 1 give 1.2, then each step adds 0.2 up to 2.0 at mode 5. Modes 6 to 10 also give
     * 2.0, and any other value (negative or over 10) gives 1.6. Every call is logged at error
     * level.
     */
    private float getLineSpaceForMode(int mode) {
        float lineSpace = 1.2f;
        if (mode == 0 || mode == 1) {
            lineSpace = 1.2f;
        } else if (mode == 2) {
            lineSpace = 1.4f;
        } else if (mode == 3) {
            lineSpace = 1.6f;
        } else if (mode == 4) {
            lineSpace = 1.8f;
        } else if (mode == 5) {
            lineSpace = 2.0f;
        } else if (mode > 5 && mode <= 10) {
            lineSpace = 2.0f;
        } else {
            lineSpace = 1.6f;
        }
        Logger.e("QDDrawStateManager getLineSpace:" + lineSpace);
        return lineSpace;
    }

    /**
     * Sizes 0 and 1 give 16 dp, 2 and 3 give 20, 4 and 5 give 24, 6 gives 28, and 7 to 9 give 32;
     * any other value gives 24. The result is in dp, not pixels.
     */
    private int getPageSpaceForSize(int size) {
        int pageSpace = 16;
        if (size == 0 || size == 1) {
            pageSpace = 16;
        } else if (size == 2) {
            pageSpace = 20;
        } else if (size == 3) {
            pageSpace = 20;
        } else if (size == 4) {
            pageSpace = 24;
        } else if (size == 5) {
            pageSpace = 24;
        } else if (size == 6) {
            pageSpace = 28;
        } else if (size == 7) {
            pageSpace = 32;
        } else if (size > 7 && size <= 9) {
            pageSpace = 32;
        } else {
            pageSpace = 24;
        }
        Logger.e("QDDrawStateManager getPageSpace:" + pageSpace);
        return pageSpace;
    }

    // --- 布局相关辅助方法 ---

    /** 获取标题高度：大标题36dp，小标题28dp */
    public float getTitleHeight(boolean isBigTitle) {
        return isBigTitle ? dpToPx(36) : dpToPx(28);
    }

    /** 20dp 间距 */
    public float getLargeSpacing() {
        return dpToPx(20);
    }

    /** 14dp 间距 */
    public float getSmallSpacing() {
        return dpToPx(14);
    }

    /** 获取标题顶部内边距 padding + 15dp */
    public float getTitleTop() {
        // padding is already in pixels, so only the 15 dp part is converted here.
        return padding + dpToPx(15);
    }

    /** 获取正文区域顶部位置 */
    public float getContentTop() {
        return getTitleTop() + dpToPx(24) + dpToPx(8);
    }

    /** 获取文字可用宽度（内容宽度减去15dp、15dp、24dp和8dp） */
    public int getAvailableWidth() {
        return (int) (contentWidth - dpToPx(15) - dpToPx(15) - dpToPx(24) - dpToPx(8));
    }

    /** 获取底部栏高度 */
    public float getBottomBarHeight() {
        return dpToPx(54);
    }

    /** Text colour of night mode: the grey of the reader menu's night text. */
    public int getNightFontColor() {
        // Looks the colour up in the application resources on every call; nothing is cached.
        return AppHolder.getApplication().getResources().getColor(ColorIds.read_menu_text_color_night);
    }

    /** Page colour of night mode. */
    public int getNightBackColor() {
        return AppHolder.getApplication().getResources().getColor(ColorIds.color_night_bg);
    }

    /** 获取主题色 */
    public int getThemeColor() {
        return themeColor;
    }

    /** 封面高度 */
    public int getCoverHeight() {
        return (int) dpToPx(60);
    }

    /** 15dp 间距 */
    public float getRowGap() { return dpToPx(15); }

    /** 浅蓝色 */
    public int getAccentColor() {
        return Color.parseColor("#639FE6");
    }

    /** 列表项高度 */
    public float getItemHeight() {
        return dpToPx(28);
    }

    /** 正文区域顶部下方10dp */
    public float getTextBottom() {
        return getContentTop() + dpToPx(10);
    }

    /** 可用宽度减去10dp */
    public int getTextRightLimit() {
        return (int) (getAvailableWidth() - dpToPx(10));
    }

    /** 分隔线颜色 */
    public int getDividerColor() {
        return Color.parseColor("#e1e1e1");
    }

    /** 深灰色文字 */
    public int getDarkTextColor() {
        return Color.parseColor("#373737");
    }
}
