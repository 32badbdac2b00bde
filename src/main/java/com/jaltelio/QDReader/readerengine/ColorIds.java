package com.jaltelio.QDReader.readerengine;

import com.jaltelio.QDReader.cps.R;

/**
 * The reader engine's color resource ids under their resource names, read from R.color, so the engine
 * names them in one place.
 */
public final class ColorIds
{
    private ColorIds()
    {
    }

    public static final int TextColorWhite = R.color.TextColorWhite;
    public static final int color_alpha_9b9b9b = R.color.color_alpha_9b9b9b;
    public static final int color_d23e3b = R.color.color_d23e3b;
    public static final int color_d23e3b_night = R.color.color_d23e3b_night;
    public static final int color_night_bg = R.color.color_night_bg;
    public static final int read_menu_text_color_night = R.color.read_menu_text_color_night;
    public static final int readmenu_toolbar_color = R.color.readmenu_toolbar_color;
    public static final int readmenu_toolbar_color_night = R.color.readmenu_toolbar_color_night;
    public static final int readmenu_toolbar_press_color = R.color.readmenu_toolbar_press_color;
    public static final int text_nine_color = R.color.text_nine_color;
}
