/*
 * Maps color names to int constants. Twenty-five are fixed inline as compile-time constants. Six
 * are blank finals given values in the static block; javac does not inline these, so their numbers
 * are read from this class at run time.
 */
package com.jaltelio.QDReader.framework.widget;

import com.android.internal.util.Predicate;

/**
 * Provides access to colors within code
 */
public final class ColorResources {
    public static final int color_111111 = 2131624055;
    public static final int color_30ff2020 = 2131624067;
    public static final int color_333333 = 2131624068;
    public static final int color_45ff3655 = 2131624073;
    public static final int color_4A4A4A = 2131624075;
    public static final int color_6194d1 = 2131624089;
    public static final int color_6a6a6a = 2131624096;
    public static final int color_C8C8C8 = 2131624124;
    public static final int color_aa232e = 2131624134;
    /**
     * color_d23e3b is a blank final set in the static block, while color_d23e3b_night below it is
     * inline, so only the second can be a switch case label.
     */
    public static final int color_d23e3b;
    public static final int color_d23e3b_night = 2131624161;
    public static final int color_d2d3d5 = 2131624162;
    public static final int color_d43c33 = 2131624164;
    public static final int color_e0e0e0 = 2131624172;
    public static final int color_e2e3e5 = 2131624175;
    public static final int color_night_bg = 2131624226;
    public static final int colorPrimary;
    public static final int cpb_red_state_selector;
    public static final int cpb_wite_state_selector;
    public static final int custom_bubble_color = 2131624233;
    public static final int custom_handle_color = 2131624234;
    public static final int item_pressed_color = 2131624315;
    public static final int material_blue = 2131624339;
    public static final int material_green = 2131624345;
    public static final int material_red = 2131624353;
    public static final int material_yellow = 2131624354;
    public static final int qdtoast_bg_color = 2131624378;
    public static final int qdtoast_text_color = 2131624379;
    public static final int text_nine_color = 2131624453;
    public static final int text_9b9b9b_color;
    public static final int transparent;

    public ColorResources() {
        // Never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    static {
        // Each assignment fills a blank final declared above and must run exactly once. Deleting
        // one causes a compile error, not a zero value at run time.
        colorPrimary = 2131624030;
        color_d23e3b = 2131624160;
        cpb_red_state_selector= 2131624539;
        cpb_wite_state_selector= 2131624540;
        text_9b9b9b_color = 2131624440;
        transparent = 2131624461;
    }
}
