/*
 * Hosts three pages (an ImageScanView, an ImageGridView and a ClipImageView) in a
 * QDNoScrollViewPager and opens on the page index given by the launching intent. onCreate reads
 * the PageIndex, FilePath and Type extras before initPages builds the pager, and stores a
 * non-empty FilePath as the description. When a page is selected it receives onDone() if it
 * implements CompletionCallback. Caption, description and image paths are plain get/set
 * properties.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.viewpager.QDNoScrollViewPager;
import com.jaltelio.QDReader.other.CompletionCallback;
import com.jaltelio.QDReader.ui.adapter.ViewPagerPageAdapter;
import com.jaltelio.QDReader.ui.widget.ClipImageView;
import com.jaltelio.QDReader.ui.widget.ImageGridView;
import com.jaltelio.QDReader.ui.widget.ImageScanView;

import java.util.ArrayList;
import java.util.List;

public class ImageScanActivity extends BaseActivity {

    private QDNoScrollViewPager viewPager;
    private ViewPagerPageAdapter pagerAdapter;
    /**
     * Pages in pager order: 0 scan, 1 grid, 2 clip. onPageSelected looks up the selected position
     * in this list.
     */
    ArrayList<View> pageViews;

    private String caption;
    private String description;
    private int pageIndex = 0;
    private List<String> imagePaths;
    private ImageGridView infoView;
    private ImageScanView scanView;
    private ClipImageView clipView;
    private String filePath = "";
    /**
     * Read from the "Type" extra in onCreate, and 0 when that extra is absent.
     */
    public int type = 0;

    public ImageScanActivity() {
        if (false) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_mobile_activity);

        viewPager = (QDNoScrollViewPager) findViewById(R.id.mViewPager);

        Intent intent = getIntent();
        // Each extra is read only when present, so otherwise the field defaults above stay in
        // place.
        if (intent != null && intent.hasExtra("PageIndex")) {
            pageIndex = intent.getIntExtra("PageIndex", 0);
        }
        if (intent != null && intent.hasExtra("FilePath")) {
            filePath = intent.getStringExtra("FilePath");
        }
        if (intent != null && intent.hasExtra("Type")) {
            type = intent.getIntExtra("Type", 0);
        }
        // An empty or missing FilePath leaves description null.
        if (!TextUtils.isEmpty(filePath)) {
            setDescription(filePath);
        }
        initPages();
        // Must follow initPages, which gives the pager its adapter. ViewPager clamps an
        // out-of-range index into 0..2.
        setCurrentPage(pageIndex);

    }

    private void initPages() {
        pageViews = new ArrayList<View>();

        scanView = new ImageScanView(this);
        // The scan page gets onDone as soon as it is built. The other pages get it only through
        // onPageSelected, and only if they implement CompletionCallback.
        scanView.onDone();
        pageViews.add(scanView);


        infoView = new ImageGridView(this);
        pageViews.add(infoView);

        clipView = new ClipImageView(this);
        pageViews.add(clipView);

        pagerAdapter = new ViewPagerPageAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            {
                if (false) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int index) {
                View view = pageViews.get(index);
                // Pages that do not implement CompletionCallback are left alone when selected.
                if (view instanceof CompletionCallback) {
                    CompletionCallback callback = (CompletionCallback) view;
                    callback.onDone();
                }
            }
        });

    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public void setCurrentPage(int pageIndex) {
        // Scrolls with animation rather than jumping straight to the page.
        viewPager.setCurrentItem(pageIndex, true);
    }

    @Override
    protected boolean shouldApplyStatusBar() {
        return true;
    }

}
