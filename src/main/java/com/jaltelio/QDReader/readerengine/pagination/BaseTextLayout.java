/*
 * Base for the pagination classes. Its page-building methods return null unless a subclass
 * overrides them, while layoutLine and layoutCharacters turn one PageElement's text into
 * per-character positions and hit rectangles. layoutLine picks the paint and the spacing between
 * characters from the element's style and bold flag. layoutCharacters then computes the starting x
 * and the line's vertical band, and stores the resulting PageLayout back on the element. All sizes
 * and paints come from the shared DrawStateManager instance.
 */
package com.jaltelio.QDReader.readerengine.pagination;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import com.jaltelio.QDReader.component.entity.ReviewPage;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.readerengine.entity.ChapterContent;
import com.jaltelio.QDReader.readerengine.entity.qd.PageElement;
import com.jaltelio.QDReader.readerengine.entity.qd.PageLayout;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;
import com.jaltelio.QDReader.readerengine.epubcache.DrawStateManager;

import java.util.Vector;

/**
 * 编排器基类
 */
public abstract class BaseTextLayout {
    /**
     * Encoding that subclasses use to count a line's bytes when tracking the reading position.
     */
    protected String charset = "UTF-8";
    protected DrawStateManager settings;

    public BaseTextLayout(int viewportWidth, int viewportHeight) {
        settings = DrawStateManager.getInstance();
    }

    public Vector<RichPage> layoutPages(ChapterContent chapterContent, long id, String chapterId) {
        return null;
    }

    public Vector<RichPage> layoutPages(long id, String chapterId) {
        return null;
    }

    public ChapterContent parseChapter(ReviewPage chaperReview, String chapterHtml) {
        return null;
    }

    public RichPage createPage(boolean sameChapter) {
        return null;
    }

    protected void layoutLine(PageElement pe) {
        // Inline bracket tags such as [authorImg=...] are removed before measuring, so they never
        // take width on screen.
        String line = pe.getText().replaceAll("\\[authorImg=([\\s\\S]+?)\\]", "")
                .replaceAll("\\[auhtorCommentImgTag=([\\s\\S]+?)\\]", "")
                .replaceAll("\\[chapterCommentAuthorImg=([\\s\\S]+?)\\]", "")
                .replaceAll("\\[chapterCommentCountTag=([\\s\\S]+?)\\]", "")
                .replaceAll("\\[chapterActivityTag=([\\s\\S]+?)\\]", "");
        String layoutCharacters;
        if (settings.isEffectEnabled()) {
            layoutCharacters = settings.getEffectHelper().convert(line);
        } else {
            layoutCharacters = line;
        }

        // Styles 3 to 7 use the hint paint unless the element is bold; a bold element uses the
        // bold paint whatever its style.
        boolean justifyRule = pe.isBold();
        boolean isTitle = pe.getStyle() == 3;
        boolean hasAuthor = pe.getStyle() == 4;
        boolean chapterEdit = pe.getStyle() == 7;
        boolean chapterCenter = pe.getStyle() == 5;
        boolean chapterNavi = pe.getStyle() == 6;

        TextPaint paint;

        if (justifyRule) {
            paint = settings.getBoldPaint();
        } else if (isTitle || chapterEdit || hasAuthor || chapterCenter || chapterNavi) {
            paint = settings.getHintPaint();
        } else {
            paint = settings.getBodyPaint();
        }

        int widthUsed = settings.getContentWidth();
        // The width is measured on the tag-stripped line, before any effect conversion.
        float textWidth = ToastHelper.measureTextWidth(paint, line);

        float spacing;
        if (justifyRule) {

            // A bold line is spread across the full width unless the slack exceeds one text size
            // times the bold scale. Example: width 1000, text width 600 and 11 characters give
            // spacing 40. With text size 40 and bold scale 1.2 the limit is 648; 1000 exceeds it,
            // so spacing drops to 0.
            spacing = (widthUsed - textWidth) / (line.length() - 1);
            if (widthUsed > (textWidth + settings.getTextSize() * settings.getBoldScale())) {
                float paraLeft = (widthUsed - textWidth) / 2;
                if (!(paraLeft < 0)) {
                    spacing = 0;
                }
            }
        } else {
            // Styles 3, 4, 5 and 6 allow only the small spacing as slack, and other lines allow
            // one text size. Example: width 1000, text width 980, text size 40 and 50 characters
            // spread each gap by 20 / 49, about 0.41 px.
            float gap = isTitle || hasAuthor || chapterCenter || chapterNavi ? settings.getSmallSpacing() : settings
                    .getTextSize();
            spacing = 0;

            // spread the characters only when the line nearly fills the width
            if (widthUsed <= (textWidth + gap)) {
                spacing = (widthUsed - textWidth) / (line.length() - 1);
            }
        }
        layoutCharacters(layoutCharacters, pe.getLineSpacing(), paint, spacing, justifyRule, 0.0F,
                pe);
    }

    /**
     * Builds the element's PageLayout. charOffsets holds x and baseline pairs for drawing,
     * charBounds holds one rectangle per character for hit testing, and the span from start index
     * to end index is the line's vertical extent.
     */
    protected void layoutCharacters(String line, float lineSpacing, Paint paint, float charGap,
            boolean justifyRule, float paraStart, PageElement pe) {
        PageLayout layout = new PageLayout();

        int style = pe.getStyle();
        boolean isTitle = style == 3;
        boolean hasAuthor = style == 4;
        boolean chapterCenter = style == 5;
        boolean chapterNavi = style == 6;
        boolean chapterEdit = style == 7;

        float[] charWidth = new float[line.length()];
        int charCount = paint.getTextWidths(line, charWidth);

        float[] stringPos = new float[charCount * 2];

        float x;
        if (isTitle) {
            x = settings.getContentTop();
        } else if (chapterEdit) {
            x = settings.getContentTop();
        } else if (chapterNavi) {
            x = settings.getTextBottom();
        } else if (hasAuthor) {
            x = settings.getContentTop();
        } else if (chapterCenter) {
            // A centered line starts half the unused content width past the left padding.
            x = (settings.getContentWidth() - ToastHelper.measureTextWidth(paint, line)) / 2 + settings.getPadding();
        } else {
            x = settings.getPadding();
        }
        if (justifyRule && paraStart > 0) {
            x += paraStart;
        }

        pe.setTextSize(x);

        Rect[] charRects = new Rect[charCount];
        int top = 0;
        int endIndex = 0;
        // The band ends just below the baseline and reaches up by a height that depends on the
        // element: purchased lines sit 5 dp higher and use the purchased title height, navigation
        // lines use the item height, and style 7 lines drop by 30 dp plus the title top.
        if (pe.isPurchased()) {
            endIndex = (int) (lineSpacing - dpToPx(5));
            top = endIndex - (int) settings.getTitleHeight(true);
        } else if (chapterNavi) {
            endIndex = (int) (lineSpacing + dpToPx(2));
            top = endIndex - (int) settings.getItemHeight();
        } else if (chapterEdit) {
            endIndex = (int) (lineSpacing + dpToPx(30) + settings.getTitleTop());
            top = endIndex - (int) settings.getTitleTop();
        } else {
            endIndex = (int) (lineSpacing + dpToPx(2));
            top = endIndex
                    - (int) (pe.needsPurchase() ? settings.getTitleHeight(false) : settings.getLineHeight());
        }
        int argIndex = 0;

        for (int i = 0; i < charCount; i++) {

            stringPos[i * 2] = x;
            // Purchased lines draw their baseline 5 dp above lineSpacing, matching their band.
            stringPos[i * 2 + 1] = lineSpacing - (pe.isPurchased() ? dpToPx(5) : 0);

            int left = (int) x;
            x += charWidth[i] + charGap;
            int right = (int) x;

            Rect rect;

            // 当为分隔符时.
            if (line.charAt(i) == 12288) {
                rect = new Rect(0, 0, 0, 0);
                if (layout.getLeftEdge() == 0) {
                    layout.setLeftRect(rect);
                }
            } else {
                rect = new Rect(left, top, right, endIndex);
                if (layout.getLeftEdge() == 0) {
                    layout.setLeftRect(rect);
                    argIndex = i;
                }
            }

            charRects[i] = rect;
        }

        layout.setCharOffsets(stringPos);
        layout.setCharBounds(charRects);
        layout.setStartIndex(top);
        layout.setEndIndex(endIndex);
        // The line's middle is the mean of top and bottom; a band from 100 to 160 gives 130.
        layout.setLineStart((top + endIndex) >> 1);

        layout.setRightRect(charRects.length == 0 ? null : charRects[charRects.length - 1]);
        layout.setLineEnd(argIndex);
        pe.setLayout(layout);
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    /**
     * Converts dp to pixels.
     * 
     * @param dp value in dp
     * @return value in pixels
     */
    protected float dpToPx(float dp) {
        return DensityUtil.dp2px(dp);
    }
}
