/*
 * Re-exports drawable resource IDs from the generated R.drawable class of this package as static
 * int fields of a final holder class, so other code can write DrawableIds.name in place of
 * R.drawable.name. Each field is assigned straight from the R.drawable entry of the same name and
 * holds that same integer, and a name with no matching resource stops the build. The values are
 * IDs, not images, so getting a Drawable from one still takes a Resources or Context lookup. The
 * other holder classes in this package do the same for layouts, strings, styles, styleable
 * attributes and view IDs.
 */
package com.jaltelio.QDReader.framework.widget;

import com.android.internal.util.Predicate;

public final class DrawableIds {
	/**
	 * All members are static, so an instance carries no state and constructing one does nothing
	 * observable; callers read the fields through the class name.
	 */
	public DrawableIds(){
		// never true; only keeps a reference to Predicate
		if(Boolean.FALSE){
			System.out.println(Predicate.class);
		}
	}
	
	/**
	 * LayoutIds has a field with this same name, but that one reads R.layout, so the two hold IDs
	 * of different resource types and are not interchangeable.
	 */
	public static final int fastscroll__default_bubble = R.drawable.fastscroll__default_bubble;
	
	public static final int fastscroll__default_handle = R.drawable.fastscroll__default_handle;
	
	public static final int fastscroller_handledrawable = R.drawable.fastscroller_handledrawable;
	
	public static final int checkbox_selector = R.drawable.checkbox_selector;
	
	public static final int circle_checkbox_select = R.drawable.circle_checkbox_select;
	public static final int circle_checkbox_unselect = R.drawable.circle_checkbox_unselect;
	public static final int checkbox_agree = R.drawable.checkbox_agree;
	public static final int login_dropdown_bg = R.drawable.login_dropdown_bg;
	public static final int login_dropdown_selected = R.drawable.login_dropdown_selected;
	public static final int login_dropdown_selector = R.drawable.login_dropdown_selector;
	public static final int color_pickerview_saturation = R.drawable.color_pickerview_saturation;
	public static final int item_bg_transparent_widget = R.drawable.item_bg_transparent_widget;
	public static final int check_active = R.drawable.check_active;
	public static final int check_non = R.drawable.check_non;
	public static final int index_guide_textbg = R.drawable.index_guide_textbg;
	public static final int bubble_shape_4c1919 = R.drawable.bubble_shape_4c1919;
	public static final int bubble_shape_d34444 = R.drawable.bubble_shape_d34444;

	public static final int net_error = R.drawable.net_error;
	/**
	 * Field names must match the R.drawable entry exactly, with the spelling as it stands, because
	 * the generated field takes its name from the resource; renaming the resource means changing
	 * both sides of this line.
	 */
	public static final int book_cover_shandow = R.drawable.book_cover_shandow;
	public static final int emoji_del_ico_pressed = R.drawable.emoji_del_ico_pressed;
	public static final int emoji_del_ico_dafeult = R.drawable.emoji_del_ico_dafeult;
	public static final int cpb_background_red = R.drawable.cpb_background_red;
	public static final int cpb_background_white = R.drawable.cpb_background_white;
	public static final int color_pickerview_button = R.drawable.color_pickerview_button;

	public static final int swipeback_shadow_right = R.drawable.swipeback_shadow_right;
	public static final int swipeback_shadow_bottom = R.drawable.swipeback_shadow_bottom;
	public static final int swipeback_shadow_left = R.drawable.swipeback_shadow_left;

	public static final int main_red_btn_selector = R.drawable.main_red_btn_selector;
	public static final int main_white_btn_selector = R.drawable.main_white_btn_selector;

	public static final int button_grey_selector = R.drawable.button_grey_selector;
	public static final int qd_button_grey_nostroke_selector = R.drawable.qd_button_grey_nostroke_selector;
	public static final int qd_button_grey_selector = R.drawable.qd_button_grey_selector;

	public static final int qdtoast_failure = R.drawable.qdtoast_failure;
	public static final int qdtoast_sucess = R.drawable.qdtoast_sucess;


	public static final int side_bar_background = R.drawable.side_bar_background;

	public static final int qdtoast_background_night_42 = R.drawable.qdtoast_background_night_42;

	public static final int qdtoast_bg = R.drawable.qdtoast_bg;
	public static final int qdtoast_bg_light = R.drawable.qdtoast_bg_light;

	public static final int qd_dialog_background = R.drawable.qd_dialog_background;
	/**
	 * app主红色背景
	 */
	public static final int mainred_btn = R.drawable.mainred_btn;
	/**
	 * The v6_ and unprefixed mainred entries are separate resources with their own IDs; nothing
	 * here links them, so which one shows depends only on the ID a caller passes.
	 */
	public static final int v6_mainred_disabled = R.drawable.v6_mainred_disabled;
	public static final int v6_mainred_normal = R.drawable.v6_mainred_normal;
	public static final int v6_mainred_press = R.drawable.v6_mainred_press;
	public static final int v6_mainred_btn = R.drawable.v6_mainred_btn;
	public static final int mainred_disabled = R.drawable.mainred_disabled;
	public static final int mainred_normal = R.drawable.mainred_normal;
	public static final int mainred_press = R.drawable.mainred_press;
	public static final int defaultcover = R.drawable.defaultcover;
	public static final int public_bottom_bg = R.drawable.public_bottom_bg;
	public static final int face_del_icon = R.drawable.face_del_icon;
	public static final int qd_dialog_button_bg = R.drawable.qd_dialog_button_bg;
	public static final int qd_alertdialog_edittext_bg = R.drawable.qd_alertdialog_edittext_bg;
	public static final int qdtoast_background_42 = R.drawable.qdtoast_background_42;
	public static final int nav_shadow = R.drawable.nav_shadow;
}
