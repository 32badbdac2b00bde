/*
 * Lays out a BookListModule's banners as ad tiles: banner type 5 spans the full screen width, and
 * other banners take half of it. Both widths come from the screen width at construction. The left
 * and right padding of half-width tiles alternates by position plus the offset given to
 * setItemCounter. Each bound tile hands its banner to AdHolder.setAd.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.view.View;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.entity.BannerItem;
import com.jaltelio.QDReader.component.entity.BookListModule;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.imageloader.ImageLoader;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.recombooklist.AdHolder;

public class SquareAdAdapter extends HeaderFooterAdapter {
    private BaseActivity activity;
    private BookListModule adData;
    private int halfItemWidth;
    /**
     * Offset added to the position before the left/right parity test; it stays 0 unless
     * setItemCounter is called.
     */
    private int itemCounter;
    private int itemWidth;
    private LayoutInflater layoutInflater;

    public SquareAdAdapter(BaseActivity baseActivity) {
        super(baseActivity);
        this.itemCounter = 0;
        this.activity = baseActivity;
        this.layoutInflater = LayoutInflater.from(this.activity);
        computeItemWidth();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected int getContentItemCount() {
        // No rows until data containing a banner list is set.
        return this.adData != null && this.adData.banners != null ? this.adData.banners.size() : 0;
    }

    public void setAdData(BookListModule bookListModule) {
        this.adData = bookListModule;
    }

    /**
     * Returns null when no data or banner list is set; an out-of-range position throws from
     * List.get.
     */
    private BannerItem getAdItem(int position) {
        if (this.adData == null || this.adData.banners == null) {
            return null;
        }
        return this.adData.banners.get(position);
    }

    public void setItemCounter(int count) {
        this.itemCounter = count;
    }

    @Override
    protected ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        return new AdHolder(this.inflater.inflate(R.layout.recom_booklist_square_ad, null), this.activity);
    }

    @Override
    protected void bindContentViewHolder(ViewHolder viewHolder, int position) {
        BannerItem adItem = getAdItem(position);
        AdHolder adHolder = (AdHolder) viewHolder;
        if (adItem == null) {
            // A missing banner hides the whole tile instead of binding content into it.
            adHolder.adLayout.setVisibility(View.GONE);
            return;
        }
        adHolder.adLayout.setVisibility(View.VISIBLE);
        ImageLoader.display(adHolder.adImage, adItem.imageUrl);
        // Every tile gets a minimum height of 85dp.
        adHolder.adImage.setMinimumHeight(DensityUtil.dp2px(85.0f));
        if (adItem.bannerType == 5) {
            // Full-width banners also take a position, which changes the left/right parity of
            // the half-width banners after them.
            adHolder.adImage.setMinimumWidth(this.itemWidth);
            adHolder.adImage.setPadding(DensityUtil.dp2px(5.0f), 0, DensityUtil.dp2px(5.0f), 0);
        } else {
            adHolder.adImage.setMinimumWidth(this.halfItemWidth);
            // Even count: left of a pair (5dp left, 1dp right). Odd count: right of a pair (3dp
            // left, 5dp right). Parity follows the position, offset by the value given to
            // setItemCounter.
            if ((this.itemCounter + position) % 2 == 0) {
                adHolder.adImage.setPadding(DensityUtil.dp2px(5.0f), 0, DensityUtil.dp2px(1.0f), 0);
            } else {
                adHolder.adImage.setPadding(DensityUtil.dp2px(3.0f), 0, DensityUtil.dp2px(5.0f), 0);
            }
        }
        adHolder.setAd(adItem);
    }

    private void computeItemWidth() {
        int width = AppConfig.getInstance().getScreenWidth();
        // Only reached when AppConfig reports no width; since the field is declared as
        // BaseActivity, this test only rules out a null activity.
        if (width <= 0 && (this.activity instanceof BaseActivity)) {
            width = this.activity.getWindowManager().getDefaultDisplay().getWidth();
        }
        this.itemWidth = width;
        // Integer division, so a 1081px width gives 540px half tiles.
        this.halfItemWidth = width / 2;
    }
}
