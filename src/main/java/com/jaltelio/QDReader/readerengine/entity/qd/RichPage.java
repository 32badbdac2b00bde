/*
 * Holds the result of laying out one page: its ordered element list, counts, chapter and section
 * position, page type and category, layout rectangles and text selection state. Apart from the
 * element-list edits, isInSelection, getRemark and getLastElement, members only store or return
 * fields. Selection rests on two fields that must stay in step: selections holds the ranges and
 * currentIndex picks one, with -1 meaning none. Collection getters hand back the live lists, so
 * callers share this page's state and can change it.
 */
package com.jaltelio.QDReader.readerengine.entity.qd;

import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.readerengine.entity.QDPageCategory;

import java.util.ArrayList;

/**
 * 排版的页面
 */
public class RichPage
{

    /**
     * Created in the constructor and never reassigned, since no setter exists; edits go through
     * addElement, addElements, removeElement or the list returned by getElements.
     */
    private ArrayList<PageElement> elements;//页面上的元素
    private int wordCount;//当前页面的字数
    private int lineCount;//当前页面的行数
    private int pageIndex;//当前页在章节中的页码
    /**
     * Any value outside 0 to selections.size() - 1 is read by isInSelection as no selection.
     */
    private int currentIndex = -1;//当前划选对象在 selections 中的索引
    private long timestamp;//这个页对应的章节的timestamp
    private int chapterIndex;//当前章节的索引
    /**
     * isInSelection compares its sectionIndex argument against this value before it looks at any
     * range.
     */
    private int sectionIndex;//段落的索引
    private int priority;
    private boolean fullScreen;//是否是全屏的
    private boolean landscape;//是否是横屏的
    private QDRichPageType pageType;//页类型
    private Rect contentRect;//内容区域
    private Rect marginRect;//margin区域
    private Rect actionRect;//页上操作按钮的区域
    private ArrayList<Rect> rects;
    /**
     * Starts as a RectF with every side -1 rather than null, so reads before setDefaultRect get an
     * object; the same holds for extraRect.
     */
    private RectF defaultRect = new RectF(-1, -1, -1, -1);
    private String remark;
    private String url;
    private QDPageCategory category;
    /**
     * setSelections must not be given null, since isInSelection calls size() on this list.
     */
    private ArrayList<PageSelection> selections = new ArrayList<PageSelection>();// 页的选择区域
    /**
     * Has no setter; it is filled only through the list returned by getMetrics.
     */
    private ArrayList<PageOffsets> metrics = new ArrayList<PageOffsets>();
    private String label;
    private String chapterName;//当前章节的标题
    private RectF bounds;//当前页的绘制区域
    private boolean dirty = false;
    private ArrayList<RectF> defaultRects = new ArrayList<RectF>();
    private RectF extraRect = new RectF(-1, -1, -1, -1);
    private ArrayList<RectF> extraRects = new ArrayList<RectF>();
    private String subtitle;
    
    public RichPage()
    {
        elements = new ArrayList<PageElement>();
        // 不会执行，仅保留对 Predicate 的类引用
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    /**
     * 判断 index 是否落在当前划选的范围内
     * 
     * @param index
     * @param sectionIndex 须与当前页的段落Index一致
     */
    public boolean isInSelection(int index, int sectionIndex)
    {
    	// The section check comes first: on a page with section 2, a call with section 3 returns
    	// false even when the index lies inside the range.
    	if(sectionIndex != this.sectionIndex)
    		return false;
    	
        // Guards the get calls below, e.g. when currentIndex is -1 or the list is empty.
        if (currentIndex < 0 || currentIndex >= selections.size())
        {
            return false;
        }
        
        // Both ends are inclusive: a range of 5 to 9 accepts 5 and 9 and rejects 10.
        return index >= selections.get(currentIndex).getStart()
                && index <= selections.get(currentIndex).getEnd();
    }

    /**
     * 添加一个元素
     * @param element
     */
    public void addElement(PageElement element)
    {
        elements.add(element);
    }

    /**
     * 在指定位置插入多个元素
     * @param position
     * @param elements
     */
    public void addElements(int position, ArrayList<PageElement> elements)
    {
        // Inserts the list in its own order before the element now at position. position must be 0
        // to size, or ArrayList throws IndexOutOfBoundsException, and a null list throws
        // NullPointerException.
        this.elements.addAll(position, elements);
    }
    
    /**
     * 移除指定位置的元素
     * @param position
     */
    public void removeElement(int position)
    {
        // An out-of-range position is ignored rather than throwing, unlike addElements.
        if (position >= 0 && position < elements.size())
        {
            elements.remove(position);
        }
    }

    /**
     * 获取当前页的元素
     */
    public ArrayList<PageElement> getElements()
    {
        return elements;
    }

    /**
     * 设置章节的timestamp
     * @param timestamp 
     */
    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    /**
     * 设置当前页的章节名称
     * @param chapterName 
     */
    public void setChapterName(String chapterName)
    {
        this.chapterName = chapterName;
    }

    public String getChapterName()
    {
        return chapterName;
    }

    /**
     * 获取当前页在章节中的页码
     */
    public int getPageIndex()
    {
        return pageIndex;
    }
    /**
     * 当前页对应的的章节的索引
     */
    public int getChapterIndex()
    {
        return chapterIndex;
    }

    /**
     * 获取当前页对应的章节的timestamp
     */
    public long getTimestamp()
    {
        return timestamp;
    }

    /**
     * 获取当前页的行数
     */
    public int getLineCount()
    {
        return lineCount;
    }

    public void setLineCount(int lineCount)
    {
        this.lineCount = lineCount;
    }
    
    /**
     * 当前页字数
     */
    public int getWordCount()
    {
        return wordCount;
    }

    public void setWordCount(int wordCount)
    {
        this.wordCount = wordCount;
    }

    /**
     * 设置当前页的页码
     * @param pageIndex 
     */
    public void setPageIndex(int pageIndex)
    {
        this.pageIndex = pageIndex;
    }

    /**
     * 设置当前页的章节索引
     * @param chapterIndex 
     */
    public void setChapterIndex(int chapterIndex)
    {
        this.chapterIndex = chapterIndex;
    }

    /**
     * 当前页的段落Index
     */
    public int getSectionIndex()
    {
        return sectionIndex;
    }

    /**
     * 设置当前页的段落Index
     * @param sectionIndex 
     */
    public void setSectionIndex(int sectionIndex)
    {
        this.sectionIndex = sectionIndex;
    }

    public QDRichPageType getPageType()
    {
        return pageType;
    }

    public void setPageType(QDRichPageType pageType)
    {
        this.pageType = pageType;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public int getPriority()
    {
        return priority;
    }

    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    /**
     * 获取提示语，为空时返回空字符串
     */
    public String getRemark()
    {
        // TextUtils.isEmpty treats null and "" alike, so both come back as "".
        return TextUtils.isEmpty(remark) ? "" : remark;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public ArrayList<PageSelection> getSelections()
    {
        return selections;
    }

    public void setSelections(ArrayList<PageSelection> selections)
    {
        // Does not reset currentIndex, so an old index may now point at a different range or fall
        // outside the new list; isInSelection treats the latter as no selection.
        this.selections = selections;
    }

    public int getCurrentIndex()
    {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex)
    {
        // Not range-checked here; isInSelection handles values outside the list.
        this.currentIndex = currentIndex;
    }
    /**
     * 页面的类型
     */
    public QDPageCategory getCategory()
    {
        return category;
    }

    public void setCategory(QDPageCategory category)
    {
        this.category = category;
    }

    public ArrayList<PageOffsets> getMetrics()
    {
        return metrics;
    }
    //获取当前页的content的区域
    public Rect getContentRect()
    {
        return contentRect;
    }

    public void setContentRect(Rect contentRect)
    {
        this.contentRect = contentRect;
    }

    /**
     * 当前页的最后一个元素
     */
    public PageElement getLastElement()
    {
        // With three elements this returns the one at index 2; an empty list gives null.
        return elements == null || elements.size() == 0 ? null : elements.get(elements.size() - 1);
    }
    /**
     * The page's action button area (a tap there on the real-flip pager reopens the reader);
     * null when the page has none, as no layout places one.
     */
    public Rect getActionRect()
    {
        return actionRect;
    }

    /**
     * 获取当前页的margin区域
     */
    public Rect getMarginRect()
    {
        return marginRect;
    }

    public void setMarginRect(Rect marginRect)
    {
        this.marginRect = marginRect;
    }

    
    /**
     * 当前页的绘制区域
     */
    public RectF getBounds()
    {
        return bounds;
    }

    public void setBounds(RectF bounds)
    {
        this.bounds = bounds;
    }

    public RectF getDefaultRect()
    {
        return defaultRect;
    }

    public void setDefaultRect(RectF defaultRect)
    {
        // Replaces the initial rectangle, and can store null, which a later getDefaultRect then
        // returns.
        this.defaultRect = defaultRect;
    }

    public ArrayList<RectF> getDefaultRects()
    {
        return defaultRects;
    }

    public void setDefaultRects(ArrayList<RectF> defaultRects)
    {
        this.defaultRects = defaultRects;
    }

    public RectF getExtraRect()
    {
        return extraRect;
    }

    public void setExtraRect(RectF extraRect)
    {
        this.extraRect = extraRect;
    }

    public ArrayList<RectF> getExtraRects()
    {
        return extraRects;
    }

    public void setExtraRects(ArrayList<RectF> extraRects)
    {
        this.extraRects = extraRects;
    }

    public boolean isDirty()
    {
        return dirty;
    }

    public void setDirty(boolean dirty)
    {
        // Only stored here; nothing in this class sets or clears the flag on its own.
        this.dirty = dirty;
    }

    public String getSubtitle()
    {
        return subtitle;
    }

    public void  setLabel(String label)
    {
        this.label = label;
    }
    
    public String getLabel()
    {
        return label;
    }    

    public void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }

    public ArrayList<Rect> getRects()
    {
        return rects;
    }

    public void setRects(ArrayList<Rect> rects)
    {
        this.rects = rects;
    }

    public boolean isFullScreen()
    {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen)
    {
        this.fullScreen = fullScreen;
    }
    public boolean isLandscape()
    {
        return landscape;
    }

    public void setLandscape(boolean landscape)
    {
        this.landscape = landscape;
    }

}
