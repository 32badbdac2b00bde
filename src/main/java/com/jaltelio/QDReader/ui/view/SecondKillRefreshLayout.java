package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.component.entity.SessionInfo;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.SecondKillActivity;
import com.jaltelio.QDReader.ui.adapter.ViewPagerPageAdapter;
import com.jaltelio.QDReader.ui.presenter.SecondKillPresenter;
import com.jaltelio.QDReader.ui.view2.ISecondKillPresenter;
import com.jaltelio.QDReader.ui.view2.SecondKillView;
import com.jaltelio.QDReader.ui.widget.QDViewPagerSecondKillTabView;
import com.jaltelio.QDReader.ui.widget.SecondKillViewpagerItemView;
import com.jaltelio.QDReader.ui.widget.TabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One gender page of the seckill screen (sId 0 boy, 1 girl): a tab per session ("time#title")
 * over a pager of session book lists, loaded through SecondKillPresenter. The context must be a
 * SecondKillActivity, which takes the list title.
 */
public class SecondKillRefreshLayout extends LinearLayout implements SecondKillView, TabSelectListener {
    private final SecondKillActivity activity;
    private final QDViewPagerSecondKillTabView tabView;
    private final ViewPager viewPager;
    private final TextView emptyView;
    private ISecondKillPresenter presenter;
    private final ArrayList<View> pages = new ArrayList<View>();
    private int sId;
    private boolean loaded;

    public SecondKillRefreshLayout(Context context) {
        super(context);
        activity = (SecondKillActivity) context;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.second_kill_refresh_layout, this, true);
        tabView = (QDViewPagerSecondKillTabView) findViewById(R.id.secondKillTab);
        viewPager = (ViewPager) findViewById(R.id.secondKillPager);
        emptyView = (TextView) findViewById(R.id.secondKillEmpty);
        // Attaching calls setPresenter with the new presenter.
        new SecondKillPresenter(context, this);
    }

    @Override
    public void setPresenter(ISecondKillPresenter presenter) {
        this.presenter = presenter;
    }

    public void setSId(int sId) {
        this.sId = sId;
    }

    /**
     * Requests this gender's sessions; isRefresh is handed to the presenter.
     */
    public void setRefreshingInternal(boolean isRefresh) {
        if (presenter != null) {
            presenter.loadSessions(sId, isRefresh, false);
        }
    }

    /**
     * Called when the screen resumes: a page loaded before is requested again, since reading a
     * book changes the session states.
     */
    public void initView() {
        if (loaded) {
            setRefreshingInternal(true);
        }
    }

    /**
     * Shows the empty text while no session is loaded.
     */
    public void updateEmptyView() {
        emptyView.setVisibility(pages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Called when the screen is destroyed: the presenter lets go of this view and drops its
     * pending posts.
     */
    public void initScrollListener() {
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void showSessions(List<SessionInfo> sessions) {
        loaded = true;
        pages.clear();
        ArrayList<String> titles = new ArrayList<String>();
        int current = 0;
        for (int i = 0; i < sessions.size(); i++) {
            SessionInfo session = sessions.get(i);
            SecondKillViewpagerItemView page = new SecondKillViewpagerItemView(getContext(), session);
            page.setSId(sId);
            pages.add(page);
            titles.add(session.sessionTitle);
            // The running session is shown first.
            if (session.ongoing == 1) {
                current = i;
            }
        }
        ViewPagerPageAdapter adapter = new ViewPagerPageAdapter(pages);
        adapter.setTitles(titles);
        viewPager.setAdapter(adapter);
        tabView.bind(this, 0, viewPager);
        viewPager.setCurrentItem(current);
        updateEmptyView();
    }

    @Override
    public void showResponseError(QDHttpResp response) {
        showError(response.getErrorMessage());
    }

    @Override
    public void showError(String message) {
        updateEmptyView();
        if (!TextUtils.isEmpty(message)) {
            QDToast.show(getContext(), message, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void showTitle(String message) {
        if (!TextUtils.isEmpty(message)) {
            activity.setTitle(message);
        }
    }

    /**
     * The tab strip moves the pager itself; this page needs no tab callbacks.
     */
    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onTabSelected(int position) {
    }

    @Override
    public void onSelectOffset(int position, float positionOffset) {
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }
}
