/*
 * Shows a square of banner ads in a horizontal recycler under a title bar whose three text links
 * each log a stats event and start a book-list activity. Callers set the module with
 * setSquareData, then bindSquare builds a two-column grid from its banner count, and showSquare
 * hands the same module to a SquareAdAdapter. The span lookup reads squareData only when the grid
 * lays out, so the module must stay set and hold a banner for every position shown.
 */
package com.jaltelio.QDReader.ui.recombooklist;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookListModule;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.adapter.SquareAdAdapter;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.QDBookListLabelActivity;
import com.jaltelio.QDReader.ui.activity.QDBookListLastWeekDetailActivity;
import com.jaltelio.QDReader.ui.activity.RecomBookListWholeActivity;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;
import com.jaltelio.QDReader.ui.widget.QDHorizontalRecyclerView;

public class BookSquareHolder extends ItemViewHolder implements View.OnClickListener {
    public QDHorizontalRecyclerView adRecycler;
    public View gapView;
    public TextView latestView;
    public TextView actionView;
    public TextView tagView;
    private View titleView;
    /**
     * Shared by the grid's span lookup and the adapter, and read lazily by the lookup, so a later
     * setSquareData call changes what an already installed lookup sees.
     */
    BookListModule squareData;
    private BaseActivity activity;
    private SquareAdAdapter adapter;

    public BookSquareHolder(Context context, View view) {
        super(view);
        this.activity = (BaseActivity) context;
        this.adRecycler = (QDHorizontalRecyclerView) view.findViewById(R.id.viewSquareAd);
        this.gapView = view.findViewById(R.id.layoutGap);
        this.titleView = view.findViewById(R.id.viewSqaureTitle);
        this.latestView = (TextView) this.titleView.findViewById(R.id.txvForLatest);
        this.latestView.setOnClickListener(this);
        this.actionView = (TextView) this.titleView.findViewById(R.id.txvForAction);
        this.actionView.setOnClickListener(this);
        this.tagView = (TextView) this.titleView.findViewById(R.id.txvForBiaoqian);
        this.tagView.setOnClickListener(this);
        // never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void setSquareData(BookListModule data) {
        this.squareData = data;
    }

    /**
     * Does nothing while no module is set; with an empty banner list the loop body never runs and
     * no layout manager is installed by this call.
     */
    public void bindSquare() {
        if(this.squareData != null) {
            this.setGridLayout(this.squareData.banners.size());
        }

    }

    /**
     * Creates the adapter on first use and reuses it afterwards; setItemCounter(0) runs on both
     * paths.
     */
    public void showSquare() {
        if(this.adapter == null) {
            this.adapter = new SquareAdAdapter(this.activity);
            this.adapter.setAdData(this.squareData);
            this.adRecycler.setAdapter(this.adapter);
        } else {
            this.adapter.setAdData(this.squareData);
            this.adapter.notifyDataSetChanged();
        }

        this.adapter.setItemCounter(0);
    }

    /**
     * Builds a grid of two spans per row; each pass installs a fresh lookup on the same manager
     * and sets it again, so only the lookup from the last pass stays active.
     */
    private void setGridLayout(int itemCount) {
        GridLayoutManager layoutManager = new GridLayoutManager(this.activity, 2);

        for(int i = 0; i < itemCount; ++i) {
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                {
                    // never runs; only keeps a reference to Predicate
                    if (Boolean.FALSE) {
                        System.out.println(Predicate.class);
                    }
                }

                // Example: for banners of types 5, 1, 1 the first takes both spans of its row and
                // the next two share the following row.
                @Override
                public int getSpanSize(int position) {
                    // items of type 5 take the whole row
                    return squareData.banners.get(position).bannerType == 5?2:1;
                }
            });
            this.adRecycler.setLayoutManager(layoutManager);
        }

    }

    @Override
    public void onClick(View v) {
        // Each link logs its own stats event; the latest-list link logs after starting its
        // activity, the other two before.
        switch(v.getId()) {
            case R.id.txvForLatest :
                this.openLatestList();
                StatsReporter.track("qd_Q46", false);
                break;
            case R.id.txvForAction :
                StatsReporter.track("qd_Q47", false);
                this.openActionList();
                break;
            case R.id.txvForBiaoqian :
                StatsReporter.track("qd_Q48", false);
                this.openTagList();
        }

    }

    /**
     * Starts its target with no extras, as do the other two link handlers.
     */
    private void openLatestList() {
        Intent intent = new Intent(this.activity, RecomBookListWholeActivity.class);
        this.activity.startActivity(intent);
    }

    private void openActionList() {
        Intent intent = new Intent();
        intent.setClass(this.activity, QDBookListLastWeekDetailActivity.class);
        this.activity.startActivity(intent);
    }

    private void openTagList() {
        Intent intent = new Intent();
        intent.setClass(this.activity, QDBookListLabelActivity.class);
        this.activity.startActivity(intent);
    }
}
