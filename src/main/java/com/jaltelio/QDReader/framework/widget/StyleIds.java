/*
 * Re-exports style resource IDs from R.style as static int fields; SwipeBackLayout here is a style
 * ID, unlike the int[] of the same name in StyleableIds.
 */
package com.jaltelio.QDReader.framework.widget;

import com.android.internal.util.Predicate;

public final class StyleIds {
	public StyleIds(){
		// never true; only keeps a reference to Predicate
		if(Boolean.FALSE){
			System.out.println(Predicate.class);
		}
	}
	public static final int SwipeBackLayout = R.style.SwipeBackLayout;
	public static final int dialog_show_anim = R.style.dialog_show_anim;
	public static final int agreeCheckBox = R.style.agreeCheckBox;

	public static final int main_red_btn_style = R.style.main_red_btn_style;
	public static final int main_white_btn_style = R.style.main_white_btn_style;
}
