package com.jaltelio.QDReader.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;

public class TransitionFragment extends Fragment {

    public TransitionFragment() {
        // Never executed; only keeps a reference to Predicate.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Runs after the launch call so the slide-in animation replaces the default transition of
        // the activity just started.
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }

    public String getStringIfAttached(int resId) {
        // Gives an empty string when isAdded() is false, rather than reading through getActivity().
        return isAdded() ? getActivity().getString(resId) : "";
    }
}
