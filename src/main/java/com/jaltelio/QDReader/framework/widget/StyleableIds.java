/*
 * Re-exports declare-styleable entries from R.styleable, which come in two kinds. An int[] field
 * is an attribute set, passed to obtainStyledAttributes to get a TypedArray for a view's XML
 * attributes; an int field named Set_attr is the index of that attribute within the array of set
 * Set, passed to the TypedArray getters. An index only means something with its own array, so
 * RoundProgressBar_max must be read from a TypedArray made from RoundProgressBar, not from another
 * set. Fields are grouped loosely, and some indices appear before the array they belong to.
 */
package com.jaltelio.QDReader.framework.widget;

import com.android.internal.util.Predicate;

public final class StyleableIds {
	/**
	 * Constructing an instance does nothing observable; every member is static.
	 */
	public StyleableIds(){
		// never true; only keeps a reference to Predicate
		if(Boolean.FALSE){
			System.out.println(Predicate.class);
		}
	}
	
	/**
	 * The fastscroll__ prefix is part of the generated names; these indices go with the
	 * fastscroll__fastScroller array further down.
	 */
	public static final int fastscroll__fastScroller_fastscroll__bubbleColor = R.styleable.fastscroll__fastScroller_fastscroll__bubbleColor;
	public static final int fastscroll__fastScroller_fastscroll__handleColor = R.styleable.fastscroll__fastScroller_fastscroll__handleColor;
	public static final int fastscroll__fastScroller_fastscroll__bubbleTextAppearance = R.styleable.fastscroll__fastScroller_fastscroll__bubbleTextAppearance;
	
	/**
	 * CircularProgressButton indices are split across this class, here and next to the
	 * CircularProgressButton array below; all of them index that same array.
	 */
	public static final int CircularProgressButton_cpb_colorIndicatorBackground = R.styleable.CircularProgressButton_cpb_colorIndicatorBackground;
	public static final int CircularProgressButton_cpb_colorIndicator = R.styleable.CircularProgressButton_cpb_colorIndicator;
	
	/**
	 * Index into RoundProgressBar; a TypedArray getter returns the supplied default when the XML
	 * leaves this attribute unset.
	 */
	public static final int RoundProgressBar_textIsDisplayable = R.styleable.RoundProgressBar_textIsDisplayable;
	
	public static final int CircularProgressButton_cpb_cornerRadius = R.styleable.CircularProgressButton_cpb_cornerRadius;
	
	public static final int CircularProgressButton_cpb_selectorIdle = R.styleable.CircularProgressButton_cpb_selectorIdle;
	public static final int CircularProgressButton_cpb_selectorComplete = R.styleable.CircularProgressButton_cpb_selectorComplete;
	public static final int CircularProgressButton_cpb_selectorError = R.styleable.CircularProgressButton_cpb_selectorError;
	
	public static final int RoundProgressBar_roundProgressColor = R.styleable.RoundProgressBar_roundProgressColor;
	public static final int RoundProgressBar_roundColor = R.styleable.RoundProgressBar_roundColor;
	public static final int RoundProgressBar_roundWidth = R.styleable.RoundProgressBar_roundWidth;
	public static final int RoundProgressBar_max = R.styleable.RoundProgressBar_max;
	public static final int RoundProgressBar_style = R.styleable.RoundProgressBar_style;
	public static final int RoundProgressBar_textColor = R.styleable.RoundProgressBar_textColor;
	public static final int RoundProgressBar_textSize = R.styleable.RoundProgressBar_textSize;
	/**
	 * MaterialRefreshLayout indices, used with the MaterialRefreshLayout array; names such as
	 * progress_stoke_width and progress_backgroud_color are spelled as the generated fields are
	 * and must stay so.
	 */
	public static final int MaterialRefreshLayout_overlay = R.styleable.MaterialRefreshLayout_overlay;
	public static final int MaterialRefreshLayout_wave_show = R.styleable.MaterialRefreshLayout_wave_show;
	public static final int MaterialRefreshLayout_wave_height_type = R.styleable.MaterialRefreshLayout_wave_height_type;
	public static final int MaterialRefreshLayout_wave_color = R.styleable.MaterialRefreshLayout_wave_color;
	public static final int MaterialRefreshLayout_progress_colors = R.styleable.MaterialRefreshLayout_progress_colors;
	public static final int MaterialRefreshLayout_progress_stoke_width = R.styleable.MaterialRefreshLayout_progress_stoke_width;
	public static final int MaterialRefreshLayout_progress_show_arrow = R.styleable.MaterialRefreshLayout_progress_show_arrow;
	public static final int MaterialRefreshLayout_progress_arrow_width = R.styleable.MaterialRefreshLayout_progress_arrow_width;
	public static final int MaterialRefreshLayout_progress_arrow_height = R.styleable.MaterialRefreshLayout_progress_arrow_height;
	public static final int MaterialRefreshLayout_progress_backgroud_color = R.styleable.MaterialRefreshLayout_progress_backgroud_color;
	public static final int MaterialRefreshLayout_progress_show_circle_backgroud = R.styleable.MaterialRefreshLayout_progress_show_circle_backgroud;
	public static final int MaterialRefreshLayout_progress_value = R.styleable.MaterialRefreshLayout_progress_value;
	public static final int MaterialRefreshLayout_progress_max_value = R.styleable.MaterialRefreshLayout_progress_max_value;
	public static final int MaterialRefreshLayout_progress_text_size = R.styleable.MaterialRefreshLayout_progress_text_size;
	public static final int MaterialRefreshLayout_progress_text_color = R.styleable.MaterialRefreshLayout_progress_text_color;
	public static final int MaterialRefreshLayout_progress_text_visibility = R.styleable.MaterialRefreshLayout_progress_text_visibility;
	public static final int MaterialRefreshLayout_progress_size_type = R.styleable.MaterialRefreshLayout_progress_size_type;
	public static final int MaterialRefreshLayout_progress_can_scale = R.styleable.MaterialRefreshLayout_progress_can_scale;
	public static final int MaterialRefreshLayout_isLoadMore = R.styleable.MaterialRefreshLayout_isLoadMore;
	/**
	 * The only QDRefreshView index this class exposes; it goes with the QDRefreshView array.
	 */
	public static final int QDRefreshView_showNoNetworkSettings = R.styleable.QDRefreshView_showNoNetworkSettings;
	/**
	 * QDViewPagerTabView indices; the matching array is declared a few lines below.
	 */
	public static final int QDViewPagerTabView_qdVpTab_itemLayout = R.styleable.QDViewPagerTabView_qdVpTab_itemLayout;
	public static final int QDViewPagerTabView_qdVpTab_indicatorDrawable = R.styleable.QDViewPagerTabView_qdVpTab_indicatorDrawable;
	public static final int QDViewPagerTabView_qdVpTab_backgroundColor = R.styleable.QDViewPagerTabView_qdVpTab_backgroundColor;

	/**
	 * Index into ShimmerView, the array declared at the end of the class.
	 */
	public static final int ShimmerView_reflectionColor = R.styleable.ShimmerView_reflectionColor;
	/**
	 * SwipeBackLayout indices go with the int[] SwipeBackLayout below; StyleIds.SwipeBackLayout is
	 * a style ID of the same name and cannot stand in for it.
	 */
	public static final int SwipeBackLayout_edge_flag = R.styleable.SwipeBackLayout_edge_flag;
	public static final int SwipeBackLayout_edge_size = R.styleable.SwipeBackLayout_edge_size;
	public static final int SwipeBackLayout_shadow_right = R.styleable.SwipeBackLayout_shadow_right;
	public static final int SwipeBackLayout_shadow_left = R.styleable.SwipeBackLayout_shadow_left;
	public static final int SwipeBackLayout_shadow_bottom = R.styleable.SwipeBackLayout_shadow_bottom;

	/**
	 * The int[] fields are assigned the R.styleable array itself, not a copy, so both names refer
	 * to one array object; writing into it here would change what every obtainStyledAttributes
	 * call using R's array sees.
	 */
	public static final int[] QDViewPagerTabView = R.styleable.QDViewPagerTabView;
	/**
	 * The CircleLoadingViewAttr array and its three indices sit together, as do the
	 * CircleProgressBar ones that follow.
	 */
	public static final int[] CircleLoadingViewAttr = R.styleable.CircleLoadingViewAttr;
	public static final int CircleLoadingViewAttr_circleRadius = R.styleable.CircleLoadingViewAttr_circleRadius;
	public static final int CircleLoadingViewAttr_circleSpacing = R.styleable.CircleLoadingViewAttr_circleSpacing;
	public static final int CircleLoadingViewAttr_cycle = R.styleable.CircleLoadingViewAttr_cycle;
	/**
	 * CircleProgressBar indices carry the mlpb_ prefix from the attribute names as generated; each
	 * indexes this array.
	 */
	public static final int[] CircleProgressBar = R.styleable.CircleProgressBar;
	public static final int CircleProgressBar_mlpb_enable_circle_background = R.styleable.CircleProgressBar_mlpb_enable_circle_background;
	public static final int CircleProgressBar_mlpb_background_color = R.styleable.CircleProgressBar_mlpb_background_color;
	public static final int CircleProgressBar_mlpb_inner_radius = R.styleable.CircleProgressBar_mlpb_inner_radius;
	public static final int CircleProgressBar_mlpb_max = R.styleable.CircleProgressBar_mlpb_max;
	public static final int CircleProgressBar_mlpb_progress = R.styleable.CircleProgressBar_mlpb_progress;
	public static final int CircleProgressBar_mlpb_progress_color = R.styleable.CircleProgressBar_mlpb_progress_color;
	public static final int CircleProgressBar_mlpb_progress_stoke_width = R.styleable.CircleProgressBar_mlpb_progress_stoke_width;
	public static final int CircleProgressBar_mlpb_arrow_width = R.styleable.CircleProgressBar_mlpb_arrow_width;
	public static final int CircleProgressBar_mlpb_arrow_height = R.styleable.CircleProgressBar_mlpb_arrow_height;
	public static final int CircleProgressBar_mlpb_progress_text_size = R.styleable.CircleProgressBar_mlpb_progress_text_size;
	public static final int CircleProgressBar_mlpb_show_arrow = R.styleable.CircleProgressBar_mlpb_show_arrow;
	public static final int CircleProgressBar_mlpb_progress_text_color = R.styleable.CircleProgressBar_mlpb_progress_text_color;
	public static final int CircleProgressBar_mlpb_progress_text_visibility = R.styleable.CircleProgressBar_mlpb_progress_text_visibility;
	/**
	 * More CircularProgressButton indices follow; together with those near the top they are the
	 * full set this class exposes for that array.
	 */
	public static final int[] CircularProgressButton = R.styleable.CircularProgressButton;
	public static final int CircularProgressButton_cpb_colorProgress = R.styleable.CircularProgressButton_cpb_colorProgress;
	public static final int CircularProgressButton_cpb_iconComplete = R.styleable.CircularProgressButton_cpb_iconComplete;
	public static final int CircularProgressButton_cpb_iconError = R.styleable.CircularProgressButton_cpb_iconError;
	public static final int CircularProgressButton_cpb_paddingProgress = R.styleable.CircularProgressButton_cpb_paddingProgress;
	public static final int CircularProgressButton_cpb_bg_type = R.styleable.CircularProgressButton_cpb_bg_type;
	/**
	 * Arrays for sets whose indices appear earlier in the class; a TypedArray from
	 * obtainStyledAttributes should be recycled after its values are read.
	 */
	public static final int[] MaterialRefreshLayout = R.styleable.MaterialRefreshLayout;
	public static final int[] QDRefreshView = R.styleable.QDRefreshView;
	public static final int[] RoundProgressBar = R.styleable.RoundProgressBar;
	public static final int[] SwipeBackLayout = R.styleable.SwipeBackLayout;
	/**
	 * fastscroll__fastScroller pairs with the three fastscroll__ indices at the top.
	 */
	public static final int[] fastscroll__fastScroller = R.styleable.fastscroll__fastScroller;
	public static final int[] ShimmerView = R.styleable.ShimmerView;
}
