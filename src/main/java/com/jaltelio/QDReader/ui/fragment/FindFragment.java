/*
 * Shows the find screen: a FindShowLayout built with the host MainGroupActivity, placed into the
 * layout's container frame and loaded once when the view is created. refreshContent reloads the
 * layout later, passing false instead of true as the second loadData flag. The activity field is
 * set in onAttach so that it is ready when onCreateView builds the layout. It is set again in
 * onActivityCreated before the page event is logged.
 */
package com.jaltelio.QDReader.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;
import com.jaltelio.QDReader.ui.view.FindShowLayout;

public class FindFragment extends BaseVisibleFragment {
    View rootView;
    MainGroupActivity activity;
    FindShowLayout findContentView;
    FrameLayout container;
    TextView titleView;

    public FindFragment() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onCreateView builds the find views with it, before onActivityCreated runs.
        this.activity = (MainGroupActivity) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the object from getActivity() to be a MainGroupActivity; any other host throws
        // ClassCastException.
        activity = (MainGroupActivity) getActivity();
        activity.logEvent("qd_P_find", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.find_main_layout, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        container = (FrameLayout) rootView.findViewById(R.id.container);
        titleView = (TextView) rootView.findViewById(R.id.title);
        findContentView = new FindShowLayout(activity);
        // Gives the layout a reference back to this fragment before its first load.
        findContentView.setFragment(this);
        findContentView.loadData(true, true);
        container.addView(findContentView);
    }

    public void refreshContent() {
        // findContentView is null until onCreateView has run, so a call made before that does
        // nothing.
        if (findContentView != null) {
            findContentView.loadData(true, false);
        }
    }
}
