package com.ixlefen.pay.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;

import com.ixlefen.pay.AttrIds;

/**
 * Colours and backgrounds in the main colour of the hosting app's theme (attribute
 * ywpay_main_color), or the pay module's red when the theme has none.
 */
public class DrawableUtils {
	private static final int DEFAULT_MAIN_COLOR = 0xffed4259;
	private static final int GREY = 0xffb3b3b3;
	private static final int TEXT = 0xff262626;

	public static int getMainColor(Context context) {
		TypedValue value = new TypedValue();
		if (context.getTheme().resolveAttribute(AttrIds.ywpay_main_color, value, true)
				&& value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
			return value.data;
		}
		return DEFAULT_MAIN_COLOR;
	}

	/** Main colour when selected, else the plain text colour. */
	public static ColorStateList getSelectedTextColor(Context context) {
		return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
				new int[]{getMainColor(context), TEXT});
	}

	/** Text of the amount grid: white on the selected (filled) item. */
	public static ColorStateList getTextColorStateList(Context context) {
		return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {android.R.attr.state_checked}, {}},
				new int[]{Color.WHITE, Color.WHITE, TEXT});
	}

	/** Main colour, grey when disabled. */
	public static ColorStateList getActionTextColor(Context context) {
		return new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}},
				new int[]{GREY, getMainColor(context)});
	}

	/** A rounded button in the main colour, darker when pressed, grey when disabled. */
	public static Drawable getButtonBackground(Context context) {
		int main = getMainColor(context);
		float[] hsv = new float[3];
		Color.colorToHSV(main, hsv);
		hsv[2] *= 0.85f;
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[]{-android.R.attr.state_enabled}, rounded(context, GREY));
		drawable.addState(new int[]{android.R.attr.state_pressed}, rounded(context, Color.HSVToColor(hsv)));
		drawable.addState(new int[]{}, rounded(context, main));
		return drawable;
	}

	private static Drawable rounded(Context context, int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(4 * context.getResources().getDisplayMetrics().density);
		return drawable;
	}
}
