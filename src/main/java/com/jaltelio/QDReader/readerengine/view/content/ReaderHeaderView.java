/*
 * Draws the reader's top strip: a clock, a battery outline filled to a percentage, a centered book
 * or chapter name, and a HongBaoDrawer item, over a background matching the reader settings.
 * Callers must give the text paint and margins through the setters before the first draw. Each
 * onDraw first asks checkBackgroundChanged whether screen mode, background type or custom color
 * moved since the last applied values, and rebuilds the background only then. The background is
 * cut from a page-sized bitmap down to its top headerHeight rows.
 */
package com.jaltelio.QDReader.readerengine.view.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.bitmap.BitmapDecoder;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.DrawableIds;
import com.jaltelio.QDReader.readerengine.epubcache.DrawStateManager;
import com.jaltelio.QDReader.readerengine.render.HongBaoDrawer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReaderHeaderView extends View {
    private int contentWidth, contentHeight;
    private HongBaoDrawer hongBaoDrawer;
    /**
     * Settings last applied by updateBackground. They start at zero, so on the first draw a
     * setting equal to zero does not count as a change.
     */
    private int lastBgType;
    private int lastBgColor;
    private int lastNightMode;
    private float marginTop, marginLeft, marginRight, hongBaoMarginTop;
    private Paint textPaint;
    private String bookName;
    private String chapterName;
    private float batteryPercent;
    private int viewWidth, viewHeight, headerHeight;
    /**
     * Static, so shared by every header: drawTime stores the measured clock width plus one pixel
     * and drawBattery reads it to place the battery; zero makes drawBattery fall back to 33dp.
     */
    private static float timeWidth;
    private static int batteryWidth;
    private QDReaderUserSetting mReaderSetting;
    private boolean scrollOverChapterName;
    private boolean canDrawHongBao = true;
    private int hongBaoCenterX, hongBaoCenterY;

    /**
     * width and height are the page size the background is built at, and headerHeight is how many
     * of its top rows the header keeps. batteryWidth is static, so each construction resets it for
     * all headers.
     */
    public ReaderHeaderView(Context context, int width, int height, int headerHeight, DrawStateManager drawStateManager) {
        super(context);

        hongBaoDrawer = new HongBaoDrawer(drawStateManager, false);
        mReaderSetting = QDReaderUserSetting.getInstance();
        batteryWidth = dpToPx(18);
        this.viewWidth = width;
        this.viewHeight = height;
        this.headerHeight = headerHeight;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Order matters: the background is settled first, and drawTime runs before drawBattery because
     * the battery's left edge depends on the clock width just measured.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateBackground();
        drawTime(canvas);
        drawBattery(canvas);
        drawBookName(canvas);
        drawHongBao(canvas);
    }

    private void drawTime(Canvas canvas) {
        // A new 24-hour formatter in the device locale is built on each draw, so the clock only
        // advances when something redraws the view.
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        timeWidth = ToastHelper.measureTextWidth(textPaint, time) + 1;
        canvas.drawText(time, marginLeft, marginTop, textPaint);
    }

    private void drawBattery(Canvas canvas) {
        int inset = 2;
        int clockGap = 5;
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // fontMetrics.ascent is negative, so the outline runs from inset dp below the top of the
        // text down to the baseline at marginTop.
        float top = marginTop + fontMetrics.ascent + dpToPx(inset);
        float left = marginLeft + (0 != timeWidth ? timeWidth : dpToPx(33)) + dpToPx(clockGap);
        float right = left + batteryWidth;
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setColor(textPaint.getColor());
        canvas.drawRect(left, top, right, marginTop, p);
        // The terminal is a rectangle inset dp wide on the body's right side, inset dp shorter at
        // top and bottom.
        canvas.drawRect(right, top + dpToPx(inset), right + dpToPx(inset), marginTop - dpToPx(inset), p);
        p = new Paint();
        p.setColor(textPaint.getColor());
        p.setStyle(Paint.Style.FILL);
        // batteryPercent is read as 0..100 of the outline width, and the insets here are raw
        // pixels. Example: 18dp at 3x density gives 54px; at 50% the right edge is left + 2 + (27 -
        // 4) = left + 25.
        canvas.drawRect(left + 3, top + inset, left + inset + (batteryPercent * 1.0f / 100 * (right - left) - 4), marginTop - inset, p);
    }

    private void drawBookName(Canvas canvas) {
        // A null or empty book name draws as an empty string; the chapter name replaces it only
        // while scrollOverChapterName is set and the chapter name is non-empty.
        String name = TextUtils.isEmpty(bookName) ? "" : bookName;
        if (!TextUtils.isEmpty(chapterName) && scrollOverChapterName) {
            name = chapterName;
        }
        float top = marginTop;
        float nameWidth = ToastHelper.measureTextWidth(textPaint, name);
        // The left edge comes from the width of the full name, and is measured again after the
        // 20-character cut below.
        float left = (viewWidth - nameWidth) / 2;
        // Names over 20 characters keep their first 20 and gain an ellipsis, so a 25-character
        // title draws as 23 characters.
        if (name.length() > 20) {
            name = name.substring(0, 20) + "...";
            left = (viewWidth - ToastHelper.measureTextWidth(textPaint, name)) / 2;
            canvas.drawText(name, left, top, textPaint);
        } else {
            canvas.drawText(name, left, top, textPaint);
        }
    }

    private void drawHongBao(Canvas canvas) {
        // The center fields change only when the drawer returns a rectangle, so on null they keep
        // the last drawn position, or zero before any.
        if (canDrawHongBao) {
            Rect rect = hongBaoDrawer.draw(canvas,
                    viewWidth,
                    (int) marginRight,
                    (int) hongBaoMarginTop,
                    contentWidth,
                    contentHeight);
            if (rect != null) {
                hongBaoCenterX = rect.centerX();
                hongBaoCenterY = rect.centerY();
            }
        }
    }

    /**
     * The content size is used only as the last two arguments to HongBaoDrawer.draw; the redraw
     * request makes it take effect.
     */
    public void setContentSize(int width, int height) {
        this.contentWidth = width;
        this.contentHeight = height;

        invalidate();
    }

    public void setScrollOverChapterName(boolean scrollOverChapterName) {
        this.scrollOverChapterName = scrollOverChapterName;
        invalidate();
    }

    private void updateBackground() {
        if (checkBackgroundChanged()) {
            // Screen mode 1 ignores the background type and fills with DrawStateManager's dark
            // text color.
            if (mReaderSetting.getScreenMode() == 1) {
                setBackgroundColor(DrawStateManager.getInstance().getDarkTextColor());
            } else {
                int bgType = mReaderSetting.getBackImage();
                // -1 is plain white and -999 the user's custom color; any type not listed, such as
                // 0, 2 or 5, falls back to readbg1.
                switch (bgType) {
                    case -1:
                        setBackgroundColor(Color.parseColor("#ffffff"));
                        break;
                    case -999:
                        setBackgroundColor(mReaderSetting.getBackColor());
                        break;

                    case 1:
                        setBackgroundDrawable(loadBackground(DrawableIds.readbg1));
                        break;
                    case 3:
                        setBackgroundDrawable(loadBackground(DrawableIds.readbg4));
                        break;
                    case 4:
                        setBackgroundDrawable(loadBackground(DrawableIds.readbg5));
                        break;
                    case 6:
                        setBackgroundDrawable(loadBackground(DrawableIds.readbg7));
                        break;
                    case 7:
                        setBackgroundDrawable(loadBackground(DrawableIds.readbg8));
                        break;
                    case 8:
                        setBackgroundDrawable(loadBackground(DrawableIds.readbg9));
                        break;
                    case 9:
                        setBackgroundDrawable(loadBackground(DrawableIds.readbg10));
                        break;

                    default:
                        setBackgroundDrawable(loadBackground(DrawableIds.readbg1));
                        break;
                }
            }
        }
    }

    /**
     * readbg1 and readbg5 are stretched to the full view size and other images are tiled; either
     * way the result is cropped to the top headerHeight rows. The string keys join the resource id
     * with the view size.
     */
    private Drawable loadBackground(int resId) {
        Bitmap source = BitmapDecoder.decodeResource(getResources(),
                String.format("reader_bg_source_%1$s", resId),
                resId);
        Bitmap bg;
        if (resId == DrawableIds.readbg1 || resId == DrawableIds.readbg5) {
            bg = BitmapDecoder.scaleBitmap(
                    String.format("reader_bg_%1$s_%2$s_%3$s", resId, viewWidth, viewHeight),
                    source,
                    viewWidth,
                    viewHeight,
                    false);
        } else {
            bg = repeatBackground(resId, source);
        }
        bg = BitmapDecoder.cropBitmap(String.format("reader_scroll_header_%1$s_%2$s_%3$s", resId, viewWidth, viewHeight), bg, 0, 0, viewWidth, headerHeight);
        return new BitmapDrawable(bg);
    }

    private Bitmap repeatBackground(int resId, Bitmap source) {
        // Ceiling division gives enough tiles to cover the view, e.g. width 1080 with a 256px tile
        // gives (1080 + 255) / 256 = 5 tiles, the last clipped at the edge.
        int widthRepeatCount = (viewWidth + source.getWidth() - 1) / source.getWidth();
        int heightRepeatCount = (viewHeight + source.getHeight() - 1) / source.getHeight();
        Bitmap bg = null;
        // If allocation runs out of memory the error is logged and null goes back to
        // loadBackground.
        try {
            bg = BitmapDecoder.createBitmap(String.format("reader_repeat_bg_%1$s_%2$s_%3$s", resId, viewWidth, viewHeight), viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bg);
            for (int j = 0; j < heightRepeatCount; j++) {
                for (int i = 0; i < widthRepeatCount; i++) {
                    canvas.drawBitmap(source, source.getWidth() * i, source.getHeight() * j, null);
                }
            }
        } catch (OutOfMemoryError oom) {
            Logger.exception(oom);
        }

        return bg;
    }

    /**
     * drawTime, drawBattery and drawBookName all read textPaint, so this must be set before the
     * first draw. Like the other plain setters below, it does not request a redraw.
     */
    public void setPaint(Paint paint) {
        this.textPaint = paint;
    }

    public void setChapterName(String name) {
        this.chapterName = name;
    }

    public void setBookName(String name) {
        this.bookName = name;
    }

    public void setBatteryPercent(float percent) {
        this.batteryPercent = percent;
    }

    public void setMarginTop(float marginTop) {
        this.marginTop = marginTop;
    }

    public void setHongBaoMarginTop(float marginTop) {
        this.hongBaoMarginTop = marginTop;
    }

    public void setMarginLeft(float marginLeft) {
        this.marginLeft = marginLeft;
    }


    public void setMarginRight(float marginRight) {
        this.marginRight = marginRight;
    }

    public void setIsCanDrawHongBao(boolean isCanDrawHongBao) {
        this.canDrawHongBao = isCanDrawHongBao;
    }

    /**
     * A screen mode change returns before type and color are recorded, so a type changed at the
     * same time reports a change again on the next draw. The custom color counts only when the
     * type is -999; e.g. type 3 with a new color returns false.
     */
    private boolean checkBackgroundChanged() {
        int nightMode = mReaderSetting.getScreenMode();
        if (nightMode != lastNightMode) {
            lastNightMode = nightMode;
            return true;
        }
        int bgType = mReaderSetting.getBackImage();
        int bgColor = mReaderSetting.getBackColor();
        if (bgType == lastBgType && (bgType != -999 || bgColor == lastBgColor)) {
            return false;
        }
        lastBgType = bgType;
        lastBgColor = bgColor;
        return true;
    }

    private int dpToPx(float dp) {
        return DensityUtil.dp2px(dp);
    }

    /**
     * Returns the center saved by drawHongBao, zero until it has drawn a rectangle.
     */
    public int getHongBaoCenterX() {
        return hongBaoCenterX;
    }

    public int getHongBaoCenterY() {
        return hongBaoCenterY;
    }
}
