package com.jaltelio.QDReader.readerengine.render;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import android.text.TextPaint;

import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.readerengine.entity.ChapterContent;
import com.jaltelio.QDReader.readerengine.entity.qd.PageElement;
import com.jaltelio.QDReader.readerengine.entity.qd.PageLayout;
import com.jaltelio.QDReader.readerengine.entity.qd.PageSelection;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;
import com.jaltelio.QDReader.readerengine.entity.span.ReadMarkSpan;
import com.jaltelio.QDReader.readerengine.epubcache.DrawStateManager;

import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.readerengine.ReaderStrings;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * Paints a reader page: the background (the user's image, tiled, or the background colour), the
 * text from the page's elements, selected text, the selection handles and the hongbao (red
 * packet) icon. Text is drawn at the positions each element's PageLayout holds (y is
 * getLineSpacing on a page, getScale in a scroll view, where pages stack), with the paint its
 * style asks for (bold first lines, hint paint for styles 3 to 7, else body). Under the text it
 * marks the sentence read aloud, over it the chapter's mark lines and, while chapter comments are
 * shown, a bubble with the comment count where each commented paragraph ends.
 */
public class HongBaoDrawer
{
    protected final DrawStateManager setting;
    /**
     * True when pages are drawn into bitmaps for the curl flip rather than into page views.
     */
    protected final boolean flipMode;
    protected RichPage page;
    protected ChapterContent content;
    protected int currentPageIndex;
    protected Rect visibleRect;
    private final Paint backgroundPaint = new Paint();
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HongBaoDrawer(DrawStateManager setting, boolean flipMode)
    {
        this.setting = setting;
        this.flipMode = flipMode;
        handlePaint.setStrokeWidth(DensityUtil.dp2px(2));
        bubblePaint.setStyle(Paint.Style.STROKE);
    }

    public void setPageItem(RichPage page)
    {
        this.page = page;
    }

    public void setChapterContent(ChapterContent content)
    {
        this.content = content;
    }

    public void setCurrentPageIndex(int index)
    {
        this.currentPageIndex = index;
    }

    /**
     * The part of the page on screen (scroll mode); null for the whole page.
     */
    public void setVisibleRect(Rect rect)
    {
        this.visibleRect = rect;
    }

    /**
     * top is how far the view is scrolled, so a tiled image stays in place while scrolling.
     */
    public void drawBackground(Canvas canvas, int top)
    {
        Bitmap background = setting.getBackground();
        if (background != null && !background.isRecycled())
        {
            BitmapShader shader = new BitmapShader(background, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            Matrix matrix = new Matrix();
            matrix.setTranslate(0, -top);
            shader.setLocalMatrix(matrix);
            backgroundPaint.setShader(shader);
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), backgroundPaint);
            backgroundPaint.setShader(null);
        }
        else
        {
            canvas.drawColor(setting.getBackgroundColor());
        }
    }

    /**
     * The background behind all pages of a scroll view, which is as tall as the pages together.
     */
    public void drawScrollBackground(Canvas canvas, Vector<RichPage> pages)
    {
        drawBackground(canvas, 0);
    }

    public void drawSelectedRects(Canvas canvas, ArrayList<Rect> rects)
    {
        if (rects == null)
        {
            return;
        }
        for (Rect rect : rects)
        {
            if (rect != null && !rect.isEmpty())
            {
                canvas.drawRect(rect, setting.getSelectPaint());
            }
        }
    }

    /**
     * The handle at the start of a selection: a bar along the line's left edge with a knob above
     * it. Returns the knob's bounds (where the handle can be grabbed).
     */
    public Rect drawStartCursor(Canvas canvas, Rect line)
    {
        return drawHandle(canvas, line.left, line.top, line.bottom, line.top - knobRadius());
    }

    /**
     * The handle at the end of a selection: a bar along the line's right edge with a knob below.
     */
    public Rect drawEndCursor(Canvas canvas, Rect line)
    {
        return drawHandle(canvas, line.right, line.top, line.bottom, line.bottom + knobRadius());
    }

    private int knobRadius()
    {
        return DensityUtil.dp2px(6);
    }

    private Rect drawHandle(Canvas canvas, int x, int top, int bottom, int knobY)
    {
        handlePaint.setColor(setting.getAccentColor());
        canvas.drawLine(x, top, x, bottom, handlePaint);
        int r = knobRadius();
        canvas.drawCircle(x, knobY, r, handlePaint);
        // a larger touch area than the knob itself
        return new Rect(x - 3 * r, knobY - 3 * r, x + 3 * r, knobY + 3 * r);
    }

    /**
     * The hongbao icon in the page header, at the top right inside marginRight. Returns its
     * bounds.
     */
    public Rect draw(Canvas canvas, int viewWidth, int marginRight, int marginTop, int contentWidth, int contentHeight)
    {
        int size = DensityUtil.dp2px(22);
        Rect rect = new Rect(viewWidth - marginRight - size, marginTop, viewWidth - marginRight, marginTop + size);
        drawIcon(canvas, rect);
        return rect;
    }

    /**
     * The hongbao icon of a page: centred on (regionX, regionY) when a region is set, else at the
     * top right like the header icon.
     */
    public Rect drawHongBaoIcon(Canvas canvas, int pageIndex, int marginRight, int marginTop, int regionX, int regionY)
    {
        int size = DensityUtil.dp2px(22);
        if (regionX > 0 && regionY > 0)
        {
            Rect rect = new Rect(regionX - size / 2, regionY - size / 2, regionX + size / 2, regionY + size / 2);
            drawIcon(canvas, rect);
            return rect;
        }
        return draw(canvas, canvas.getWidth(), marginRight, marginTop, 0, 0);
    }

    /**
     * A red envelope with a gold seal.
     */
    protected void drawIcon(Canvas canvas, Rect rect)
    {
        iconPaint.setStyle(Paint.Style.FILL);
        iconPaint.setColor(Color.parseColor("#E54B3F"));
        float corner = rect.width() / 6f;
        canvas.drawRoundRect(new RectF(rect), corner, corner, iconPaint);
        iconPaint.setColor(Color.parseColor("#F8D27A"));
        canvas.drawCircle(rect.exactCenterX(), rect.top + rect.height() * 0.45f, rect.width() / 5f, iconPaint);
    }

    /**
     * A page of a paged view: the chapter name in the header, then the text.
     */
    public void drawChapterName(Canvas canvas, String chapterName, int pageHeight, int pageWidth, TextPaint paint)
    {
        if (chapterName != null && chapterName.length() > 0)
        {
            String name = paint.breakText(chapterName, true, pageWidth - 2 * setting.getPadding(), null) < chapterName.length()
                    ? chapterName.substring(0, paint.breakText(chapterName, true, pageWidth - 2 * setting.getPadding() - paint.measureText("…"), null)) + "…"
                    : chapterName;
            canvas.drawText(name, setting.getPadding(), setting.getHeaderHeight() / 2 + paint.getTextSize() / 2, paint);
        }
        drawPage(canvas, page, false, false);
    }

    /**
     * The text of the page (in a scroll view when scroll); tts marks the sentence being read.
     */
    public void draw(Canvas canvas, int width, boolean tts, boolean scroll)
    {
        drawPage(canvas, page, tts, scroll);
    }

    private void drawPage(Canvas canvas, RichPage page, boolean tts, boolean scroll)
    {
        if (page == null)
        {
            return;
        }
        ArrayList<PageElement> elements = page.getElements();
        if (tts)
        {
            drawReadingSentence(canvas, page, elements, scroll);
        }
        for (PageElement element : elements)
        {
            if (element != null && element.getStyle() != 2 && element.getText() != null)
            {
                drawElement(canvas, element, scroll);
            }
        }
        drawMarkLines(canvas, elements);
        drawCommentCounts(canvas, elements, scroll);
    }

    /**
     * A paragraph's comment count (the element's z-order) in a bubble after its last line (the
     * element that ends the line it was cut from). The bubble's bounds go to the element, where a
     * tap finds them; elements without a bubble get none.
     */
    private void drawCommentCounts(Canvas canvas, ArrayList<PageElement> elements, boolean scroll)
    {
        boolean shown = QDReaderUserSetting.getInstance().getShowChapterComment() == 1;
        for (PageElement element : elements)
        {
            PageLayout layout = element.getLayout();
            Rect[] chars = layout == null ? null : layout.getCharBounds();
            element.setBounds(null);
            if (!shown || element.getZOrder() <= 0 || !element.isHidden() || chars == null || chars.length == 0)
            {
                continue;
            }
            String count = String.valueOf(element.getZOrder());
            Paint paint = setting.getHintPaint();
            float pad = DensityUtil.dp2px(4);
            float width = paint.measureText(count) + 2 * pad;
            float left = Math.min(chars[chars.length - 1].right + pad, canvas.getWidth() - width);
            float centre = (layout.getStartIndex() + layout.getEndIndex()) / 2f;
            RectF bubble = new RectF(left, centre - paint.getTextSize() / 2 - pad, left + width, centre + paint.getTextSize() / 2 + pad);
            element.setBounds(bubble);
            float shift = scroll ? element.getScale() - element.getLineSpacing() : 0;
            bubblePaint.setColor(paint.getColor());
            canvas.drawRoundRect(new RectF(bubble.left, bubble.top + shift, bubble.right, bubble.bottom + shift), pad, pad, bubblePaint);
            canvas.drawText(count, left + pad, centre + paint.getTextSize() / 3 + shift, paint);
        }
    }

    private Paint paintFor(PageElement element)
    {
        if (element.isBold())
        {
            return setting.getBoldPaint();
        }
        int style = element.getStyle();
        return style >= 3 && style <= 7 ? setting.getHintPaint() : setting.getBodyPaint();
    }

    private void drawElement(Canvas canvas, PageElement element, boolean scroll)
    {
        String text = setting.isEffectEnabled() ? setting.getEffectHelper().convert(element.getText()) : element.getText();
        Paint paint = paintFor(element);
        // In a scroll view the element's y within the chapter is used instead of its y on the page.
        float shift = scroll ? element.getScale() - element.getLineSpacing() : 0;
        if (visibleRect != null && (element.getLineSpacing() + shift < visibleRect.top || element.getLineSpacing() + shift - setting.getLineHeight() > visibleRect.bottom))
        {
            return;
        }
        PageLayout layout = element.getLayout();
        float[] offsets = layout == null ? null : layout.getCharOffsets();
        if (offsets != null && offsets.length == text.length() * 2)
        {
            float[] pos = offsets.clone();
            for (int i = 1; i < pos.length; i += 2)
            {
                pos[i] += shift;
            }
            canvas.drawPosText(text, pos, paint);
        }
        else
        {
            canvas.drawText(text, setting.getPadding(), element.getLineSpacing() + shift, paint);
        }
    }

    /**
     * Marks the elements of the page's current selection (the sentence read aloud).
     */
    private void drawReadingSentence(Canvas canvas, RichPage page, ArrayList<PageElement> elements, boolean scroll)
    {
        ArrayList<PageSelection> selections = page.getSelections();
        int index = page.getCurrentIndex();
        if (selections == null || index < 0 || index >= selections.size())
        {
            return;
        }
        PageSelection selection = selections.get(index);
        for (int i = Math.max(0, selection.getStart()); i <= selection.getEnd() && i < elements.size(); i++)
        {
            PageLayout layout = elements.get(i).getLayout();
            Rect[] bounds = layout == null ? null : layout.getCharBounds();
            if (bounds == null || bounds.length == 0)
            {
                continue;
            }
            float shift = scroll ? elements.get(i).getScale() - elements.get(i).getLineSpacing() : 0;
            Rect first = bounds[0];
            Rect last = bounds[bounds.length - 1];
            canvas.drawRect(first.left, first.top + shift, last.right, last.bottom + shift, setting.getHighlightPaint());
        }
    }

    /**
     * The chapter's mark-line spans over this page's characters.
     */
    private void drawMarkLines(Canvas canvas, ArrayList<PageElement> elements)
    {
        if (content == null || elements.isEmpty())
        {
            return;
        }
        int start = elements.get(0).getStartOffset();
        int end = elements.get(elements.size() - 1).getEndOffset();
        ReadMarkSpan[] spans = content.getSpans(start, end, ReadMarkSpan.class);
        for (ReadMarkSpan span : spans)
        {
            span.draw(canvas, content, content.getSpanStart(span), content.getSpanEnd(span), 0, 0, 0, 0, setting.getBodyPaint());
        }
    }

    /**
     * The page's header: its chapter name at the top left, in the footer paint. width and height
     * are the page size.
     */
    public void drawFrame(Canvas canvas, int width, int height)
    {
        String name = page == null ? null : page.getChapterName();
        if (name != null && name.length() > 0)
        {
            TextPaint paint = setting.getFooterPaint();
            float maxWidth = width - 2 * setting.getPadding();
            int count = paint.breakText(name, true, maxWidth, null);
            canvas.drawText(count < name.length() ? name.substring(0, count) : name, setting.getPadding(),
                    setting.getHeaderHeight() / 2 + paint.getTextSize() / 2, paint);
        }
    }

    /**
     * The footer: "page/count" and the percentage read at the left, the time and the battery
     * (0 to 100) at the right. percent is a fraction (0.123 shows 12.3%).
     */
    public void drawStatusBar(Canvas canvas, int pageCount, float percent, float batteryPercent)
    {
        TextPaint paint = setting.getFooterPaint();
        float padding = setting.getPadding();
        float y = canvas.getHeight() - setting.getBottomHeight() / 2 + paint.getTextSize() / 2;
        String left = (page == null || pageCount <= 0 ? "" : (page.getSectionIndex() + 1) + "/" + pageCount + "  ")
                + new DecimalFormat("#0.0").format(percent * 100) + "%";
        canvas.drawText(left, padding, y, paint);

        int gap = DensityUtil.dp2px(2);
        float right = canvas.getWidth() - padding;
        float top = y + paint.ascent() + gap;
        float bodyLeft = right - DensityUtil.dp2px(15);
        Paint outline = new Paint(paint);
        outline.setStyle(Paint.Style.STROKE);
        canvas.drawRect(bodyLeft, top, right, y, outline);
        canvas.drawRect(right, top + gap, right + gap, y - gap, outline);
        Paint fill = new Paint(paint);
        fill.setStyle(Paint.Style.FILL);
        canvas.drawRect(bodyLeft + gap, top + gap, bodyLeft + gap + (right - bodyLeft - 2 * gap) * batteryPercent / 100f, y - gap, fill);

        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        canvas.drawText(time, bodyLeft - gap - paint.measureText(time), y, paint);
    }

    /**
     * "Loading" centred on a page of width by height (pageHeight is the text area's height, which
     * may be shorter).
     */
    public void drawLoadingText(Canvas canvas, int pageHeight, int height, int width, TextPaint paint)
    {
        String text = AppHolder.getApplication().getString(ReaderStrings.zhengzai_jiazai);
        canvas.drawText(text, (width - paint.measureText(text)) / 2, Math.min(pageHeight, height) / 2f, paint);
    }

    /**
     * An error page: message (the page's text, broken into lines of the page width) centred in
     * the chapter paint, as the paged error view shows it (the code is not shown). The lines are
     * returned as the page's readable sentences.
     */
    public ArrayList<PageSelection> drawErrorText(Canvas canvas, int code, String message, int pageHeight, int width, int height,
            TextPaint textPaint, Paint alertPaint, TextPaint whitePaint)
    {
        ArrayList<PageSelection> lines = new ArrayList<PageSelection>();
        float maxWidth = width - 2 * setting.getPadding();
        float lineHeight = textPaint.getTextSize() * 1.5f;
        int start = 0;
        while (start < message.length())
        {
            int count = Math.max(1, textPaint.breakText(message, start, message.length(), true, maxWidth, null));
            PageSelection line = new PageSelection();
            line.setStart(start);
            line.setEnd(start + count);
            line.setLabel(message.substring(start, start + count));
            lines.add(line);
            start += count;
        }
        float y = Math.min(pageHeight, height) / 2f - lines.size() * lineHeight / 2;
        for (PageSelection line : lines)
        {
            canvas.drawText(line.getLabel(), (width - textPaint.measureText(line.getLabel())) / 2, y, textPaint);
            y += lineHeight;
        }
        return lines;
    }

    /**
     * The progress hint: a rounded bar of hintWidth by hintHeight, left at paddingLeft, its bottom
     * at y.
     */
    public void drawHintBar(Canvas canvas, int width, int y, int paddingLeft, int hintWidth, int hintHeight)
    {
        RectF bar = new RectF(paddingLeft, y - hintHeight, Math.min(width - paddingLeft, paddingLeft + hintWidth), y);
        canvas.drawRoundRect(bar, hintHeight / 2f, hintHeight / 2f, setting.getHighlightPaint());
    }

    public void release()
    {
        page = null;
        content = null;
        visibleRect = null;
    }
}
