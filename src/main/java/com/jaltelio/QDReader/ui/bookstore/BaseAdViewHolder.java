/*
 * Base for store ad rows. bind stores the data item and its list position, and subclasses draw it
 * in bindAd. Clicks go through openUrlWithTitle or openUrl, which parse the string as a Uri and
 * hand it to DeepLinkRouter with the row's context. Any exception from parsing or routing is
 * logged and swallowed, not thrown to the caller.
 */
package com.jaltelio.QDReader.ui.bookstore;

import android.net.Uri;
import android.view.View;

import com.jaltelio.QDReader.component.entity.BookGroupData;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.other.DeepLinkRouter;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

/**
 * @desc 活动广告基类
 */
public abstract class BaseAdViewHolder extends ItemViewHolder {
    protected String pageName;

    View rootView;
    public BaseAdViewHolder(View rootView, String pageName ) {
        super(rootView);
        this.rootView = rootView;
        this.pageName = pageName;
    }

    protected BookGroupData adItem;
    protected int position;
    /**
     * Only stores the item and position; nothing is drawn here, so callers run bind before bindAd,
     * which reads adItem.
     */
    public void bind(BookGroupData item, int position) {
        adItem = item;
        this.position = position;
    }

    public abstract void bindAd();

    /**
     * The title is passed along with the parsed Uri to DeepLinkRouter.routeWithGroup; failures
     * only reach the log.
     */
    protected void openUrlWithTitle(String url, String title) {
        try {
            DeepLinkRouter.routeWithGroup(rootView.getContext(), Uri.parse(url), title);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    protected void openUrl(String url) {
        try {
            DeepLinkRouter.handleUpdateConfig(rootView.getContext(), Uri.parse(url));
        } catch (Exception e) {
            Logger.exception(e);
        }

    }

}
