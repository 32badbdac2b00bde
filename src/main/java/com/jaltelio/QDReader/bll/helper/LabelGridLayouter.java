/*
 * Lays out book-list labels as a fixed-column grid inside a PredicateLayout, sizing each cell from
 * the screen width. Callers set the column count, display mode and height/width ratio on the
 * shared instance, then call fillLabelLayout. That call clears the layout and adds one wrapped
 * item view per label, each bound through BookListGridHolder. Only display mode 1 fills anything,
 * and only when the context is a BaseActivity, since the screen width comes from its window
 * manager.
 */
package com.jaltelio.QDReader.bll.helper;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.entity.BookListLabel;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.customerview.PredicateLayout;
import com.jaltelio.QDReader.framework.widget.customerview.PredicateLayoutParams;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.recombooklist.BookListGridHolder;

import java.util.ArrayList;

/** 拼单的分配器 */
public class LabelGridLayouter {
	/**
	 * Lazily created by getInstance and shared by every caller, so settings made by one caller
	 * carry over to the next.
	 */
	private static LabelGridLayouter instance;
	/**
	 * Only 0 and 1 are handled in fillLabelLayout; 0 and any other value leave the layout
	 * untouched.
	 */
	private int displayType = 0;// 显示的方式，1表示用labelLayout布局
	private int columnCount = 1;// 排成几列
	/**
	 * Height divided by width, so 1.5 gives cells taller than they are wide.
	 */
	private float itemRatio = 1.0f;// 每一个item的宽高比，高/宽
	/**
	 * No setter exists here, so this stays 0 and the width formula subtracts no gaps.
	 */
	private int itemSpacing = 0;// item间隔
	private int lineSpacing = 0;// line间隔

	// 使用单例，避免重复创建GridLayouter实例
	public static synchronized LabelGridLayouter getInstance() {
		// The method is synchronized, so two threads cannot each create an instance.
		if (instance == null) {
			instance = new LabelGridLayouter();
		}
		return instance;
	}

	/** 设置排列的列数 **/
	public void setColumnCount(int n) {
		// Values below 1 become 1, which keeps the later division by columnCount from dividing by
		// zero; for example 0 or -3 both give a single column.
		columnCount = (n < 1) ? 1 : n;
	}

	/** 设置显示的模式 **/
	public void setDisplayType(int i) {
		displayType = i;
	}

	/** 设置item的宽高比 **/
	public void setItemRatio(float ratio) {
		itemRatio = ratio;
	}


	/** 将标签填进labelLayout **/
	public void fillLabelLayout(Context ctx, ArrayList<BookListLabel> labels, PredicateLayout labelLayout, HeaderFooterAdapter mAdapter) {
		// Mode 0 returns without clearing, so existing children stay as they were.
		switch (displayType) {
		case 0:
			break;
		case 1:{
			// Clearing first means calling this again rebuilds the grid instead of appending
			// duplicate cells.
			labelLayout.removeAllViews();
			// A context that is not a BaseActivity leaves the layout empty after the clear above.
			if (ctx instanceof BaseActivity) {
				Logger.e("ctx是BaseActivity");
				//宽的计算
				//左右边距
				int leftMarginTotal = DensityUtil.dp2px(0.0F);
				int rightMarginTotal = DensityUtil.dp2px(0.0F);
				// Margins default to 0 px and are read only when the parent gave margin-aware
				// layout params.
				ViewGroup.LayoutParams layoutParams = labelLayout.getLayoutParams();
				//直接获取的是MarginLayoutParams，所有这里判断是不是ViewGroup.MarginLayoutParams来获取左右边距，
				//不需要在额外判断。
				if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
					Logger.e("lp is ViewGroup.MarginLayoutParams");
					leftMarginTotal = ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin;
					rightMarginTotal = ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin;
				}
				// Usable width is the screen width minus both margins and both paddings.
				int leftPaddingTotal = labelLayout.getPaddingLeft();
				int rightPaddingTotal = labelLayout.getPaddingRight();
				//item总宽
				int gridWidthTotal = ((BaseActivity) ctx).getWindowManager().getDefaultDisplay().getWidth() - leftMarginTotal - rightMarginTotal - leftPaddingTotal - rightPaddingTotal;
				//间隔总宽度
				int spacingTotal = itemSpacing * (columnCount - 1);
				//item的宽
				int itemWidth = (gridWidthTotal - spacingTotal) / columnCount;
				//高
				int itemHeight = (int) (itemWidth * itemRatio);
				// Example: a 1080 px screen with 30 px padding on each side and no margins gives
				// 1020; with 3 columns and no spacing each item is 340 wide, and a ratio of 1.5
				// makes it 510 tall.
				Logger.e("itemWidth", String.valueOf(itemWidth));
				Logger.e("itemHeight", String.valueOf(itemHeight));
				for (int i = 0; i < labels.size(); i++) {
					// Set on every pass, so the mode holds even when the label list is empty only
					// because no pass runs.
					labelLayout.setShowtype(2);
					// Inflated without a parent, so its size comes only from the params given when
					// it is added below.
					View vItem = LayoutInflater.from(ctx).inflate(R.layout.book_list_label_item_in_grid_layout, null);
					// The vertical, centred wrapper holds the item at its computed size inside the
					// flowing layout.
					LinearLayout gridLayout = new LinearLayout(ctx);
					gridLayout.setOrientation(LinearLayout.VERTICAL);
					gridLayout.setGravity(Gravity.CENTER);
					gridLayout.addView(vItem, new LinearLayout.LayoutParams(itemWidth, itemHeight));
					new BookListGridHolder(vItem).bind(labels.get(i), mAdapter);
					// The spacing values go to the PredicateLayout through each child's params
					// rather than through the layout itself.
					labelLayout.addView(gridLayout, new PredicateLayoutParams(itemSpacing, lineSpacing));
				}
			}

			break;
		}
		}
	}

	/**
	 * The constructor is public, so instances made directly do not share the singleton's settings.
	 */
	public LabelGridLayouter() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
}
