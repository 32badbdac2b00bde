/*
 * Handles the three entry buttons of a square header row; each opens a different activity and logs
 * a stats event. The holder registers itself as the click listener for all three views and picks
 * the action by the clicked view's id.
 */
package com.jaltelio.QDReader.ui.recombooklist;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.activity.AudioSquareActivity;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.HongBaoSquareActivity;
import com.jaltelio.QDReader.ui.activity.QDRecomSquareActivity;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

public class SquareEntryHolder extends ItemViewHolder implements View.OnClickListener {
    public View rootView;
    public BaseActivity activity;
    public TextView bestNewText;
    public TextView recomText;
    public TextView mineText;

    public SquareEntryHolder(View rootView, Context c) {
        super(rootView);
        // The context must be a BaseActivity; any other context fails this cast.
        activity = (BaseActivity) c;
        this.rootView = rootView;
        bestNewText = (TextView)this.rootView.findViewById(R.id.layoutBookBestNew);
        recomText = (TextView)this.rootView.findViewById(R.id.layoutBookRecom);
        mineText = (TextView)this.rootView.findViewById(R.id.layoutBookMine);
        bestNewText.setOnClickListener(this);
        recomText.setOnClickListener(this);
        mineText.setOnClickListener(this);

        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch starts its activity and then records its event. An id that matches none of
        // the three does nothing.
        if (v.getId() == R.id.layoutBookBestNew) {
            openRecomSquare();
            StatsReporter.track("qd_C131", false);
        } else if (v.getId() == R.id.layoutBookRecom) {
            Intent intent = new Intent();
            intent.setClass(this.activity, AudioSquareActivity.class);
            activity.startActivity(intent);
            StatsReporter.track("qd_C140", false);
        } else if (v.getId() == R.id.layoutBookMine) {
            // This branch uses the activity's static start helper instead of building an Intent
            // here.
            HongBaoSquareActivity.start(activity);
            StatsReporter.track("qd_C_hongbao", false);
        }
    }

    private void openRecomSquare() {
        Intent intent = new Intent();
        intent.setClass(activity, QDRecomSquareActivity.class);
        activity.startActivity(intent);
    }
}
