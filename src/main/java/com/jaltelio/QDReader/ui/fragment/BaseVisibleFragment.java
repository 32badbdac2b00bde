package com.jaltelio.QDReader.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.android.internal.util.Predicate;

public class BaseVisibleFragment extends TransitionFragment {

    public BaseVisibleFragment() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Mirrors visibility onto the view from getView(), using GONE rather than INVISIBLE so it takes no
     * space. It is skipped when getView() returns null.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (getView() != null) {
            getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A hint given before the view existed (a tab chosen while the screen is created) is applied
     * once it does.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setVisibility(getUserVisibleHint() ? View.VISIBLE : View.GONE);
    }
}
