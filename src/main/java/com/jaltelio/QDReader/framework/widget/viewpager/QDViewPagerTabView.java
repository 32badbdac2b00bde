/*
 * A horizontally scrolling row of tabs, one per adapter page of a ViewPager, with a highlight
 * drawable that slides between tabs as pages scroll. The highlighted text is repainted over it in
 * its own color. The constructor reads the item layout and highlight drawable from XML attributes.
 * setup then validates them, inflates one item per page title into tabContainer, and registers a
 * TabPageChangeListener on the pager. That listener writes currentPosition and positionOffset,
 * then calls scrollToTab and invalidate. draw turns those two fields into the highlight rectangle
 * through calculateIndicatorRect, paints the drawable, and redraws the text of the current tab and
 * its neighbours clipped to that rectangle.
 */
package com.jaltelio.QDReader.framework.widget.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.StyleableIds;
import com.jaltelio.QDReader.framework.widget.drawable.TextTabDrawable;

public class QDViewPagerTabView extends HorizontalScrollView {
    
    /**
     * Assigned only after setViewPager's resource checks pass. It is package-private because
     * TabPageChangeListener reads it.
     */
    ViewPager viewPager;

    /**
     * The only child of the scroll view. Its child index equals the page index, because addTab
     * inserts at the page position.
     */
    LinearLayout tabContainer;//tab容器
    
    /**
     * May be null; both places that call it check for null first.
     */
    TabSelectionListener tabListener;

    private Drawable indicatorDrawable;//高亮滑块
    
    /**
     * Height in pixels of the bottom strip. With the default of 0, MODE_BOTTOM yields an empty
     * rectangle.
     */
    private int indicatorHeight = 0;//配合 indicatorMode==MODE_BOTTOM 使用
    
    /**
     * The default MODE_NONE makes draw paint nothing until setup passes another mode.
     */
    private int indicatorMode = MODE_NONE;
    
    /**
     * Created once in the constructor and reused by every setViewPager call.
     */
    private final TabPageChangeListener pageChangeListener;

    public static int MODE_TOP = 0;//高亮滑块的显示位置
    
    public static int MODE_BOTTOM = 1;//高亮滑块的显示位置
    
    public static int MODE_NONE = 2;//不显示高亮滑块
    public static int TAB_STYLE_DEFAULT = MODE_NONE;

    private LayoutInflater inflater;
    
    /**
     * Three slots, for the tab before the current one, the current tab, and the tab after it.
     */
    private TextTabDrawable[] textDrawables;//用来绘制当前在indicatorDrawable之上的textView
    
    /**
     * The adapter count at the last populateTabs. When it is zero, draw and scrollToTab return
     * early.
     */
    int tabCount;
    
    /**
     * Written by TabPageChangeListener.onPageScrolled. positionOffset is the fraction of the way
     * from this page toward the next one.
     */
    int currentPosition = 0;
    
    float positionOffset = 0.0f;
    
    private int indicatorTextColor = 0;
    
    private int unselectedTextColor = 0;

    private int unselectedBackgroundColor = 0;
    
    /**
     * Given in dp here and converted to pixels in the constructor. It is the margin kept between
     * the highlight and the visible edges when auto-scrolling.
     */
    private int tabPadding = 100;
    
    private Rect tempRect;
    
    /**
     * Last scroll target applied by scrollToTab. The scrollTo calls in TabPageChangeListener do
     * not update it, so it can differ from getScrollX.
     */
    private int lastScrollX = 0;

    /**
     * Both resource ids come from XML, and 0 means unset. setViewPager gives up if either is 0.
     */
    private int indicatorDrawableRes = 0;
    
    private int itemLayoutRes = 0;
    
    private int textViewId = 0;
    
    /**
     * When 0, each tab's TextView keeps the width from its layout.
     */
    private int tabWidth = 0;
    
    /**
     * A single instance shared by every tab: wrap-content width, match-parent height.
     */
    private LinearLayout.LayoutParams tabLayoutParams;

    public QDViewPagerTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        pageChangeListener = new TabPageChangeListener(this);
        inflater = LayoutInflater.from(context);
        textDrawables = new TextTabDrawable[3];
        for (int i = 0; i < textDrawables.length; i++) {
            textDrawables[i] = new TextTabDrawable(getContext());
        }
        tempRect = new Rect();
        // Stretches tabContainer to at least the viewport width when the tabs are narrower than
        // it.
        setFillViewport(true);
        // Without this, a view group with no background skips draw(), and the highlight would
        // never paint.
        setWillNotDraw(false);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabContainer);

        // Converts the 100 dp margin to pixels; at density 2.0 this gives 200 px.
        tabPadding =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPadding,getResources().getDisplayMetrics());//dp转换为像素
        tabLayoutParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
    
    public QDViewPagerTabView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
    
    public QDViewPagerTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * 
     * @param listener tab点击及页面选中的回调
     * @param textViewId item中TextView的ID
     * @param viewPager 关联的ViewPager
     * @param indicatorMode 滑块位于何处
     */
    public void setup(TabSelectionListener listener, int textViewId, ViewPager viewPager,int indicatorMode ) {
        // Mode, TextView id and listener must be stored before setViewPager, because it validates
        // the id and builds the tabs immediately.
        this.indicatorMode = indicatorMode;
        setTextViewIdInTabItem(textViewId);
        setParent(listener);
        setViewPager(viewPager);
    }
    public void setupWithTabWidth(TabSelectionListener listener, int textViewId, ViewPager viewPager,int txvWidth,int indicatorMode ) {
        // Set before setup, because addTab applies it while setup builds the tabs.
        setTxvWidth(txvWidth);
        setup(listener,textViewId,viewPager,indicatorMode);
    }
    /**
     * 配合 indicatorMode==MODE_BOTTOM 使用
     * @param height 高亮滑块高度
     */
    public void setHeightForRenderFromBottom(int height) {
        this.indicatorHeight = height;
    }

    /**
     * 修改指定的tabTextColor
     * @param position tab位置
     */
    public void setTabTextColor(int position, int color) {
        // Each child must be a ViewGroup that contains a view with textViewId. Every other tab is
        // reset to unselectedTextColor, so only one tab keeps a custom color.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            ViewGroup parent = (ViewGroup) tabContainer.getChildAt(i);
            TextView t = (TextView) parent.findViewById(textViewId);
            if(position==i) {
                t.setTextColor(color);
            } else {
                t.setTextColor(unselectedTextColor);
            }
        }
    }

    /**
     * 修改指定的tabBackgroundColor
     * @param position tab位置
     */
    public void setTabBackgroundColor(int position, int color) {
        // Tabs other than position are reset to unselectedBackgroundColor, which is 0 if the item
        // background was not a ColorDrawable.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            ViewGroup parent = (ViewGroup) tabContainer.getChildAt(i);
            if(position==i) {
                parent.setBackgroundColor(color);
            } else {
                parent.setBackgroundColor(unselectedBackgroundColor);
            }
        }
    }
    
    /**
     * @param color 高亮滑块上面的文字颜色
     */
    public void setIndicatorTextColor(int color) {
        // addTab overwrites this with each item's own text color, so a value set before setup is
        // lost; call this after setup.
        indicatorTextColor = color;
    }
    
    private void setTextViewIdInTabItem(int textViewId) {
        this.textViewId = textViewId;
    }

    //如果未设置，则按照itemLayout中的TextView宽度
    private void setTxvWidth(int txvWidth) {
        this.tabWidth = txvWidth;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Only the item layout and highlight drawable attributes are read. The array is recycled
        // even if a read throws.
        TypedArray a = obtainTypedArray(context, attrs,StyleableIds.QDViewPagerTabView);
        if (a != null) {
            try {
                itemLayoutRes = a.getResourceId(StyleableIds.QDViewPagerTabView_qdVpTab_itemLayout, 0);
                indicatorDrawableRes = a.getResourceId(StyleableIds.QDViewPagerTabView_qdVpTab_indicatorDrawable, 0);
            } finally {
                a.recycle();
            }
        }
    }

    /**
     * 获取指定的属性数组
     * @param attrIds 属性id数组
     * @return 属性数组
     */
    protected TypedArray obtainTypedArray(Context context, AttributeSet attrs, int[] attrIds) {
        // Zero default style attribute and zero default style resource, so only attrs and the
        // theme supply values. It is protected so subclasses can change the lookup.
        return context.obtainStyledAttributes(attrs, attrIds, 0, 0);
    }

    private void setViewPager(ViewPager viewPager) {
        // Each failed check logs and returns before viewPager is assigned or a listener is
        // registered, leaving the strip empty.
        if (itemLayoutRes == 0 || indicatorDrawableRes == 0) {
            Logger.e("item布局 或者 高亮滑块未指定,退出");
            return;
        }
        try {
            // getDrawable throws for an unknown id, and that case is caught here.
            indicatorDrawable = getResources().getDrawable(indicatorDrawableRes);
        } catch (Exception e) {
            Logger.e("高亮滑块, 指定的资源文件未找到,退出");
            return;
        }
        ViewGroup item;
        try {
            // A trial inflation, used only to confirm that the layout exists and contains
            // textViewId. The item is then discarded.
            item = (ViewGroup) inflater.inflate(itemLayoutRes, this, false);
        } catch (Exception e) {
            Logger.e("item布局, 指定的资源文件未找到,退出");
            return;
        }
        
        if(item!=null) {
            TextView textView = (TextView) item.findViewById(textViewId);
            if(textView==null) {
                Logger.e("item布局中包含的textView, id必须被正确设置, 退出");
                return;
            }
        }
        // Assigned before the adapter check, so a pager without an adapter is still stored when
        // the exception is thrown.
        this.viewPager = viewPager;

        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        // setOnPageChangeListener replaces any listener previously set with that method. Listeners
        // added through addOnPageChangeListener are kept.
        viewPager.setOnPageChangeListener(pageChangeListener);
        populateTabs();
    }
    
    public void populateTabs() {
        // Rebuilds every tab from the adapter. It is public so callers can refresh after the
        // adapter's data changes. Each getPageTitle must return non-null, or toString throws.
        tabContainer.removeAllViews();
        tabCount = viewPager.getAdapter().getCount();
        
        for (int i = 0; i < tabCount; i++) {
            CharSequence tabTitle = viewPager.getAdapter().getPageTitle(i);
            addTab(i, tabTitle.toString());
        }
    }

    private void setParent(TabSelectionListener listener) {
        tabListener=listener;
    }

    private void addTab(final int position, String title) {
        // Passing this as root with attach false only supplies layout params for inflation;
        // addView later uses tabLayoutParams.
        ViewGroup item= (ViewGroup) inflater.inflate(itemLayoutRes, this, false);
        TextView textView = (TextView) item.findViewById(textViewId);
        if(tabWidth>0){
            ViewGroup.LayoutParams vlp=textView.getLayoutParams();
            vlp.width=tabWidth;
            textView.setLayoutParams(vlp);
        }
        // These values are overwritten for each tab, so the colors in the end come from the last
        // tab added.
        unselectedTextColor = textView.getCurrentTextColor();
        unselectedBackgroundColor = item.getBackground() instanceof ColorDrawable ? ((ColorDrawable) item.getBackground()).getColor() : 0;
        indicatorTextColor = unselectedTextColor;
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setFocusable(true);
        // Clicking a tab switches the pager page first and then notifies the listener.
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position);
                if (tabListener != null) {
                    tabListener.onTabClicked(position);
                }
            }
        });
        tabContainer.addView(item, position, tabLayoutParams);
    }

    //高亮滑块选中区域
    private void calculateIndicatorRect(Rect outRect) {
        // Starts from the current TextView's left edge and width in tabContainer coordinates: the
        // tab's left plus the text's left within that tab.
        ViewGroup currentTab = (ViewGroup) tabContainer.getChildAt(currentPosition);
        TextView currentTextView = (TextView) currentTab.findViewById(textViewId);
        float currentTabX = currentTab.getLeft() + currentTextView.getLeft();
        float currentTabRight = currentTabX + currentTextView.getWidth();
        
        // While a page is scrolling, both edges are interpolated toward the next tab. For example,
        // currentTabX 0, nextTabX 200 and offset 0.25 give 0.25*200 + 0.75*0 = 50.
        if (positionOffset > 0.0f && currentPosition < tabCount - 1) {
            ViewGroup nextTab = (ViewGroup) tabContainer.getChildAt(currentPosition + 1);
            TextView nextTextView = (TextView) nextTab.findViewById(textViewId);
            float nextTabX = nextTab.getLeft() + nextTextView.getLeft();
            float nextTabRight = nextTabX + nextTextView.getWidth();
            
            currentTabX = (positionOffset * nextTabX + (1.0f - positionOffset) * currentTabX);
            currentTabRight = (positionOffset * nextTabRight + (1.0f - positionOffset) * currentTabRight);
        }

        // Padding is added to move into scroll content coordinates. MODE_BOTTOM gives an
        // indicatorHeight strip that ends at the text's bottom. MODE_TOP covers the TextView's
        // full height, from its top to its bottom.
        if (indicatorMode == MODE_BOTTOM) {
            outRect.set((int) currentTabX + getPaddingLeft(), 
                    currentTab.getTop() + getPaddingTop()  + currentTextView.getTop() + currentTextView.getHeight() - indicatorHeight, 
                            (int) currentTabRight + getPaddingLeft(), 
                            currentTab.getTop() + getPaddingTop() + currentTextView.getTop() + currentTextView.getHeight());
        } else if (indicatorMode == MODE_TOP) {
            outRect.set((int) currentTabX + getPaddingLeft(), 
                    currentTab.getTop() + getPaddingTop()  + currentTextView.getTop(), 
                            (int) currentTabRight + getPaddingLeft(), 
                            currentTab.getTop() + getPaddingTop()  + currentTextView.getTop() + currentTextView.getHeight());
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    final int getScrollRange() {
        // Container width minus viewport width plus horizontal padding, floored at 0. For example,
        // a 1200 px container in a 400 px view with no padding gives 800.
        return getChildCount() > 0 ? Math.max(0, getChildAt(0).getWidth() - getWidth() + getPaddingLeft() + getPaddingRight()) : 0;
    }

    final void scrollToTab(int tabPosition, int positionOffsetPixels) {
        if (tabCount == 0) {
            return;
        }
        // The rectangle comes from the currentPosition and positionOffset fields, not from this
        // method's arguments.
        calculateIndicatorRect(tempRect);
        int newScrollX = lastScrollX;
        
        // Scrolls just far enough to keep tabPadding between the highlight and the nearer edge.
        // For example, with scrollX 0, width 400, tabPadding 200 and rect.right 500: 500 > 200, so
        // newScrollX = 500 - 400 + 200 = 300. HorizontalScrollView clamps scrollTo to its valid
        // range.
        if (tempRect.left < getScrollX()+tabPadding) {
            newScrollX = tempRect.left - tabPadding;
        } else if (tempRect.right > getScrollX() + getWidth() - tabPadding) {
            newScrollX = tempRect.right - getWidth() + tabPadding;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }
    
    @Override
    public void draw(Canvas canvas) {
        // The tab items are drawn first, so the highlight and its text paint over them.
        super.draw(canvas);

        if (tabCount == 0||indicatorMode==MODE_NONE) {
            return;
        }
        calculateIndicatorRect(tempRect);
        
        if (indicatorDrawable != null) {
            indicatorDrawable.setBounds(tempRect);
            indicatorDrawable.draw(canvas);
        }

        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            // Only the current tab and its immediate neighbours can overlap the highlight, so only
            // they are repainted.
            if (i >= currentPosition - 1 && i <= currentPosition + 1) {
                ViewGroup child = (ViewGroup) tabContainer.getChildAt(i);
                TextView textView = (TextView) child.findViewById(textViewId);
                if (textView == null) {
                    continue;
                }
                TextTabDrawable td = textDrawables[i - currentPosition + 1];    /* [-1,0,1] + 1 -> [0,1,2] */
                int saveCount = canvas.save();
                /**
                 * 当前tab文字显示(绘制)区域
                 */
                Rect indicatorRect = tempRect;
                calculateIndicatorRect(indicatorRect);
                // Clipping to the highlight means only the part of the text inside it shows in
                // indicatorTextColor. Outside the highlight, the tab's own text stays visible.
                canvas.clipRect(indicatorRect);
                
                td.setText(textView.getText());
                td.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize());
                td.setTextColor(indicatorTextColor);
                // Centers the drawable's text inside the TextView, offset by padding into scroll
                // content coordinates.
                int x = child.getLeft() + textView.getLeft() + (textView.getWidth() - td.getIntrinsicWidth()) / 2 + getPaddingLeft();
                int y = child.getTop() + textView.getTop() + (textView.getHeight() - td.getIntrinsicHeight()) / 2 + getPaddingTop();
                td.setBounds(x, y, x + td.getIntrinsicWidth(), y + td.getIntrinsicHeight());
                td.draw(canvas);
                // Restores the canvas so the clip does not carry over to the next tab.
                canvas.restoreToCount(saveCount);
            }
        }
    }
}
