/*
 * Supplies the holder's pager with one ImageView per page over a virtually endless page range,
 * reusing item.comments cyclically. Each page shows the image at the comment's label and carries
 * the comment's value as its tag for the click listener.
 */
package com.jaltelio.QDReader.ui.freebook;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltelio.QDReader.component.entity.LabelValue;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;

class BannerPagerAdapter extends PagerAdapter {

    final BannerHolder holder;
    private int cachedCount = 0;

    BannerPagerAdapter(BannerHolder holder) {
        this.holder = holder;
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages let the pager start near the middle and scroll either way; the
        // count is zero when there are no comments.
        return (holder.item != null && holder.item.comments != null && holder.item.comments.size() > 0) ? Integer.MAX_VALUE : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the ImageView itself as the page key.
        return view.equals(obj);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = null;
        if (holder.item != null && holder.item.comments != null && holder.item.comments.size() > 0) {
            LabelValue targetBean = holder.item.comments.get(holder.toRealPosition(position));
            imageView = new ImageView(holder.viewPager.getContext());
            GlideLoaderUtil.loadImage(imageView, targetBean.label);
            imageView.setTag(targetBean.value);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(holder.clickListener);
            container.addView(imageView, 0);
        }
        // The result is null when no comments exist, matching a getCount of zero.
        return imageView;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void notifyDataSetChanged() {
        // The count is captured before the superclass call, which leads the pager to query
        // getItemPosition for its pages.
        cachedCount = getCount();
        super.notifyDataSetChanged();
    }

    // after a data change, report pages as gone so the pager rebuilds them
    @Override
    public int getItemPosition(Object object) {
        int result;
        if (cachedCount > 0) {
            cachedCount--;
            // -2 is PagerAdapter.POSITION_NONE. With comments present the counter starts at
            // Integer.MAX_VALUE; with none it is 0 and the default answer is used.
            result = -2;
        } else {
            result = super.getItemPosition(object);
        }
        return result;
    }
}
