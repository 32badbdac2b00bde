/*
 * Implements the Android side of the EPUB paint context, which measures and draws text, fills,
 * lines and images onto a Canvas. Page geometry is fixed at construction. applyFont configures a
 * shared text paint and caches the width of one CJK glyph, and measureChars, the metric getters
 * and drawChars all read that state, so applyFont must run before text in a new style is measured
 * or drawn. getImageWidth, getImageHeight and drawImage each resolve a target box from the scaling
 * type and the image's CSS width and height strings, record results on the ImageElement, and hand
 * the box to ScaledBitmap. Typefaces are loaded lazily from font files and memoised per family and
 * style.
 */
package com.jaltelio.QDReader.readerengine.paint;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.epubengine.EpubDrawable;
import com.jaltelio.QDReader.framework.epubengine.layout.LayoutSettings;
import com.jaltelio.QDReader.framework.epubengine.layout.LineSpacing;

import format.epub.bitmapcache.ScaledBitmap;
import format.epub.common.css.style.LengthParser;
import format.epub.common.css.style.TextShadow;
import format.epub.common.text.model.LengthCalculator;
import format.epub.common.text.model.LengthValue;
import format.epub.common.text.model.TextMetrics;
import format.epub.common.utils.ColorUtils;
import format.epub.common.utils.EpubColor;
import format.epub.common.utils.FontUtils;
import format.epub.paint.ZLPaintContext;
import format.epub.paint.ZLPaintContext.ScalingType;
import format.epub.view.ImageElement;
import format.epub.view.TextStyle;
import format.epub.view.style.ExplicitTextStyle;

import java.io.File;
import java.nio.CharBuffer;
import java.util.HashMap;

/**
 * Paints, charBuffer, charWidth and the typeface cache are mutated by ordinary calls with no
 * synchronization, so results depend on the order in which callers use one instance.
 */
public final class AndroidPaintContext extends ZLPaintContext {
    private final Paint textPaint = new Paint();
    private final Paint backgroundPaint = new Paint();
    /**
     * Width of the text area. The constructor stores it with leftOffset already subtracted, while
     * fullWidth and fullHeight describe the whole canvas.
     */
    private final int width;
    private final int height;
    private final int fullWidth;
    private final int fullHeight;
    private final int leftOffset;
    /**
     * Width of one CJK glyph in the current font. It is refreshed by every applyFont call and
     * returned by measureChars for single wide characters instead of measuring them.
     */
    private float charWidth;
    private final int topPadding;
    private final int bottomPadding;
    private final Paint bitmapPaint = new Paint();
    /**
     * Keyed by normalized family name. Each array has four slots indexed by bold (bit 1) plus
     * italic (bit 2): 0 regular, 1 bold, 2 italic, 3 bold italic.
     */
    private HashMap<String, Typeface[]> typefaceCache = new HashMap<String, Typeface[]>();
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DARKEN);
    private Drawable borderDrawable;
    /**
     * Scratch buffer reused by measureChars. It grows when a longer run arrives and is never
     * shrunk.
     */
    private CharBuffer charBuffer = null;
    /**
     * Evaluated once per instance. It selects the String overload of drawText in drawChars.
     */
    private boolean isLtDevice = Build.DEVICE != null && Build.DEVICE.toUpperCase().startsWith("LT");
    private final Paint highlightPaint = new Paint();

    /**
     * For example, width 1080 with leftOffset 40 stores a text width of 1040. Text is antialiased,
     * and bitmap filtering smooths images drawn at a scaled size.
     */
    public AndroidPaintContext(int width, int height, int leftOffset, int fullWidth, int fullHeight, int topPadding, int bottomPadding) {
        this.width = width - leftOffset;
        this.height = height;
        this.fullWidth = fullWidth;
        this.fullHeight = fullHeight;
        this.leftOffset = leftOffset;
        this.topPadding = topPadding;
        this.bottomPadding = bottomPadding;

        textPaint.setLinearText(false);
        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(false);
        highlightPaint.setColor(Color.rgb(255, 127, 0));
        highlightPaint.setAntiAlias(true);
        highlightPaint.setDither(true);
        highlightPaint.setStrokeWidth(4.0f);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setPathEffect(new CornerPathEffect(5.0f));
        highlightPaint.setMaskFilter(new EmbossMaskFilter(new float[]{1.0f, 1.0f, 1.0f}, 0.4f, 6, 3.5f));
        bitmapPaint.setFilterBitmap(true);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void fillBackground(EpubColor color, Canvas canvas) {
        // This shares bitmapPaint with setFillColor, and setColor replaces the alpha too, so a
        // later fill needs setFillColor called again.
        bitmapPaint.setColor(ColorUtils.toArgb(color));
        // Covers the full canvas, including the leftOffset margin and the padding, not just the
        // text area.
        canvas.drawRect(0, 0, fullWidth, fullHeight, bitmapPaint);
    }

    @Override
    protected void applyFont(String families, int size, boolean bold, boolean italic, boolean underline, boolean strikeThrough, TextShadow shadow) {
        // Families are tried left to right, and the first one that resolves to a typeface wins.
        String[] fontFamilys = families.split(",");

        Typeface typeface = null;
        for (String f : fontFamilys) {
            String typefaceName = normalizeFontName(f);
            // Bold only gives index 1, italic only gives 2, and both give 3. The same index
            // selects both the cache slot and the font file slot.
            int index = (bold ? (1 << 0) : 0) + (italic ? (1 << 1) : 0);
            Typeface[] typefaces = typefaceCache.get(typefaceName);
            if (typefaces == null) {
                typefaces = new Typeface[4];
                typefaceCache.put(typefaceName, typefaces);
            }
            typeface = typefaces[index];
            if (typeface == null) {
                // The font file array for a family uses the same four-slot layout as the cache.
                final File[] files = FontUtils.getFontFiles(false).get(typefaceName);
                if (files != null) {
                    // Throwables from loading are swallowed, so a broken font file leaves this
                    // family unresolved and the loop goes on to the next family.
                    try {
                        // When the requested style has no file, the first existing file among the
                        // four slots stands in. For example, a bold italic request (3) for a
                        // family with only a regular file loads slot 0 and caches it in both slot
                        // 0 and slot 3.
                        if (files[index] == null) {
                            int ind = 0;
                            for (ind = 0; ind < 4; ind++) {
                                if (files[ind] != null) {
                                    if (typefaces[ind] != null) {
                                        typeface = typefaces[ind];
                                    } else {
                                        typeface = FontUtils.loadTypeface(files[ind]);
                                    }

                                    typefaces[ind] = typeface;
                                    break;
                                }
                            }
                        } else {
                            typeface = FontUtils.loadTypeface(files[index]);
                        }
                    } catch (Throwable e) {

                    }
                }
                // This stores null as well, so a family that failed is looked up on disk again on
                // the next call rather than remembered as missing.
                typefaces[index] = typeface;
            }

            if (typeface != null) break;
        }

        // If no family resolved, typeface is null, and Paint then falls back to the platform
        // default face.
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(size);
        textPaint.setUnderlineText(underline);
        textPaint.setStrikeThruText(strikeThrough);
        // Fake bold is reset first because the paint is shared across style runs. Bold runs always
        // get synthetic emboldening, even when a real bold face was loaded.
        textPaint.setFakeBoldText(false);
        if (bold) {
            textPaint.setFakeBoldText(true);
        }

        if (shadow != null) {
            textPaint.setShadowLayer(shadow.radius, shadow.dx, shadow.dy, shadow.color);
        } else {
            // Clears any shadow left by the previous run.
            textPaint.setShadowLayer(0, 0, 0, 0);
        }

        // Measured after the typeface and size are set, so the cached width matches this run's
        // font.
        charWidth = textPaint.measureText("中");
    }

        @Override
        public void setTextColor(EpubColor color) {
            textPaint.setColor(ColorUtils.toArgb(color));
        }

        @Override
        public void setFillColor(EpubColor color, int alpha) {
            // Alpha is set after the color because setColor overwrites the alpha channel.
            bitmapPaint.setColor(ColorUtils.toArgb(color));
            bitmapPaint.setAlpha(alpha);
        }

        @Override
        public int getWidth() {
            // Already excludes leftOffset, so layout wraps within the text area.
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        // 单个汉字（引号和省略号除外）直接使用缓存的汉字宽度
        @Override
        public float measureChars(char[] string, int offset, int length) {
            // A single char above 255 that is not one of the five excluded code points returns the
            // cached charWidth without measuring. Any other single char is measured individually.
            float ret = 0f;
            if (length == 1) {
                char c = string[offset];
                ret = (c > 255 && c != 8220 && c != 8221 && c != 8216 && c != 8217 && c != 8230) ? charWidth : textPaint.measureText(new char[]{c}, 0, 1);
            } else {
                // The SDK string is parsed as an integer. On API 14 and above the run is copied
                // into a CharSequence before measuring, and below that the char array is measured
                // directly.
                if (Build.VERSION.SDK != null && Integer.valueOf(Build.VERSION.SDK) >= 14) {// ICE_CREAM_SANDWICH
                    if (charBuffer == null) {
                        charBuffer = CharBuffer.allocate(1);
                    }
                    // The buffer grows to exactly the run length. For example, a first run of 12
                    // allocates 12, and a later run of 5 reuses that capacity.
                    if (length > charBuffer.capacity()) charBuffer = CharBuffer.allocate(length);
                    // Position and limit are reset so put always writes from index 0, whatever the
                    // previous call left behind.
                    charBuffer.position(0);
                    charBuffer.limit(charBuffer.capacity());
                    charBuffer.put(string, offset, length);
                    // flip sets the limit to the run length, so measuring 0..length reads only
                    // this run and not stale characters from a longer earlier run.
                    charBuffer.flip();
                    ret = textPaint.measureText(charBuffer, 0, length);
                } else {
                    ret = textPaint.measureText(string, offset, length);
                }
            }
            return ret;
        }

        @Override
        protected float measureSpaceWidth() {
            return textPaint.measureText(" ", 0, 1);
        }

        @Override
        protected float getCharHeight() {
            // The per-line height comes from LineSpacing's rule on the current paint, which is
            // separate from getLineHeight's raw font extent.
            return LineSpacing.getLineHeight(textPaint);
        }

        @Override
        protected float getLineHeight() {
            // Ascent is negative (above the baseline), so subtracting it adds the two extents. For
            // example, ascent -38 and descent 10 give 48.
            return (textPaint.descent() - textPaint.ascent());
        }

        @Override
        protected float getAscent() {
            return textPaint.ascent();
        }

        @Override
        protected float getDescent() {
            return textPaint.descent();
        }

        @Override
        public void drawChars(float x, float y, char[] string, int offset, int length, Canvas canvas) {
            // Both branches copy the run into a new String before drawing. The array branch then
            // draws the whole copy from index 0.
            if (isLtDevice) {
                String text = new String(string, offset, length);
                canvas.drawText(text, x, y, textPaint);
            } else {
                char[] text = new String(string, offset, length).toCharArray();
                canvas.drawText(text, 0, text.length, x, y, textPaint);
            }
        }

        @Override
        public int getImageWidth(ImageElement img, TextMetrics fs, ScalingType type, TextStyle elementStyle) {
            // The default box is the text area. FULLSCREEN switches to the full canvas, and
            // SCALEWIDTH tries to replace either side with the element's CSS width or height.
            int iWidth = width;
            int iHeight = height;
            if (type == ScalingType.FULLSCREEN) {
                iWidth = fullWidth;
                iHeight = fullHeight;
            } else if (type == ScalingType.SCALEWIDTH) {
                if (img.widthValue != null) {
                    // A cachedWidth of 0 means not yet computed, so a width that computes to 0 is
                    // recomputed on every call.
                    if (img.cachedWidth != 0) {
                        iWidth = img.cachedWidth;
                    } else {
                        try {//解析宽度的数值和单位
                            short[] num = new short[1];
                            byte[] type1 = new byte[1];
                            // LengthParser returns the number and the unit code through these
                            // one-element out arrays.
                            LengthParser.parse(img.widthValue, num, type1);
                            LengthValue length = new LengthValue(num[0], type1[0]);

                            // 计算时临时替换字号，之后还原
                            int fontSize = fs.fontSize;
                            TextStyle parent = elementStyle.parent;
                            if (elementStyle instanceof ExplicitTextStyle
                                    && ((ExplicitTextStyle) elementStyle).getStyleEntry().isFeatureDefined(11)
                                    && parent.getBaseFontSize() != 0) {
                                fs.fontSize = parent.getBaseFontSize();
                            } else {
                                fs.fontSize = fontSize;
                            }
                            iWidth = LengthCalculator.compute(length,
                                            fs, elementStyle.getFontSize(fs), 11);
                            fs.fontSize = fontSize;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The fallback reads the whole string as a plain number, truncated
                            // toward zero. For example, "120.7" gives 120.
                            iWidth = (int) Double.parseDouble(img.widthValue);
                        }
                        // Caching on the element lets later layout passes, drawImage and
                        // getImageHeight skip parsing the width.
                        img.cachedWidth = iWidth;
                    }
                }
                // Once a height is known, the type becomes SCALEWH if a width was also given and
                // SCALEHEIGHT otherwise, which changes how computeSize fits the bitmap into the
                // box.
                if (!TextUtils.isEmpty(img.heightValue)) {
                    if (img.cachedHeight != 0) {
                        iHeight = img.cachedHeight;
                        if (img.widthValue != null) type = ScalingType.SCALEWH;
                        else type = ScalingType.SCALEHEIGHT;
                    } else {
                        try {//解析高度的数值和单位
                            short[] size = new short[1];
                            byte[] num = new byte[1];
                            LengthParser.parse(img.heightValue, size, num);
                            // If height parsing fails, iHeight stays at the page height, the type
                            // stays SCALEWIDTH, and nothing is cached, so the next call parses
                            // again.
                            iHeight = LengthCalculator.compute(new LengthValue(size[0], num[0]),
                                            fs, elementStyle.getFontSize(fs), 5);

                            img.cachedHeight = iHeight;
                            if (img.widthValue != null) type = ScalingType.SCALEWH;
                            else type = ScalingType.SCALEHEIGHT;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // 插图要撑满屏
            if (img.isIllustration() && img.isFullScreen()) {
                // Applied after all CSS sizing, so a full-screen illustration always takes the
                // full canvas width while its height bound is unchanged.
                iWidth = fullWidth;
            }
            int[] sizes = ((ScaledBitmap) img.image).computeSize(iWidth, iHeight, type);
            // computeSize returns a width and height pair. A null result reports width 0.
            return sizes != null ? sizes[0] : 0;
        }

        @Override
        public int getImageHeight(ImageElement img, TextMetrics fs, ScalingType type) {
            // Uses the same box resolution as getImageWidth, with two differences: relative units
            // are resolved against fs.baseFontSize with no font-size swap, and a parsed width is
            // used but only a cached width from earlier is read back. The result is the second
            // element of computeSize.
            int iWidth = width;
            int iHeight = height;
            if (type == ScalingType.FULLSCREEN) {
                iWidth = fullWidth;
                iHeight = fullHeight;
            } else if (type == ScalingType.SCALEWIDTH) {
                if (img.widthValue != null) {
                    if (img.cachedWidth != 0) {
                        iWidth = img.cachedWidth;
                    } else {
                        try {//解析宽度的数值和单位
                            short[] num = new short[1];
                            byte[] type1 = new byte[1];
                            LengthParser.parse(img.widthValue, num, type1);
                            iWidth = LengthCalculator.compute(new LengthValue(num[0], type1[0]),
                                            fs, fs.baseFontSize, 11);
                        } catch (Exception e) {
                            e.printStackTrace();
                            iWidth = (int) Double.parseDouble(img.widthValue);
                        }
                    }
                }

                if (!TextUtils.isEmpty(img.heightValue)) {
                    if (img.cachedHeight != 0) {
                        iHeight = img.cachedHeight;
                        if (img.widthValue != null) type = ScalingType.SCALEWH;
                        else type = ScalingType.SCALEHEIGHT;
                    } else {
                        try {//解析高度的数值和单位
                            short[] size = new short[1];
                            byte[] num = new byte[1];
                            LengthParser.parse(img.heightValue, size, num);

                            iHeight = LengthCalculator.compute(new LengthValue(size[0], num[0]),
                                            fs, fs.baseFontSize, 5);
                            img.cachedHeight = iHeight;
                            if (img.widthValue != null) type = ScalingType.SCALEWH;
                            else type = ScalingType.SCALEHEIGHT;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            if (img.isIllustration() && img.isFullScreen()) {
                iWidth = fullWidth;
            }
            int[] sizes = ((ScaledBitmap) img.image).computeSize(iWidth, iHeight, type);
            // A null size array reports height 0.
            return sizes != null ? sizes[1] : 0;
        }

        @Override
        public void drawImage(float x, float y, ImageElement image, TextMetrics fs,
                              ScalingType type, Canvas canvas) {

            // Sizing follows getImageHeight, with the same base font size and the same caching of
            // height only. The box then goes to loadScaled to get the bitmap to draw.
            int iWidth = width;
            int iHeight = height;
            if (type == ScalingType.FULLSCREEN) {
                iWidth = fullWidth;
                iHeight = fullHeight;
            } else if (type == ScalingType.SCALEWIDTH) {
                if (image.widthValue != null) {
                    if (image.cachedWidth != 0) {
                        iWidth = image.cachedWidth;
                    } else {
                        try {//解析宽度的数值和单位
                            short[] num = new short[1];
                            byte[] type1 = new byte[1];
                            LengthParser.parse(image.widthValue, num, type1);

                            iWidth = LengthCalculator.compute(new LengthValue(num[0], type1[0]),
                                            fs, fs.baseFontSize, 11);
                        } catch (Exception e) {
                            e.printStackTrace();
                            iWidth = (int) Double.parseDouble(image.widthValue);
                        }
                    }
                }
                if (!TextUtils.isEmpty(image.heightValue)) {
                    if (image.cachedHeight != 0) {
                        iHeight = image.cachedHeight;
                        if (image.widthValue != null) type = ScalingType.SCALEWH;
                        else type = ScalingType.SCALEHEIGHT;
                    } else {
                        try {//解析高度的数值和单位
                            short[] size = new short[1];
                            byte[] num = new byte[1];
                            LengthParser.parse(image.heightValue, size, num);
                            iHeight = LengthCalculator.compute(new LengthValue(size[0], num[0]),
                                            fs, fs.baseFontSize, 5);
                            image.cachedHeight = iHeight;
                            if (image.widthValue != null) type = ScalingType.SCALEWH;
                            else type = ScalingType.SCALEHEIGHT;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // 插图要撑满屏
            if (image.isIllustration() && image.isFullScreen()) {
                iWidth = fullWidth;
            }


            System.currentTimeMillis();
            Bitmap bitmap = ((ScaledBitmap) image.image).loadScaled(iWidth, iHeight, type);

            // Nothing is drawn when no usable bitmap is available.
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }

            // 图片带有文字时，将其宽度缩小到1个汉字的宽度
            Bitmap newBitmap = bitmap;
            // An element that carries text has its image shrunk to the width of one CJK glyph at
            // the layout font size, keeping the aspect ratio. For example, a 120x60 bitmap with a
            // glyph width of 40 becomes 40x20, and x moves right by (120-40)/2 = 40 to keep it
            // centred.
            if (image.text.trim().length() > 0) {
                TextPaint paint = new TextPaint();
                paint.setTextSize(LayoutSettings.getLayoutSetting());
                int size = (int) FontUtils.measureChar('中', paint);
                int oldWidth = bitmap.getWidth();
                int oldHeight = bitmap.getHeight();
                // Images narrower than one glyph keep their size; this step only shrinks.
                if (oldWidth > size) {
                    newBitmap = Bitmap.createScaledBitmap(bitmap, size, (int) (oldHeight * ((float) size / (float) oldWidth)), true);
                    // 居中
                    if (newBitmap != null) {
                        x = x + (oldWidth - size) / 2;
                    } else {
                        newBitmap = bitmap;
                    }
                }
            }


            // 进行和文字高度的值矫正
            if (image.hasBorder) {
                if (newBitmap != null && !newBitmap.isRecycled()) {
                    // y is the bottom edge, so the bitmap is drawn upward from it by its own
                    // height.
                    canvas.drawBitmap(newBitmap, x, y - newBitmap.getHeight(), bitmapPaint);
                }
                if (borderDrawable == null) {
                    // Loaded once on first use and reused for every later bordered image.
                    borderDrawable = AppHolder.getApplication().getResources().getDrawable(EpubDrawable.img_border);
                }
                Rect newArea = new Rect();
                // The border extends 5dp beyond the bitmap on the left and right, 4dp above its
                // top, and 7dp below y. It is drawn after the bitmap, so it sits on top.
                newArea.left = (int) (x - DensityUtil.dp2px(5.0f));
                newArea.top = (int) (y - newBitmap.getHeight() - DensityUtil.dp2px(4.0f));
                newArea.right = (int) (x + newBitmap.getWidth() + DensityUtil.dp2px(5.0f));
                newArea.bottom = (int) (y + DensityUtil.dp2px(7.0f));
                borderDrawable.setBounds(newArea);
                borderDrawable.draw(canvas);
            } else {
                if (newBitmap != null && !newBitmap.isRecycled())
                    canvas.drawBitmap(newBitmap, x, y - newBitmap.getHeight(), bitmapPaint);
            }
        }

        @Override
        public void drawLine(float x0, float y0, float x1, float y1, Canvas canvas) {
            // 为线宽度为1
            if (x1 < x0) {
                // The endpoints are ordered so x0<=x1 and y0<=y1, then the rectangle is widened by
                // one pixel on the far sides so even a zero-length line covers one pixel. For
                // example, (10,5)-(3,5) fills 3,5 to 11,6 in the current fill color.
                float temp = x1;
                x1 = x0;
                x0 = temp;
            }
            if (y1 < y0) {
                float temp = y1;
                y1 = y0;
                y0 = temp;
            }
            canvas.drawRect(x0, y0, x1 + 1, y1 + 1, bitmapPaint);
        }

        public String normalizeFontName(String familyName) {
            // Delegates to FontUtils so cache keys here match the keys of the font file map.
            return FontUtils.normalizeName(familyName);
        }

        @Override
        public int getFullWidth() {
            return this.fullWidth;
        }

        @Override
        public int getFullHeight() {
            return this.fullHeight;
        }

        @Override
        public int getTopPadding() {
            return this.topPadding;
        }

        @Override
        public int getBottomPadding() {
            return this.bottomPadding;
        }
    }
