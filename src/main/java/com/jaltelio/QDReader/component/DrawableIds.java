package com.jaltelio.QDReader.component;

import com.jaltelio.QDReader.cps.R;

/** Drawables the component classes show, by resource name. */
public final class DrawableIds {

    private DrawableIds() {
    }

    public static final int ic_launcher = R.drawable.ic_launcher;
    public static final int game_default_logo = R.drawable.game_default_logo;
}
