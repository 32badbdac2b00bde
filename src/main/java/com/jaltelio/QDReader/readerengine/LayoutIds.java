/*
 * Copies each id from R.layout into a public constant of the same name. The private constructor
 * blocks instances, so only the static fields are used. Each value names one layout file for
 * inflation.
 */
package com.jaltelio.QDReader.readerengine;

import com.jaltelio.QDReader.cps.R;

/**
 * The reader engine's layout resource ids under their resource names, read from R.layout, so the engine
 * names them in one place.
 */
public final class LayoutIds
{
    /**
     * Private, so no instance is ever made.
     */
    private LayoutIds()
    {
    }

    /**
     * Passing this id to LayoutInflater.inflate(id, parent, false) builds that layout's view tree.
     */
    public static final int book_buy_next_popu_layout = R.layout.book_buy_next_popu_layout;
    public static final int bookmark_popup = R.layout.bookmark_popup;
    public static final int qd_interactionbar_view_layout = R.layout.qd_interactionbar_view_layout;
    public static final int qd_reader_error_pager_layout = R.layout.qd_reader_error_pager_layout;
    public static final int qd_reader_scroll_loading_view_layout = R.layout.qd_reader_scroll_loading_view_layout;
    public static final int reader_super_menu_layout = R.layout.reader_super_menu_layout;
    public static final int reader_super_menu_top_more = R.layout.reader_super_menu_top_more;
    public static final int reader_tts_download_layout = R.layout.reader_tts_download_layout;
    public static final int reader_tts_menu_layout = R.layout.reader_tts_menu_layout;
    public static final int readmenu_tts_time_listitem_layout = R.layout.readmenu_tts_time_listitem_layout;
    public static final int readmenu_tts_voicer_listitem_layout = R.layout.readmenu_tts_voicer_listitem_layout;
    public static final int readmenu_typeface_item = R.layout.readmenu_typeface_item;
    public static final int text_read_drawline_help_view = R.layout.text_read_drawline_help_view;
    public static final int text_read_image_fragment_layout = R.layout.text_read_image_fragment_layout;
    /**
     * v5_text_read_buy and the two v690 epub layouts below are separate files, each with its own
     * id.
     */
    public static final int v5_text_read_buy = R.layout.v5_text_read_buy;
    public static final int v666_chapter_comment_create_pop_view = R.layout.v666_chapter_comment_create_pop_view;
    public static final int v690_text_read_epub_buy = R.layout.v690_text_read_epub_buy;
    /**
     * Renaming or removing a layout resource stops its line from compiling, so such a change must
     * be made here as well.
     */
    public static final int v690_text_read_epub_downloading = R.layout.v690_text_read_epub_downloading;
}
