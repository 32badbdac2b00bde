/*
 * Serves as the pull-to-refresh header of the bookshelf's MaterialRefreshLayout, changing icon and
 * text with pull distance. The state field records the last callback: 0 after attach, 3 while
 * pulling, 5 once refreshing, 2 at begin and 1 on completion. onRefreshing acts only straight
 * after a pull, and onComplete reports to the listener only after such a refresh. Pulling far
 * enough sets showMore; if the header view is then hidden, the refresh ends at once instead of
 * spinning, and the listener learns of it through setRefreshingFromTask.
 */
package com.jaltelio.QDReader.ui.view.bookshelfview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.MaterialHeaderView;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.MaterialRefreshLayout;

/**
 * 书架下拉刷新头部View，下拉时根据距离显示不同文字
 */
public class BookShelfLoadingView extends MaterialHeaderView {
    private ImageView loadingImage;
    private TextView loadingText;
    /**
     * Stays -1 until the view is attached to a window.
     */
    private int state = -1;
    private ValueAnimator rotateAnimator;
    private BookShelfStateListener completeCallback;

    /**
     * Set when the last pull went past 1.4; read by onRefreshing, onComplete and isShowMore.
     */
    private boolean showMore = false;

    public BookShelfLoadingView(Context context) {
        super(context);
        initView(context);
        // Set in every constructor after the layout is inflated.
        useDefaultStyle = false;
    }

    public BookShelfLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        useDefaultStyle = false;
    }

    public BookShelfLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        useDefaultStyle = false;
    }

    private void initView(Context context) {
        // Inflated and attached directly to this view.
        View view = LayoutInflater.from(context).inflate(R.layout.view_bookshelf_loading, this,true);
        loadingImage = (ImageView) view.findViewById(R.id.ivLoading);
        loadingText = (TextView) view.findViewById(R.id.tvLoadingTxt);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.state = 0;
    }

    @Override
    public void onComplete(MaterialRefreshLayout materialRefreshLayout) {
        // The listener is told only when the refresh got as far as onRefreshing, passing whether
        // it was a show-more pull.
        if (this.state == 5) {
            if (completeCallback != null)
                completeCallback.setRefreshingFromTask(showMore);
        }
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            // Stops the endlessly repeating spinner started in onRefreshing.
            rotateAnimator.end();
        }

        this.state = 1;
    }

    @Override
    public void onBegin(MaterialRefreshLayout materialRefreshLayout) {
        this.state = 2;
    }

    @Override
    public void onPull(MaterialRefreshLayout materialRefreshLayout, float percent) {
        state = 3;
        showMore = false;
        loadingImage.setImageResource(R.drawable.v680_icon_pull);
        // Pull percent picks the text: above 0 up to 1 shows the pull text, up to 1.4 the release
        // text, beyond that showMore is set, e.g. 1.2 shows the release text and 1.5 sets
        // showMore.
        if (0 < percent && percent <= 1) {
            loadingText.setText(getText(R.string.xiala_shuaxin));
        } else if (percent <= 1.4f) {
            loadingText.setText(getText(R.string.songshou_shuaxin));
        } else {
            //头部隐藏时才显示查看更多的文字
            if(isHeaderHidden()) {
                loadingText.setText(getText(R.string.chakangengduo));
            }
            showMore = true;
        }
    }

    @Override
    public void onRefreshing(MaterialRefreshLayout materialRefreshLayout) {
        // Acts only if the last callback was onPull, so a refresh not preceded by a pull does
        // nothing here.
        if (this.state == 3) {
            if (completeCallback != null) {
                completeCallback.onDataReady();
            }
            Logger.d("BookShelfLoadingView","onRefreshing");
            boolean hideStatusBar = isHeaderHidden();
            // Pulled past the show-more threshold with the header hidden: the refresh ends at once
            // with no spinner; the parent is cast to MaterialRefreshLayout here.
            if(showMore && hideStatusBar){ //刷新跳转
                ((MaterialRefreshLayout)getParent()).finishRefresh();
                StatsReporter.track("qd_A111", false);
            } else {
                loadingImage.setImageResource(R.drawable.v680_icon_refresh);
                loadingText.setText(getText(R.string.jiazaizhong_shenglue));
                if (rotateAnimator == null) {
                    // Built once; spins a full turn every 700ms and repeats until onComplete ends
                    // it.
                    rotateAnimator = ObjectAnimator.ofFloat(loadingImage,"rotation",0,360);
                    rotateAnimator.setDuration(700);
                    rotateAnimator.setRepeatCount(-1);
                }
                rotateAnimator.start();
                if(!showMore) {
                    // A normal pull tracks a different event depending on whether the header is
                    // hidden; a show-more pull with the header shown tracks the same event as a
                    // normal pull with the header shown.
                    StatsReporter.track(hideStatusBar ? "qd_A110" : "qd_A112", false);
                } else {
                    StatsReporter.track("qd_A112", false);
                }
            }
            this.state = 5;
        }
    }

    private boolean isHeaderHidden(){
        ViewParent viewParent = getParent();
        boolean isHeaderHidden = false;
        if (viewParent instanceof View){
            // The header is looked up among the parent's descendants; if it is not found it counts
            // as shown.
            View headerView = ((View) viewParent).findViewById(R.id.headerView);
            isHeaderHidden = headerView != null && headerView.getVisibility() != VISIBLE;
        }
        return isHeaderHidden;
    }

    private String getText(int res){
        // Returns an empty string when no resources are available.
        return getResources() == null ? "" : getResources().getString(res);
    }

    public void setCompleteCallBack(BookShelfStateListener completeCallBack) {
        this.completeCallback = completeCallBack;
    }

    public boolean isShowMore(){
        return showMore;
    }
}
