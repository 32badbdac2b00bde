package com.jaltelio.QDReader.component;

import com.jaltelio.QDReader.cps.R;

/** Layouts the component classes inflate, by resource name. */
public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int notification_userdefine_layout = R.layout.notification_userdefine_layout;
}
