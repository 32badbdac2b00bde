/*
 * Shows a BookCategory's labels as a wrap-around grid of selectable TextViews and keeps at most
 * one label selected at a time. setData stores the category and rebinds the children, reusing
 * existing label views and only inflating or removing the difference. Each label's position is
 * kept in its view tag. A click reads it back, clears the previously selected view, toggles the
 * clicked one, writes the choice into the category and then reports the index to the registered
 * ItemActionListener.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.BookCategory;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.drawable.RoundBgDrawable;
import com.jaltelio.QDReader.framework.widget.customerview.PredicateLayout;
import com.jaltelio.QDReader.framework.widget.customerview.PredicateLayoutParams;
import com.jaltelio.QDReader.helper.ThemeColorHelper;

public class RecomBookListFilterView extends PredicateLayout implements View.OnClickListener {
    private ItemActionListener listener;
    /**
     * Category being shown; clicks write their selection state back into this object, so the
     * caller's instance reflects the current choice.
     */
    private BookCategory data;

    public RecomBookListFilterView(Context context) {
        super(context);
    }

    public RecomBookListFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecomBookListFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(BookCategory data) {
        this.data = data;
        refreshViews();
    }

    private void refreshViews() {
        // A null or empty category removes every label view.
        if (data == null || data.getLabelCount() == 0) {
            removeAllViews();
        } else {
            int childCount = getChildCount();
            int labelCount = data.getLabelCount();

            // 补足缺少的，移除多余的
            if (childCount < labelCount) {
                addChildViews(labelCount - childCount);
            } else if (childCount > labelCount) {
                removeViews(labelCount, childCount - labelCount);
            }

            // Every child is rebound, not just the new ones, so text, colors and selection always
            // match the current data. Color and background are rebuilt per label because both
            // depend on the category's first group id. The tag stores the position that onClick
            // reads back.
            for (int i = 0; i < data.getLabelCount(); i++) {
                TextView itemView = (TextView) getChildAt(i);
                itemView.setTextColor(getCustomTextColor());
                itemView.setBackgroundDrawable(getCustomTextBackground());
                itemView.setText(data.getLabelName(i));
                itemView.setSelected(data.isSelected(i));
                itemView.setTag(i);
            }
        }
    }

    /**
     * 根据标签个数增加新的的子控件实例
     *
     * @param count 要增加的个数
     */
    private void addChildViews(int count) {
        int width;
        try {
            int screenWidth = ScreenUtil.getScreenWidth();
            int lineNum = 5;

            // 计算一行能放下的标签数，剩余宽度均分为标签间距
            int itemWidth = 0;
            // Starts at four labels per line and steps down, but not below two, while the width
            // left after 74 dp per label plus 40 dp is not positive. On a 1080 px screen at
            // density 3, 4 × 74 + 40 = 336 dp = 1008 px, which leaves 72 px, so the loop stops at
            // once.
            while (itemWidth <= 0 && lineNum > 2) {
                lineNum--;
                itemWidth = screenWidth - DensityUtil.dp2px(lineNum * 74 + 40);
            }
            // The count drops once more before dividing, so the example's 72 px is split by 3,
            // giving 24. lineNum ends at 1 or more, so the division never divides by zero, and
            // Math.max keeps the result from going negative.
            lineNum--;
            width = Math.max(0, itemWidth / lineNum);
        } catch (Exception e) {
            // Any failure, such as one from reading the screen width, falls back to a fixed 18 so
            // the labels are still added.
            Logger.exception(e);
            width = 18;
        }

        for (int i = 0; i < count; i++) {
            TextView itemView = (TextView) createLabelView();
            // The computed value goes into the first argument of the layout params; all labels
            // added in one call share it.
            PredicateLayoutParams layoutParams = new PredicateLayoutParams(width, 0);
            addView(itemView, layoutParams);
        }
    }

    protected View createLabelView() {
        TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.recom_book_list_label_textview, this, false);
        // Equal minimum and maximum heights fix every label at 39 dp.
        tv.setMinHeight(DensityUtil.dp2px(39.0F));
        tv.setMaxHeight(DensityUtil.dp2px(39.0F));
        // All labels share this view as their click listener.
        tv.setOnClickListener(RecomBookListFilterView.this);
        return tv;
    }

    private ColorStateList getCustomTextColor() {

        // A state list uses the first entry that matches, so the selected entry must come before
        // the empty catch-all. Selected labels take the theme color of the category's first group
        // and others a fixed gray resource; data must be non-null here.
        return new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{}
        }, new int[]{
                ThemeColorHelper.getInstance().getThemeColor(getContext(), data.getFirstGroupId()),
                getResources().getColor(R.color.color_4a4a4a),
        });
    }

    private StateListDrawable getCustomTextBackground() {
        StateListDrawable stateListDrawable = new StateListDrawable();

        RoundBgDrawable unpressedDrawable = new RoundBgDrawable(getResources().getColor(R.color.color_dadada), DensityUtil.dp2px(1.0F));
        unpressedDrawable.setCornerRadius(DensityUtil.dp2px(7.0F));

        // Unlike the text color, the selected background falls back to group 0 when there is no
        // data.
        RoundBgDrawable pressedDrawable = new RoundBgDrawable(ThemeColorHelper.getInstance().getThemeColor(getContext(), data == null ? 0 : data.getFirstGroupId()));
        pressedDrawable.setCornerRadius(DensityUtil.dp2px(7.0F));

        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
        stateListDrawable.addState(new int[]{}, unpressedDrawable);

        return stateListDrawable;
    }

    public void setOnCheckChangedListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        try {
            // The tag set in refreshViews is the label's position; a view without an Integer tag
            // throws, and the exception is only logged.
            int index = (Integer) v.getTag();

            // The state is read before clearing because clearPreviousSelection may deselect this
            // very view. Clicking the selected label therefore leaves nothing selected, while
            // clicking another label moves the selection to it.
            boolean isChecked = v.isSelected();
            clearPreviousSelection();

            if (!isChecked) {
                v.setSelected(true);
                if (data != null) {
                    data.setSelectedIndex(index);
                }
            }

            // The listener is told the clicked index even when the click removed the selection, so
            // it has to read the category's state to tell the two cases apart.
            notifyListener(index);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    private void clearPreviousSelection() {
        int selectedIndex = data == null ? -1 : data.getSelectedIndex();
        // The stored index is checked against the child count because the category can point past
        // the views currently shown.
        if (selectedIndex > -1 && selectedIndex < getChildCount()) {
            getChildAt(selectedIndex).setSelected(false);
        }
        if (data != null) {
            data.clearSelection();
        }
    }

    private void notifyListener(int index) {
        if (listener != null && data != null) {
            listener.onItemSelected(data, index);
        }
    }

}
