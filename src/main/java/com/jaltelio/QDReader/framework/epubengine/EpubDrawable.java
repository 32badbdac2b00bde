package com.jaltelio.QDReader.framework.epubengine;

import com.jaltelio.QDReader.framework.widget.R;

/**
 * Drawables the EPUB engine draws with.
 */
public final class EpubDrawable {

    /** The frame drawn around an EPUB image that asks for a border. */
    public static final int img_border = R.drawable.img_border;
}
