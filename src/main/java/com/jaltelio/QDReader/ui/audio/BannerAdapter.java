/*
 * Supplies pages for an endless banner carousel: getCount reports Integer.MAX_VALUE whenever the
 * section has tags, and the holder's toRealPosition folds each page index back to a tag. Each page
 * is a new ImageView tagged with its AdItem, so the shared click listener can read that item.
 * notifyDataSetChanged and getItemPosition work together so that pages rebuild after new data
 * arrives.
 */
package com.jaltelio.QDReader.ui.audio;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltelio.QDReader.component.entity.AdItem;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.imageloader.ImageLoader;

class BannerAdapter extends PagerAdapter {
    final BannerHolder holder;
    private int cachedCount = 0;

    BannerAdapter(BannerHolder holder) {
        this.holder = holder;
    }

    @Override
    public int getCount() {
        return holder.group != null && holder.group.getTags() != null && holder.group.getTags().size() > 0
                ? Integer.MAX_VALUE : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = null;
        if (holder.group != null && holder.group.getTags() != null && holder.group.getTags().size() > 0) {
            // With 3 tags, for example, page 30000 maps to 30000 % 3 = 0, the first tag.
            AdItem adItem = (AdItem) holder.group.getTags().get(holder.toRealPosition(position));//轮播数据
            imageView = new ImageView(holder.viewPager.getContext());
            Logger.d("adurl:" + adItem.getImageUrl());
            ImageLoader.display(imageView, adItem.getImageUrl());
            imageView.setTag(adItem);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(holder.itemClickListener);
            container.addView(imageView, 0);
        }

        return imageView;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }


    @Override
    public void notifyDataSetChanged() {
        cachedCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // After a notify, each call uses up one unit of cachedCount and reports POSITION_NONE, so
        // pages already shown are destroyed and recreated from the new tags.
        if (cachedCount > 0) {
            cachedCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}
