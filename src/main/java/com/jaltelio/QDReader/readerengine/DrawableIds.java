/*
 * Copies each id from R.drawable into a public constant of the same name. The private constructor
 * blocks instances, so callers use only the static fields. Many names come in families that differ
 * only by a suffix such as _selected, _night, _day, _repeat, _on or _off. A caller can pick one
 * member of a family by condition, and each member is a separate resource that must exist under
 * that exact name.
 */
package com.jaltelio.QDReader.readerengine;

import com.jaltelio.QDReader.cps.R;

/**
 * The reader engine's drawable resource ids under their resource names, read from R.drawable, so the engine
 * names them in one place.
 */
public final class DrawableIds
{
    /**
     * Private, so the class is never instantiated.
     */
    private DrawableIds()
    {
    }

    /**
     * Each value is only an int id. Calls such as setImageResource, setBackgroundResource or
     * Context.getDrawable look it up at run time.
     */
    public static final int bubble_popwin_arrow_white = R.drawable.bubble_popwin_arrow_white;
    public static final int bubble_popwin_night_mask_shape = R.drawable.bubble_popwin_night_mask_shape;
    public static final int bubble_popwin_white_bg_shape = R.drawable.bubble_popwin_white_bg_shape;
    public static final int default_portrait4fans = R.drawable.default_portrait4fans;
    public static final int defaultcover = R.drawable.defaultcover;
    /**
     * pop_bg_day pairs with pop_bg_night_mask, and pop_day_sanjiao pairs with pop_night_sanjiao.
     * Code that switches between them needs both ids.
     */
    public static final int pop_bg_day = R.drawable.pop_bg_day;
    public static final int pop_bg_night_mask = R.drawable.pop_bg_night_mask;
    public static final int pop_day_sanjiao = R.drawable.pop_day_sanjiao;
    public static final int pop_night_sanjiao = R.drawable.pop_night_sanjiao;
    /**
     * Each readbgN has a readbgN_repeat partner, for N of 1, 4, 5, 7, 8, 9 and 10. Because the
     * list is sorted by name, readbg10 comes before readbg1_repeat.
     */
    public static final int readbg1 = R.drawable.readbg1;
    public static final int readbg10 = R.drawable.readbg10;
    public static final int readbg10_repeat = R.drawable.readbg10_repeat;
    public static final int readbg1_repeat = R.drawable.readbg1_repeat;
    public static final int readbg4 = R.drawable.readbg4;
    public static final int readbg4_repeat = R.drawable.readbg4_repeat;
    public static final int readbg5 = R.drawable.readbg5;
    public static final int readbg5_repeat = R.drawable.readbg5_repeat;
    public static final int readbg7 = R.drawable.readbg7;
    public static final int readbg7_repeat = R.drawable.readbg7_repeat;
    public static final int readbg8 = R.drawable.readbg8;
    public static final int readbg8_repeat = R.drawable.readbg8_repeat;
    public static final int readbg9 = R.drawable.readbg9;
    public static final int readbg9_repeat = R.drawable.readbg9_repeat;
    /**
     * The plain shape and its _selected partner are separate resources, so each needs its own
     * line.
     */
    public static final int readmenu_tts_stop_bg_selected_shape = R.drawable.readmenu_tts_stop_bg_selected_shape;
    public static final int readmenu_tts_stop_bg_shape = R.drawable.readmenu_tts_stop_bg_shape;
    public static final int v5_read_mark_note_1 = R.drawable.v5_read_mark_note_1;
    public static final int v5_read_yindao_icon = R.drawable.v5_read_yindao_icon;
    /**
     * v641_read_menu_bg1 to bg6 each have a _selected partner. v641_read_menu_bg_customer, further
     * down, has none.
     */
    public static final int v641_read_menu_bg1 = R.drawable.v641_read_menu_bg1;
    public static final int v641_read_menu_bg1_selected = R.drawable.v641_read_menu_bg1_selected;
    public static final int v641_read_menu_bg2 = R.drawable.v641_read_menu_bg2;
    public static final int v641_read_menu_bg2_selected = R.drawable.v641_read_menu_bg2_selected;
    public static final int v641_read_menu_bg3 = R.drawable.v641_read_menu_bg3;
    public static final int v641_read_menu_bg3_selected = R.drawable.v641_read_menu_bg3_selected;
    public static final int v641_read_menu_bg4 = R.drawable.v641_read_menu_bg4;
    public static final int v641_read_menu_bg4_selected = R.drawable.v641_read_menu_bg4_selected;
    public static final int v641_read_menu_bg5 = R.drawable.v641_read_menu_bg5;
    public static final int v641_read_menu_bg5_selected = R.drawable.v641_read_menu_bg5_selected;
    public static final int v641_read_menu_bg6 = R.drawable.v641_read_menu_bg6;
    public static final int v641_read_menu_bg6_selected = R.drawable.v641_read_menu_bg6_selected;
    public static final int v641_read_menu_bg_customer = R.drawable.v641_read_menu_bg_customer;
    public static final int v641_read_menu_hengping = R.drawable.v641_read_menu_hengping;
    public static final int v641_read_menu_progressbar_bg = R.drawable.v641_read_menu_progressbar_bg;
    /**
     * progressbar_bg and seekbar_thumb each have a _night partner, while switch_light comes as
     * _day and _night.
     */
    public static final int v641_read_menu_progressbar_bg_night = R.drawable.v641_read_menu_progressbar_bg_night;
    public static final int v641_read_menu_seekbar_thumb = R.drawable.v641_read_menu_seekbar_thumb;
    public static final int v641_read_menu_seekbar_thumb_night = R.drawable.v641_read_menu_seekbar_thumb_night;
    public static final int v641_read_menu_shuping = R.drawable.v641_read_menu_shuping;
    public static final int v641_read_menu_switch_light_day = R.drawable.v641_read_menu_switch_light_day;
    public static final int v641_read_menu_switch_light_night = R.drawable.v641_read_menu_switch_light_night;
    /**
     * Only system_light has a _selected partner among the remaining v641 entries.
     */
    public static final int v641_read_menu_system_light = R.drawable.v641_read_menu_system_light;
    public static final int v641_read_menu_system_light_selected = R.drawable.v641_read_menu_system_light_selected;
    /**
     * The three v651 icons each have a _selected partner.
     */
    public static final int v651_read_menu_add_book_mark = R.drawable.v651_read_menu_add_book_mark;
    public static final int v651_read_menu_add_book_mark_selected = R.drawable.v651_read_menu_add_book_mark_selected;
    public static final int v651_read_menu_auto_buy = R.drawable.v651_read_menu_auto_buy;
    public static final int v651_read_menu_auto_buy_selected = R.drawable.v651_read_menu_auto_buy_selected;
    public static final int v651_read_menu_update_notice = R.drawable.v651_read_menu_update_notice;
    public static final int v651_read_menu_update_notice_selected = R.drawable.v651_read_menu_update_notice_selected;
    public static final int v660_add_book_mark_success = R.drawable.v660_add_book_mark_success;
    public static final int v666_invitation = R.drawable.v666_invitation;
    /**
     * chaptercomment comes as _off and _on, so a two-state caller chooses between these two ids.
     */
    public static final int v680_icon_chaptercomment_off = R.drawable.v680_icon_chaptercomment_off;
    public static final int v680_icon_chaptercomment_on = R.drawable.v680_icon_chaptercomment_on;
    /**
     * Four font icons, numbered 1 to 4, each with a _selected partner.
     */
    public static final int v680_reader_menu_font_1 = R.drawable.v680_reader_menu_font_1;
    public static final int v680_reader_menu_font_1_selected = R.drawable.v680_reader_menu_font_1_selected;
    public static final int v680_reader_menu_font_2 = R.drawable.v680_reader_menu_font_2;
    public static final int v680_reader_menu_font_2_selected = R.drawable.v680_reader_menu_font_2_selected;
    public static final int v680_reader_menu_font_3 = R.drawable.v680_reader_menu_font_3;
    public static final int v680_reader_menu_font_3_selected = R.drawable.v680_reader_menu_font_3_selected;
    public static final int v680_reader_menu_font_4 = R.drawable.v680_reader_menu_font_4;
    public static final int v680_reader_menu_font_4_selected = R.drawable.v680_reader_menu_font_4_selected;
    /**
     * Renaming or removing a drawable resource stops its line from compiling. A new drawable for
     * the engine needs a new line with the resource's exact name.
     */
    public static final int v688_ic_volume = R.drawable.v688_ic_volume;
}
