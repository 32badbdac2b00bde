package com.jaltelio.QDReader.ui.fragment;

import android.view.View;

import com.android.internal.util.Predicate;

public class BaseVisibleFragment extends TransitionFragment {

    public BaseVisibleFragment() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Mirrors visibility onto the view from l(), using GONE rather than INVISIBLE so it takes no
     * space. It is skipped when l() returns null.
     */
    @Override
    public void b(boolean visible) {
        super.b(visible);
        if (l() != null) {
            l().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
