/*
 * Shows one page of a timed sale session: a countdown label above a vertical book list. The list
 * has nested scrolling turned off, so scrolling is left to the enclosing NestedScrollView. The
 * session item must be set before initAdapter runs, because that is the only place the adapter is
 * given the item. setLeftTime formats whatever remaining time the caller passes, and notifyTimeUp
 * forwards to the listener if one is set.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.SessionInfo;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerView;
import com.jaltelio.QDReader.framework.widget.recyclerview.layoutmanager.SpeedLayoutManager;
import com.jaltelio.QDReader.ui.adapter.SecondKillBookAdapter;

public class SecondKillViewpagerItemView extends android.support.v4.widget.NestedScrollView {
    private SessionInfo item;
    private TextView leftTimeText;
    private QDRecyclerView recyclerView;
    private SecondKillBookAdapter adapter;
    private SecondKillListener listener;

    private int sId;
    private boolean started = false;
    private long endTime = 0;

    public SecondKillViewpagerItemView(Context context, SessionInfo secondKillItem) {
        super(context);
        setSecondKillItem(secondKillItem);
        initView();
        initAdapter();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_second_kill_viewpager_view, this, true);

        leftTimeText = (TextView) findViewById(R.id.secondKillLeftTime);
        recyclerView = (QDRecyclerView) findViewById(R.id.qdRecycleView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new SpeedLayoutManager(getContext(), LinearLayoutManager.VERTICAL));
    }

    /**
     * timeLeft is in milliseconds and split into hours, minutes and seconds; e.g. 3,723,000 gives
     * 01:02:03. Hours are not wrapped, so 90,000,000 gives 25:00:00, and zero or negative gives
     * 00:00:00.
     */
    final void setLeftTime(long timeLeft) {
        if (leftTimeText != null) {
            long hh = 0;
            long mm = 0;
            long ss = 0;
            if (timeLeft > 0) {
                hh = timeLeft / (1000 * 60 * 60);
                mm = (timeLeft % (1000 * 60 * 60)) / (1000 * 60);
                ss = ((timeLeft % (1000 * 60)) / 1000);
            }
            StringBuffer sb = new StringBuffer();

            // started picks the prefix label and comes from the item's ongoing flag being 1.
            if (started)
                sb.append(getContext().getResources().getString(R.string.ju_jie_shu));
            else
                sb.append(getContext().getResources().getString(R.string.ju_kai_shi));

            sb.append(" ").append(String.format("%02d:%02d:%02d", hh, mm, ss));
            leftTimeText.setText(sb.toString());
        }
    }


    public void setSecondKillItem(SessionInfo i) {
        item = i;
        // A null item leaves the previous started and endTime in place; a later call does not
        // reach the adapter, which keeps the item passed in initAdapter.
        if (item != null) {

            started = (item.ongoing == 1);
            endTime = item.sessionExtra;
        }
    }

    private void initAdapter() {
        adapter = new SecondKillBookAdapter(getContext());
        adapter.setSecondKillInfo(item);
        recyclerView.setAdapter(adapter);
    }

    public void setSId(int sId) {
        this.sId = sId;
    }

    public void notifyTimeUp() {
        if (listener != null) {
            listener.onFinish();
        }
    }
}
