/*
 * Builds a segmented control of two or three equal-width text tabs inside a rounded, stroked
 * frame. setTabText stores the labels and calls refreshTabs, which creates the three TextViews on
 * first use, styles them from the shared fields and re-adds them. Every style setter calls
 * refreshTabs again once labels exist, so styling may be set before or after the labels. With two
 * labels the center view stays attached but GONE and the right view shows the second label, so
 * index 1 names the right tab. Selection lives in each TextView's selected state, and the click
 * handlers select one tab, clear the other two and notify the listener.
 */
package com.jaltelio.QDReader.ui.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;

public class QDTabView extends LinearLayout
{
	/**
	 * The three tab views stay null until the first refreshTabs; after that they are reused and
	 * never recreated.
	 */
	TextView leftTab;
	TextView rightTab;
	TextView centerTab;
	private int selectedColor;
	private int unSelectedColor;
	/**
	 * Holds the resource id R.color.transparent as a "not set" marker; getTextColor falls back to
	 * the frame colors while either text color still equals it.
	 */
	private int selectedTextColor = R.color.transparent;
	private int unselectedTextColor = R.color.transparent;
	private float strokeWidth;
	private float cornerRadius;
	private int horizontalPadding;
	private int verticalPadding;
	private float textSize;
	/**
	 * Labels from setTabText, 2 or 3 of them; null means no tabs yet, which every setter checks
	 * before refreshing.
	 */
	String[] tabTexts;
	/**
	 * Set by setTabBackground so that refreshTabs stops replacing the tab backgrounds with the
	 * default selector.
	 */
	private boolean customBackground = false;
	TabViewClickListener listener;

	public QDTabView(Context context)
	{
		super(context);
		initResources();
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

	public QDTabView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initResources();
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public QDTabView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initResources();
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

	/**
	 * Converts the dimension resources to pixels once; the text size is later applied with
	 * COMPLEX_UNIT_PX so it is not scaled a second time.
	 */
	private void initResources()
	{
		horizontalPadding = getResources().getDimensionPixelSize(R.dimen.length_20);
		verticalPadding = getResources().getDimensionPixelSize(R.dimen.length_3);
		strokeWidth = getResources().getDimensionPixelSize(R.dimen.length_0_8);
		cornerRadius = getResources().getDimensionPixelSize(R.dimen.length_3);
		textSize = getResources().getDimensionPixelSize(R.dimen.textsize_14);

		if (getContext() instanceof Activity)
		{
			unSelectedColor = getResources().getColor(R.color.colorPrimary);
		}
		selectedColor = getContext().getResources().getColor(R.color.color_4a4a4a);
		unSelectedColor = getContext().getResources().getColor(R.color.color_d23e3b);
	}

	public void setOnTabViewClickListener(TabViewClickListener l)
	{
		listener = l;
	}

	/**
	 * Returns 0, 1 or tabTexts.length - 1 for the right tab. The tabs must already exist,
	 * because leftTab stays null until setTabText has run.
	 */
	public int getSelectedTab()
	{
		if (leftTab.isSelected())
		{
			return 0;
		} else if (centerTab.isSelected())
		{
			return 1;
		} else
		{
			return tabTexts.length - 1;
		}
	}

	/**
	 * With two labels, index 1 selects both the hidden center view and the right view, which keeps
	 * getSelectedTab returning 1. Unlike a click, this does not notify the listener. The null
	 * checks make it a no-op before setTabText.
	 */
	public void setSelectedTab(int index)
	{
		if (leftTab != null)
		{
			leftTab.setSelected(index == 0);
		}
		if (centerTab != null)
		{
			centerTab.setSelected(index == 1);
		}
		if (rightTab != null)
		{
			rightTab.setSelected(index == tabTexts.length - 1);
		}
	}

	/**
	 * 设置3项分割的tab页，或者两项分割的tab页
	 */
	public void setTabText(String[] tabTexts)
	{
		// An array outside 2..3 elements throws before anything is stored; a null array throws
		// NullPointerException here.
		if (tabTexts.length > 3 || tabTexts.length < 2)
		{
			throw new IllegalStateException("tab页只允许有2项或3项");
		}

		this.tabTexts = tabTexts;
		refreshTabs();
	}

	/**
	 * 设置tab文本的字体大小
	 */
	public void setTabTextSize(int sizeRes)
	{
		// sizeRes is a dimension resource id, not a pixel value.
		textSize = getResources().getDimensionPixelSize(sizeRes);

		if (tabTexts != null)
			refreshTabs();
	}

	/**
	 * 设置选中tab文本的颜色
	 */
	public void setSelectedTextColor(int color)
	{
		selectedTextColor = color;

		if (tabTexts != null)
			refreshTabs();
	}

	/**
	 * 设置未选中tab文本的颜色
	 */
	public void setUnselectedTextColor(int color)
	{
		unselectedTextColor = color;

		if (tabTexts != null)
			refreshTabs();
	}

	/**
	 * 设置自定义的tab背景
	 */
	public void setTabBackground(Drawable drawable)
	{
		// Ignored before setTabText, since the tabs do not exist yet. The left tab takes the given
		// drawable and the other two get copies made from its constant state, so each tab's
		// selected state draws independently; a drawable whose constant state is null throws here.
		if (tabTexts != null)
		{
			// 为每个tab复制一份drawable
			Drawable newDrawable1 = drawable.getConstantState().newDrawable();
			Drawable newDrawable2 = drawable.getConstantState().newDrawable();
			leftTab.setBackgroundDrawable(drawable);
			centerTab.setBackgroundDrawable(newDrawable1);
			rightTab.setBackgroundDrawable(newDrawable2);

			// The refresh that follows re-applies text, padding and colors but keeps these
			// backgrounds.
			customBackground = true;
			refreshTabs();
		}
	}

	/**
	 * 外边框颜色及选中tab的颜色，默认为4A4A4A
	 */
	public void setSelectedColor(int selectedColor)
	{
		this.selectedColor = selectedColor;

		if (tabTexts != null)
			refreshTabs();
	}

	/**
	 * 中间选中tab的颜色及未选中tab的颜色，默认为D23E3B
	 */
	public void setUnSelectedColor(int unSelectedColor)
	{
		this.unSelectedColor = unSelectedColor;

		if (tabTexts != null)
			refreshTabs();
	}

	/**
	 * 设置tab左右的内边距
	 *
	 * @param padding dimens.xml中定义的
	 */
	public void setHorizontalPadding(int padding)
	{
		// padding is a dimension resource id; its pixel size is used on both the left and the
		// right side of every tab.
		horizontalPadding = getResources().getDimensionPixelSize(padding);

		if (tabTexts != null)
			refreshTabs();
	}

	/**
	 * 设置tab上下的内边距
	 */
	public void setVerticalPadding(int padding)
	{
		verticalPadding = getResources().getDimensionPixelSize(padding);

		if (tabTexts != null)
			refreshTabs();
	}

	/**
	 * Rebuilds the whole control from the current fields, so it runs after every setter. Any
	 * exception, such as one from a null tabTexts, is logged and swallowed, which can leave the
	 * control partly styled.
	 */
	private void refreshTabs()
	{
		try
		{
			setBackgroundDrawable(getBackGround());
			if (leftTab == null)
			{
				leftTab = new TextView(getContext());
			}

			if (centerTab == null)
			{
				centerTab = new TextView(getContext());
			}

			if (rightTab == null)
			{
				rightTab = new TextView(getContext());
			}

			// One zero-width, weight-1 params object is shared, so the visible tabs split the
			// width equally; in two-tab mode the GONE center tab takes no share.
			LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
			leftTab.setLayoutParams(tabParams);
			rightTab.setLayoutParams(tabParams);
			centerTab.setLayoutParams(tabParams);

			leftTab.setSingleLine();
			centerTab.setSingleLine();
			rightTab.setSingleLine();

			leftTab.setText(tabTexts[0]);
			centerTab.setText(tabTexts[1]);
			// Index length - 1 gives the right tab the second label when only two labels exist.
			rightTab.setText(tabTexts[tabTexts.length - 1]);

			leftTab.setTextColor(getTextColor());
			rightTab.setTextColor(getTextColor());
			centerTab.setTextColor(getTextColor());

			leftTab.setGravity(Gravity.CENTER);
			centerTab.setGravity(Gravity.CENTER);
			rightTab.setGravity(Gravity.CENTER);

			leftTab.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
			centerTab.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
			rightTab.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

			leftTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			rightTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			centerTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

			if (!customBackground)
			{
				leftTab.setBackgroundResource(R.drawable.v6_interaction_tool_top_selector);
				centerTab.setBackgroundResource(R.drawable.v6_interaction_tool_top_selector);
				rightTab.setBackgroundResource(R.drawable.v6_interaction_tool_top_selector);
			}

			// Every refresh, including one caused by a style setter, moves the selection back to
			// the left tab.
			leftTab.setSelected(true);
			rightTab.setSelected(false);
			centerTab.setSelected(false);
			// Removing the children first lets refresh run many times without adding the same
			// views twice.
			removeAllViews();
			addView(leftTab);
			addView(centerTab);
			if (tabTexts.length == 2)
			{
				centerTab.setVisibility(GONE);
			} else
			{
				centerTab.setVisibility(VISIBLE);
			}
			addView(rightTab);
			invalidate();

			// The click listeners are recreated on each refresh; tapping the tab that is already
			// selected does nothing and does not call the listener.
			leftTab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v)
				{
					if (!leftTab.isSelected())
					{
						leftTab.setSelected(true);
						centerTab.setSelected(false);
						rightTab.setSelected(false);
						if (listener != null)
							listener.onTabClick(leftTab, 0);
					}
				}
			});
			centerTab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v)
				{
					if (!centerTab.isSelected())
					{
						centerTab.setSelected(true);
						leftTab.setSelected(false);
						rightTab.setSelected(false);
						if (listener != null)
							listener.onTabClick(centerTab, 1);
					}
				}
			});
			rightTab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v)
				{
					if (!rightTab.isSelected())
					{
						rightTab.setSelected(true);
						centerTab.setSelected(false);
						leftTab.setSelected(false);
						if (listener != null)
							listener.onTabClick(rightTab, tabTexts.length - 1);
					}
				}
			});
		} catch (Exception e)
		{
			Logger.exception(e);
		}
	}

	/**
	 * The stroke always uses selectedColor; the fill is unSelectedColor with three labels and
	 * selectedColor with two.
	 */
	private GradientDrawable getBackGround()
	{
		GradientDrawable drawable = new GradientDrawable();
		drawable.setStroke((int) strokeWidth, selectedColor);
		drawable.setColor(tabTexts.length == 3 ? unSelectedColor : selectedColor);
		drawable.setCornerRadius(cornerRadius);
		return drawable;
	}

	/**
	 * ColorStateList uses the first matching state set, so a selected tab gets colors[0] and any
	 * other enabled tab gets colors[1]. In fallback mode a selected tab's text therefore uses
	 * unSelectedColor and the other tabs use selectedColor.
	 */
	private ColorStateList getTextColor()
	{
		int[] colors;
		if (selectedTextColor == R.color.transparent || unselectedTextColor == R.color.transparent)
			colors = new int[]{unSelectedColor, selectedColor};
		else
			colors = new int[]{selectedTextColor, unselectedTextColor};
		int[][] states = new int[2][];
		states[0] = new int[]{android.R.attr.state_selected};
		states[1] = new int[]{android.R.attr.state_enabled};
		return new ColorStateList(states, colors);
	}

	/**
	 * 返回第1个Tab
	 */
	public TextView getLeftTab()
	{
		// Null until setTabText has built the tabs.
		return leftTab;
	}

	/**
	 * 返回最后一个Tab
	 */
	public TextView getRightTab()
	{
		return rightTab;
	}

	/**
	 * 返回第2个Tab
	 */
	public TextView getCenterTab()
	{
		return centerTab;
	}
}
