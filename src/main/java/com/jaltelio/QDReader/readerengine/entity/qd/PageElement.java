/*
 * Mutable holder for one laid-out item on a page. It carries text and font metrics, line, column
 * and character-offset position, bounds and z-order, style flags, and links to its paragraph,
 * layout, annotation and extra. Three methods compute a result, each from the integer style code,
 * and two of them also check whether extra is set. Every other member only stores or returns a
 * field. Fields start at Java defaults: flags false, numbers zero and references null until set.
 */
package com.jaltelio.QDReader.readerengine.entity.qd;

import android.graphics.RectF;

import com.android.internal.util.Predicate;

public class PageElement
{

    private boolean hidden;
    private boolean locked;
    private boolean enabled;
    private boolean visible;
    private boolean strikethrough;
    private boolean italic;
    private boolean underlined;
    private boolean bold;
    
    private boolean highlighted;
    private int zOrder;
    /**
     * Kept by reference, because setBounds stores the given RectF without copying it.
     */
    private RectF bounds;
    private ParagraphItem annotation;
    
    private int pageNumber;
    
    /**
     * Codes 3 and 4 drive needsPurchase and isPurchased, and code 7 drives isCoverPage; no other
     * value is interpreted here.
     */
    private int style;
    private float  lineSpacing;
    private String text;
    private float  textSize;
    private float  scale;
    private PageExtra extra;
    private int    lineIndex;
    private int    columnIndex;
    /**
     * No check keeps startOffset at or below endOffset; the two are set independently.
     */
    private int    startOffset;
    private int    endOffset;
    private PageParagraph paragraph;
    private PageLayout layout;
    
    public void setUnderlined(boolean value)
    {
        this.underlined = value;
    }
    
    public void setEndOffset(int endOffset)
    {
        this.endOffset = endOffset;
    }

    public int getEndOffset()
    {
        return endOffset;
    }
    
    public int getStartOffset()
    {
        return startOffset;
    }
    
    public void setStartOffset(int startOffset)
    {
        this.startOffset = startOffset;
    }
    
    public int getLineIndex()
    {
        return lineIndex;
    }
    
    public void setLineIndex(int lineIndex)
    {
        this.lineIndex = lineIndex;
    }
    
    public int getColumnIndex()
    {
        return columnIndex;
    }
    
    public void setColumnIndex(int columnIndex)
    {
        this.columnIndex = columnIndex;
    }
    
    public float getLineSpacing()
    {
        return lineSpacing;
    }
    
    public void setLineSpacing(float lineSpacing)
    {
        this.lineSpacing = lineSpacing;
    }
    
    public float getTextSize()
    {
        return textSize;
    }
    
    public void setTextSize(float textSize)
    {
        this.textSize = textSize;
    }
    
    public PageLayout getLayout()
    {
        return layout;
    }
    
    public void setLayout(PageLayout layout)
    {
        this.layout = layout;
    }
    
    public String getText()
    {
        return text;
    }
    
    public void setText(String text)
    {
        this.text = text;
    }
    
    public boolean isHighlighted()
    {
        return highlighted;
    }
    
    public void setHighlighted(boolean highlighted)
    {
        this.highlighted = highlighted;
    }
    
    public float getScale()
    {
        return scale;
    }
    
    public void setScale(float scale)
    {
        this.scale = scale;
    }
    
    public int getStyle()
    {
        return style;
    }
    
    public void setStyle(int style)
    {
        this.style = style;
    }
    
    public PageParagraph getParagraph()
    {
        return paragraph;
    }
    
    public void setParagraph(PageParagraph paragraph)
    {
        this.paragraph = paragraph;
    }
    
    /**
     * Sets no fields, so a new element has null text, layout and paragraph until its setters run.
     */
    public PageElement()
    {
        // 不会执行，仅保留对 Predicate 的类引用
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    public boolean isBold()
    {
        return bold;
    }

    public void setBold(boolean bold)
    {
        this.bold = bold;
    }

    /**
     * @return 额外信息
     */
    public PageExtra getExtra()
    {
        return extra;
    }

    /**
     * Setting a non-null extra moves a style-3 or style-4 element from needing purchase to
     * purchased; setting null moves it back.
     */
    public void setExtra(PageExtra extra)
    {
        this.extra = extra;
    }

    /**
     * True only for style 3 or 4 with no extra: style 3 without extra gives true, while style 5
     * gives false whatever extra holds.
     */
    public boolean needsPurchase()
    {
        return (style == 3 || style == 4) && extra == null;
    }
    
    /**
     * Exact match on 7 only, and independent of extra.
     */
    public boolean isCoverPage()
    {
        return style == 7;
    }

    /**
     * For styles 3 and 4, exactly one of this and needsPurchase is true; for any other style both
     * are false.
     */
    public boolean isPurchased()
    {
        return (style == 3 || style == 4) && extra != null;
    }

    public int getPageNumber()
    {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber)
    {
        this.pageNumber = pageNumber;
    }

    public boolean isUnderlined()
    {
        return underlined;
    }

    public boolean isItalic()
    {
        return italic;
    }

    
    public void setItalic(boolean italic)
    {
        this.italic = italic;
    }

    
    public boolean isVisible()
    {
        return visible;
    }

    
    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    
    public void setStrikethrough(boolean strikethrough)
    {
        this.strikethrough = strikethrough;
    }

    
    public boolean isEnabled()
    {
        return enabled;
    }

    
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    
    public void setLocked(boolean locked)
    {
        this.locked = locked;
        
    }

    
    public boolean isLocked()
    {
        return locked;
    }

    
    public boolean isHidden()
    {
        return hidden;
    }

    
    public void setHidden(boolean hidden)
    {
        this.hidden = hidden;
    }

    
    public RectF getBounds()
    {
        return bounds;
    }

    
    public void setBounds(RectF bounds)
    {
        this.bounds = bounds;
    }

    
    public ParagraphItem getAnnotation()
    {
        return annotation;
    }

    
    public void setAnnotation(ParagraphItem annotation)
    {
        this.annotation = annotation;
    }

    
    /**
     * Only stored here; nothing in this class orders elements by it.
     */
    public int getZOrder()
    {
        return zOrder;
    }

    
    public void setZOrder(int zOrder)
    {
        this.zOrder = zOrder;
    }

}
