/*
 * Feeds the banner ViewPager an endless row of image pages built from the host's labels, and maps
 * each virtual position back to a label through the host. Each page is an ImageView that carries
 * its label's value as its tag and uses the host's click listener, so a click can read its target
 * from the view.
 */
package com.jaltelio.QDReader.ui.bookstore;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltelio.QDReader.component.entity.LabelValue;
import com.jaltelio.QDReader.framework.imageloader.ImageLoader;

class BannerAdapter extends PagerAdapter {
    BannerHolder host;

    private int pendingRemoveCount = 0;

    BannerAdapter(BannerHolder host) {
        this.host = host;
    }

    @Override
    public int getCount() {
        // Any label makes the pager virtually endless, and no labels leaves it empty.
        if ((host.adItem == null) || (host.adItem.labels == null) || (host.adItem.labels.size() <= 0))
            return 0;
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int realPosition) {
        ImageView imageView = null;
        // With a count of 0 the pager asks for no pages, so this branch normally always finds
        // labels.
        if ((host.adItem != null) && (host.adItem.labels != null) && (host.adItem.labels.size() > 0)) {
            LabelValue item = host.adItem.labels.get(host.toRealPosition(realPosition));
            imageView = new ImageView(host.viewPager.getContext());
            ImageLoader.display(imageView, item.label);
            imageView.setTag(item.value);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(host.bannerClickListener);
            // The page must be inside the container when it is returned, since isViewFromObject
            // compares the container's children with the returned object.
            container.addView(imageView, 0);
        }
        return imageView;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    // After a data change, existing pages report POSITION_NONE so they get recreated.
    @Override
    public void notifyDataSetChanged() {
        // With labels present this is Integer.MAX_VALUE, so in practice every page queried after a
        // change reports POSITION_NONE and is rebuilt; with no labels it is 0.
        pendingRemoveCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (pendingRemoveCount > 0) {
            --pendingRemoveCount;
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }
}
