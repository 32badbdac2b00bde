/*
 * Runs a two-page bookshelf screen: a pager holding a shelf view and a book-list view, a tab strip
 * that mirrors the pager, top buttons whose action depends on the current page, and a new-user
 * training overlay inflated from a stub. loadData is the central path. It records screenIndex,
 * moves the pager and tab through setScreenIndex, then loads the chosen page and shows or hides
 * the overlay. Tab clicks only move the pager, and the pager's page-selected callback calls
 * loadData when the page differs from screenIndex. A broadcast receiver registered in
 * onActivityCreated refreshes the shelf whenever it receives an action, and releaseResources
 * unregisters it.
 */
package com.jaltelio.QDReader.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.audiobook.constants.BroadcastActions;
import com.jaltelio.QDReader.component.api.TrainingCallback;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.QDSearchActivity;
import com.jaltelio.QDReader.ui.view.RecomMineLayout;
import com.jaltelio.QDReader.ui.view.bookshelfview.BookShelfNewUserTrainingView;
import com.jaltelio.QDReader.ui.view.bookshelfview.BookShelfView;
import com.jaltelio.QDReader.ui.widget.QDTabView;
import com.jaltelio.QDReader.ui.widget.TabViewClickListener;

import java.util.ArrayList;

/**
 * Bookshelf screen with two pages: index 0 is the shelf (BookShelfView) and index 1 is the book
 * list (RecomMineLayout). screenIndex drives the pager, the tab and the training overlay.
 */
public class BookShelfFragment extends BaseVisibleFragment implements View.OnClickListener, TabViewClickListener {

    private BaseActivity activity;
    private QDViewPager viewPager;
    private QDTabView tabView;
    private ImageView moreButton;
    private ImageView searchButton;
    /**
     * Current page, 0 for the shelf or 1 for the list; read by click, scroll, onResume and overlay
     * handling, and assigned only in loadData.
     */
    int screenIndex = 0;
    /**
     * Backing list for BookShelfPagerAdapter, which reads its size and items directly; initPages
     * fills it in page order, shelf first.
     */
    ArrayList<View> pageViews = new ArrayList<>();

    BookShelfView bookShelfView;
    private RecomMineLayout bookListView;
    private BookShelfPagerAdapter pagerAdapter;

    private View rootView;
    private ViewStub newUserStub;
    private BookShelfNewUserTrainingView newUserTrainingView;

    public BookShelfFragment() {
        // Never executed; only keeps a reference to Predicate.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.playStateChangedAction);
        // onDestroy does not unregister this receiver; only releaseResources does, so the owner
        // must call releaseResources to end the registration.
        activity.registerReceiver(bookShelfReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bookshelf_new,container,false);
        // The pages built in initViews need the activity, which onActivityCreated would set too late.
        activity = (BaseActivity) getActivity();
        initViews();
        // initViews must run first, because this call uses newUserStub, which initViews looks up.
        bindNewUserTrainingView();
        return rootView;
    }

    private void initViews() {
        viewPager = (QDViewPager) rootView.findViewById(R.id.mViewPager);
        moreButton = (ImageView) rootView.findViewById(R.id.mTopMoreBtn);
        searchButton = (ImageView) rootView.findViewById(R.id.mTopSearchBtn);
        tabView = (QDTabView) rootView.findViewById(R.id.ViewqTab);
        newUserStub = (ViewStub) rootView.findViewById(R.id.viewStubNewUser);
        tabView.setTabText(new String[]{getString(R.string.zuopin)
                , getString(R.string.shudan)});
        tabView.setTabTextSize(R.dimen.textsize_16);
        tabView.setSelectedColor(getResources().getColor(R.color.translucent_bg));
        tabView.setUnSelectedColor(getResources().getColor(R.color.translucent_bg));
        tabView.setSelectedTextColor(getResources().getColor(R.color.white));
        tabView.setUnselectedTextColor(getResources().getColor(R.color.tabview_red_percent_10));
        tabView.setTabBackground(getResources().getDrawable(R.drawable.tabview_bottom_line_selector));
        tabView.setHorizontalPadding(R.dimen.length_15);
        tabView.setOnTabViewClickListener(this);
        initPages();
        moreButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    private void bindNewUserTrainingView(){
        Logger.d("NewUserTraining","==== bindNewUserTrainingView. =====");

        // For users not flagged as free-reading, a visible overlay is finished and nothing is
        // inflated.
        if(!CloudConfig.getInstance().isFreeReadingUser()){
            Logger.d("NewUserTraining","     Old User.");
            if(isNewUserTrainingVisible()){
                newUserTrainingView.finishTraining();
            }
            return;
        }

        // A ViewStub can be inflated only once, so the inflated view is kept and the stub is used
        // only while newUserTrainingView is null.
        if(newUserTrainingView == null && newUserStub != null){
            newUserTrainingView = (BookShelfNewUserTrainingView) newUserStub.inflate();
        }

        if(newUserTrainingView != null){
            newUserTrainingView.resumeTraining();
            newUserTrainingView.onTrainingEvent(screenIndex);
            // onTrainingEvent receives screenIndex before visibility is set: the overlay is shown
            // on the shelf page and hidden on the list page.
            if(screenIndex == 0 && newUserTrainingView.getVisibility() != View.VISIBLE){
                newUserTrainingView.setVisibility(View.VISIBLE);
            }
            if(screenIndex == 1){
                newUserTrainingView.setVisibility(View.GONE);
            }
        }
    }

    private boolean isNewUserTrainingVisible(){
        return newUserTrainingView != null && newUserTrainingView.getVisibility() == View.VISIBLE;
    }

    public void releaseResources() {
        if (bookShelfView != null)
            bookShelfView.onDestroy();
        // Unregistering a receiver that is not registered throws IllegalArgumentException; it is
        // caught and logged here, so a repeated call only logs.
        try {
            if (activity != null && bookShelfReceiver != null) {
                activity.unregisterReceiver(bookShelfReceiver);
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        }

    }

    private void initPages() {
        bookShelfView = new BookShelfView(activity, this);
        pageViews.add(bookShelfView);
        bookListView = new RecomMineLayout(activity);
        pageViews.add(bookListView);
        // The adapter is created once and reused if initPages runs again.
        if (pagerAdapter == null) {
            pagerAdapter = new BookShelfPagerAdapter(this);
        }
        viewPager.setAdapter(pagerAdapter);

        // Loads the starting page (0 on first build). The page listener is added below,
        // afterwards, so this call cannot re-enter through onPageSelected.
        loadData(screenIndex, 0);

        viewPager.addOnPageChangeListener(new QDViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                BookShelfFragment.this.onPageScrolled(position);
            }

            @Override
            public void onPageSelected(int position) {
                // Skips a reload when loadData itself moved the pager, since loadData stores the
                // new index before it calls setCurrentItem.
                if (position != screenIndex)
                    loadData(position, 0);
            }
        });
    }

    /**
     * pagerIndex is passed to the shelf view as its load mode and is ignored for page 1. Example:
     * loadData(1, 0) stores 1, selects pager item and tab 1, reports the list page, hides the
     * overlay and reloads the list.
     */
    public void loadData(int screenIndex, int pagerIndex) {
        // Logs the previous index, because the field is assigned on the next line.
        Logger.d("BookShelfFragmentNew loadData mScreenIndex:" + this.screenIndex);
        this.screenIndex = screenIndex;
        setScreenIndex(this.screenIndex);
        if (this.screenIndex == 0) {
            if (bookShelfView != null)
                bookShelfView.setLoadMode(pagerIndex);

            if(isNewUserTrainingVisible()){
                newUserTrainingView.onTrainingEvent(this.screenIndex);
            }

            // A free-reading user's existing overlay is shown again on return to the shelf; the
            // overlay is inflated only in bindNewUserTrainingView, not here.
            if(newUserTrainingView != null && CloudConfig.getInstance().isFreeReadingUser()
                    && newUserTrainingView.getVisibility() != View.VISIBLE){
                newUserTrainingView.setVisibility(View.VISIBLE);
            }
        }
        else {
            if(newUserTrainingView != null){
                newUserTrainingView.setVisibility(View.GONE);
            }
            if (bookListView != null) {
                bookListView.loadMineData(true, true);
            }
        }
    }

    private void setScreenIndex(int index) {
        // When called before the views exist, this builds the layout without a parent and runs
        // initViews. initViews reaches loadData again through initPages, and by then viewPager is
        // set.
        if (viewPager == null || tabView == null) {
            if (rootView == null) {
                rootView = LayoutInflater.from(activity).inflate(R.layout.bookshelf_new, null, false);
            }
            initViews();
        }
        viewPager.setCurrentItem(index);
        tabView.setSelectedTab(index);
        trackPage(index);
    }

    private void trackPage(int index) {
        // Only the list page, index 1, reports a page event; index 0 reports nothing.
        switch (index) {
            case 1:
                StatsReporter.track("qd_P_ShelfList",false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mTopMoreBtn) {
            // The more button opens the current page's own menu; only the list case records a
            // stats event.
            if (screenIndex == 0) {
                if (bookShelfView != null)
                    bookShelfView.showPopupMenu(moreButton);
            } else {
                StatsReporter.track("qd_A71",false);
                if (bookListView != null)
                    bookListView.showMenu(moreButton);
            }
        } else if (id == R.id.mTopSearchBtn) {
            Intent intent = new Intent(activity, QDSearchActivity.class);
            activity.startActivity(intent);
            activity.logEvent(activity.getString(R.string.qd_A05),false);
        }
    }

    @Override
    public void onTabClick(View view, int pos) {
        // The pager change then reaches onPageSelected, which calls loadData.
        viewPager.setCurrentItem(pos);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bookShelfView != null)
            bookShelfView.onDestroy();
    }

    public void onBookShelfRefresh(int loadModel) {
        if (bookShelfView != null)
            bookShelfView.refreshShelf(loadModel);

        // A free-reading user with no overlay yet gets one bound; otherwise, a visible overlay is
        // told the current page.
        if (newUserTrainingView == null && CloudConfig.getInstance().isFreeReadingUser()) {
            bindNewUserTrainingView();
        } else if (isNewUserTrainingVisible()) {
            newUserTrainingView.onTrainingEvent(this.screenIndex);
        }
    }

    private BroadcastReceiver bookShelfReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any non-null action triggers a refresh with load mode 0, followed by onRefreshStop
            // on the shelf.
            if (intent.getAction() == null)
                return;
            onBookShelfRefresh(0);
            if (bookShelfView != null)
                bookShelfView.onRefreshStop();
        }
    };

    /**
     * pos is the pager position reported while scrolling. It goes to whichever page screenIndex
     * names, not to the page at pos.
     */
    public void onPageScrolled(int pos) {
            if (screenIndex == 0 && bookShelfView != null) {
                bookShelfView.setEmptyState(pos);
            } else if (screenIndex == 1 && bookListView != null) {
                bookListView.setEmptyState(pos);
            }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bookShelfView != null) {
            bookShelfView.onPageVisible(true);
        }
        // The list reloads every time onResume() runs while page 1 is current.
        if (screenIndex == 1 && bookListView != null) {
            bookListView.loadMineData(true, true);
        }
    }

    public void stopEditMode() {
        if (bookShelfView != null) {
            bookShelfView.onPageVisible(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bookShelfView != null) {
            bookShelfView.onPause();
        }
    }

    public int getScreenIndex() {
        return  screenIndex;
    }

    /**
     * Null until bindNewUserTrainingView has inflated the overlay stub.
     */
    public TrainingCallback getNewUserTrainingView(){
        return newUserTrainingView;
    }

    public void onCloudConfigUpdated(){
        Logger.d("NewUserTraining","Cloud Config has been updated.");
        bindNewUserTrainingView();
    }

    public void onAutoUpdate(){
        Logger.d("NewUserTraining","Auto Update.");
        // The setting defaults to "0", and any other stored value turns the reminder on. When the
        // reminder is on for a free-reading user, an existing overlay gets the static
        // autoShowTraining flag, shared by all instances, and the current page. Otherwise, a
        // visible overlay is finished.
        boolean alertNewUserTraining = !"0".equals(QDConfig.getInstance().GetSetting("NewUserTrainingRemindNextDay", "0"));
        if(alertNewUserTraining && CloudConfig.getInstance().isFreeReadingUser()){
            if(newUserTrainingView != null){
                BookShelfNewUserTrainingView.autoShowTraining = true;
                newUserTrainingView.onTrainingEvent(this.screenIndex);
            }
        }else if(isNewUserTrainingVisible()){
            newUserTrainingView.finishTraining();
        }
    }

    public void resetBookShelf() {
        // Runs the same steps as the broadcast receiver's onReceive, but as a direct call.
        onBookShelfRefresh(0);
        if (bookShelfView != null)
            bookShelfView.onRefreshStop();
    }
}
