/*
 * Copies each id from R.anim into a public constant of the same name. The class only holds these
 * static values.
 */
package com.jaltelio.QDReader.readerengine;

import com.jaltelio.QDReader.cps.R;

/**
 * The reader engine's animation resource ids under their resource names, read from R.anim, so the engine
 * names them in one place.
 */
public final class AnimRes
{
    /**
     * Private, so no instance is ever made.
     */
    private AnimRes()
    {
    }

    /**
     * An id like this can be passed to AnimationUtils.loadAnimation(context, id) to build the
     * animation.
     */
    public static final int dialog_enter = R.anim.dialog_enter;
    public static final int reader_menu_bottom_enter = R.anim.reader_menu_bottom_enter;
    public static final int reader_menu_bottom_exit = R.anim.reader_menu_bottom_exit;
    public static final int reader_menu_enter_alpha = R.anim.reader_menu_enter_alpha;
    public static final int reader_menu_slide_in_left = R.anim.reader_menu_slide_in_left;
    public static final int reader_menu_slide_in_right = R.anim.reader_menu_slide_in_right;
    public static final int reader_menu_slide_out_left = R.anim.reader_menu_slide_out_left;
    public static final int reader_menu_slide_out_right = R.anim.reader_menu_slide_out_right;
    /**
     * Renaming or removing an anim resource stops the matching line from compiling, so such a
     * change must be made here too.
     */
    public static final int reader_menu_top_enter = R.anim.reader_menu_top_enter;
    public static final int reader_menu_top_enter_repeat = R.anim.reader_menu_top_enter_repeat;
    public static final int reader_menu_top_exit = R.anim.reader_menu_top_exit;
}
