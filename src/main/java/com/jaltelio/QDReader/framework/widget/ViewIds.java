/*
 * Re-exports view ID resources from R.id as static int fields, each equal to the R.id entry of the
 * same name. These are keys for findViewById and for comparing with View.getId() within inflated
 * layouts; findViewById returns null when the layout holds no view with that ID, so callers must
 * check the result. An R.id value can be used by many layouts, so the same constant may match
 * views in different screens.
 */
package com.jaltelio.QDReader.framework.widget;

import com.android.internal.util.Predicate;

public final class ViewIds {
	public ViewIds(){
		// never true; only keeps a reference to Predicate
		if(Boolean.FALSE){
			System.out.println(Predicate.class);
		}
	}
	
	/**
	 * ultimate_list and listview are separate IDs; code looking up one will not find a view tagged
	 * with the other.
	 */
	public static final int ultimate_list = R.id.ultimate_list;

	public static final int listview = R.id.listview;
	
	public static final int emptyview = R.id.emptyview;
	public static final int bottom_progress_bar = R.id.bottom_progress_bar;
	public static final int qd_loading_view_error_image = R.id.qd_loading_view_error_image;
	public static final int qd_loading_view_error_text = R.id.qd_loading_view_error_text;
	public static final int qd_loading_view_error_setting_btn = R.id.qd_loading_view_error_setting_btn;
	public static final int qd_loading_view_error_btn = R.id.qd_loading_view_error_btn;
	public static final int swipe_refresh_layout = R.id.swipe_refresh_layout;
	public static final int swipe = R.id.swipe;
	public static final int layoutContainer = R.id.layoutContainer;
	/**
	 * Same name as LayoutIds.qd_loading_view_error, but this is the R.id of a view, not the layout
	 * resource; the two come from different resource types.
	 */
	public static final int qd_loading_view_error = R.id.qd_loading_view_error;

	public static final int qdtoast_img = R.id.qdtoast_img;

	public static final int qdtoast_text = R.id.qdtoast_text;

	public static final int toast_root_view = R.id.toast_root_view;

	// 标题栏左边按钮
	public static final int btnLeft = R.id.btnLeft;
	// 标题栏右边按钮
	public static final int btnRight = R.id.btnRight;
	// 标题栏中间
	public static final int btnCenter = R.id.btnCenter;

	// 标题栏左边按钮布局
	public static final int btnLeftLayout = R.id.btnLeftLayout;
	// 标题栏右边按钮布局
	public static final int btnRightLayout = R.id.btnRightLayout;
	// 标题栏中间按钮布局
	public static final int btnCenterLayout = R.id.btnCenterLayout;

	/**
	 * Field names must equal the R.id names exactly, casing included, since R.id fields take their
	 * names from the android:id values.
	 */
	public static final int checkImg = R.id.checkImg;
	public static final int unCheckImg = R.id.unCheckImg;
	public static final int empty_content_icon_icon = R.id.empty_content_icon_icon;
	public static final int empty_content_icon_text = R.id.empty_content_icon_text;
	public static final int empty_content_icon_btn = R.id.empty_content_icon_btn;

	public static final int loading_more_view = R.id.loading_more_view;


	/**
	 * FILL, STROKE, all, visible and invisible are R.id entries like the rest; what they name is
	 * set where R.id is generated, and this class only copies the integers.
	 */
	public static final int FILL = R.id.FILL;
	public static final int STROKE = R.id.STROKE;
	public static final int all = R.id.all;

	public static final int visible = R.id.visible;
	public static final int invisible = R.id.invisible;
	public static final int lin = R.id.lin;
	public static final int mEditText = R.id.mEditText;
	public static final int mEditText2 = R.id.mEditText2;
	public static final int topmargin = R.id.topmargin;
	public static final int sureOrNeutralLayout = R.id.sureOrNeutralLayout;

	public static final int neutral = R.id.neutral;

	public static final int night = R.id.night;

	public static final int normal = R.id.normal;

	public static final int txvInfo = R.id.txvInfo;

	public static final int cancel = R.id.cancel;

	public static final int sure = R.id.sure;

	public static final int title = R.id.title;

	public static final int tvCategory = R.id.tvCategory;

	public static final int suggesttext = R.id.suggesttext;

	public static final int barrage_view_textview = R.id.barrage_view_textview;

	public static final int custom_view = R.id.custom_view;

	public static final int agree_checkbox = R.id.agree_checkbox;

	public static final int empty_layout = R.id.empty_layout;

	/**
	 * desc and desc2, like custom_view and custom_view2, are unrelated integers; the numeric
	 * suffix implies no order or offset between the IDs.
	 */
	public static final int desc = R.id.desc;

	public static final int qdivCover = R.id.qdivCover;

	public static final int custom_view2 = R.id.custom_view2;

	public static final int floatingtext_wrapper = R.id.floatingtext_wrapper;

	public static final int expendtext = R.id.expendtext;

	public static final int higher = R.id.higher;

	public static final int big = R.id.big;

	public static final int left = R.id.left;

	public static final int right = R.id.right;

	public static final int bottom = R.id.bottom;

	public static final int desc2 = R.id.desc2;

	public static final int tvAuthorName = R.id.tvAuthorName;

	public static final int checkBox = R.id.checkBox;

	public static final int slidable_content = R.id.slidable_content;

	public static final int slidable_panel = R.id.slidable_panel;

	public static final int tvBookName = R.id.tvBookName;

	/**
	 * Adding an ID here needs a matching R.id entry, or the class will not compile.
	 */
	public static final int popup = R.id.popup;
}
