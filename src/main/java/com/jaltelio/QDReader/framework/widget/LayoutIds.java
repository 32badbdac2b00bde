/*
 * Re-exports layout resource IDs from R.layout as static int fields, each holding the same integer
 * as the R.layout entry of the same name. A value here is what LayoutInflater.inflate or
 * setContentView takes, not the ID of a view inside the layout; view IDs live in ViewIds.
 */
package com.jaltelio.QDReader.framework.widget;

import com.android.internal.util.Predicate;

public final class LayoutIds {
	public LayoutIds(){
		// never true; only keeps a reference to Predicate
		if(Boolean.FALSE){
			System.out.println(Predicate.class);
		}
	}
	
	public static final int qd_toast_bottom_layout = R.layout.qd_toast_bottom_layout;
	
	public static final int qdpopupwindow_layout = R.layout.qdpopupwindow_layout;
	public static final int suspend_panel_layout = R.layout.suspend_panel_layout;
	/**
	 * ViewIds has a field of this name too, read from R.id: that one identifies a view, while this
	 * one identifies the layout resource.
	 */
	public static final int qd_loading_view_error = R.layout.qd_loading_view_error;

	public static final int qd_list_loading_more_view = R.layout.qd_list_loading_more_view;

	public static final int bottom_progressbar = R.layout.bottom_progressbar;
	/**
	 * Shares its name with a DrawableIds field, but this one is an R.layout ID and the two are not
	 * interchangeable.
	 */
	public static final int fastscroll__default_bubble = R.layout.fastscroll__default_bubble;
	public static final int horizontal_recycler_view = R.layout.horizontal_recycler_view;
	public static final int vertical_recycler_view = R.layout.vertical_recycler_view;
	public static final int qd_alertdialog_listview_item = R.layout.qd_alertdialog_listview_item;

	public static final int qd_recycler_view_layout = R.layout.qd_recycler_view_layout;
	public static final int qd_circle_checkbox_layout = R.layout.qd_circle_checkbox_layout;
	public static final int qd_checkbox_layout = R.layout.qd_checkbox_layout;

	public static final int qd_empty_content_text_icon = R.layout.qd_empty_content_text_icon;
	/**
	 * 可上下滑动，可刷新，可加载更多的recyclerview
	 */
	public static final int ultimate_recycler_view_layout = R.layout.ultimate_recycler_view_layout;

	public static final int qd_toast_layout = R.layout.qd_toast_layout;
	public static final int qd_alertdialog = R.layout.qd_alertdialog;

	public static final int swipeback_layout = R.layout.swipeback_layout;
	public static final int richtext_book_item_layout = R.layout.richtext_book_item_layout;
	public static final int agreeview_layout = R.layout.agreeview_layout;
	public static final int barrage_view_item_layout = R.layout.barrage_view_item_layout;
}
