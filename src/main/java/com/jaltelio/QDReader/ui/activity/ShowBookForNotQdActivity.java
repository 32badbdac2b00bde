/*
 * Shows a detail page for a BookListItem passed as the parcelable "ShowBookDetailItem", and closes
 * early when that extra is missing, null or has a negative bookId. The full-screen layout's
 * ShowBookForNotQdView is bound with this activity, and it calls back into setCoverImageUrl and
 * onScrollChanged. updateHeaderOffset moves the cover and blurred cover at half the scroll speed,
 * capped at length_100, and slides in a title bar once the scroll passes that cap. The back and
 * bottom buttons close the page.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.nineoldandroids.view.ViewHelper;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.imageloader.BitmapCallback;
import com.jaltelio.QDReader.framework.imageloader.ImageLoader;
import com.jaltelio.QDReader.framework.widget.customerview.OnScrollChangedListener;
import com.jaltelio.QDReader.framework.widget.customerview.QDScrollView;
import com.jaltelio.QDReader.ui.view.ShowBookForNotQdView;
import com.jaltelio.QDReader.ui.view.KeywordListener;

public class ShowBookForNotQdActivity extends BaseActivity implements View.OnClickListener,OnScrollChangedListener,KeywordListener {
    private BookListItem bookItem;
    private TextView titleView;
    private ImageView coverView;
    ImageView blurCoverView;
    /**
     * Stays null until the first non-empty setCoverImageUrl; only that first URL is used.
     */
    private String coverUrl;
    /**
     * Created in bindViews and reused by setCoverImageUrl, so both image loads reveal the blurred
     * cover.
     */
    private BitmapCallback coverCallback;
    private ShowBookForNotQdView contentView;

    public ShowBookForNotQdActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parseIntent may already have called finish; the isFinishing check then skips inflating
        // and binding views, which would otherwise read a null bookItem.
        parseIntent(getIntent());
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.showbook_activity_for_notqd);
        setFullScreen(true);
        bindViews();
        bindListeners();
        // Called with 0 to set the starting positions and hide the title before any scroll event.
        updateHeaderOffset(0);
    }

    @Override
    protected boolean shouldApplyStatusBar() {
        return true;
    }

    /**
     * A bookId of 0 is accepted; only negative ids and a null item close the page.
     */
    private void parseIntent(Intent intent) {
        if (intent == null || !intent.hasExtra("ShowBookDetailItem")) {
            finish();
            return;
        }
        bookItem = (BookListItem) intent.getParcelableExtra("ShowBookDetailItem");
        if (bookItem == null || bookItem.bookId < 0) {
            finish();
        }
    }

    private void bindViews() {
        LinearLayout titleBar = (LinearLayout) findViewById(R.id.layoutTitleBar);
        titleView = (TextView) findViewById(R.id.tvActivityTitle);
        coverView = (ImageView) findViewById(R.id.book_category_image);
        blurCoverView = (ImageView) findViewById(R.id.book_category_image_blur);
        // The blurred cover stays hidden until a cover bitmap loads.
        blurCoverView.setVisibility(View.INVISIBLE);

        // This runs before bindBook, so the view has not yet supplied a URL through
        // setCoverImageUrl.
        ImageLoader.displayWithCallback(coverView, coverUrl, ImageLoader.defaultConfig, coverCallback = new BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (blurCoverView != null) {
                    blurCoverView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadFailed(Exception e) {
            }
        });
        contentView = (ShowBookForNotQdView) findViewById(R.id.viewShowBookForNotQd);
        // This activity is passed twice, so the view can report scroll changes and the cover URL
        // back to it.
        contentView.bindBook(bookItem, this, this);
    }

    private void bindListeners() {
        findViewById(R.id.tvBackBtn).setOnClickListener(this);
        findViewById(R.id.tvBottomBtn).setOnClickListener(this);
    }

    @Override
    public void onScrollChanged(QDScrollView view, int l, int t, int oldl, int oldt) {
        updateHeaderOffset(t);
    }

    /**
     * Worked example, taking length_100 as 200 px and dp2px(50) as 150 px. At y=500 the cover
     * offset -250 is clamped to -200, and the title offset 150-(500-200)=-150 is clamped to 0. At
     * y=250 the cover moves -125, and the title sits at 150-50=100. The title therefore slides
     * from 150 to 0 as y goes from 200 to 350. Any y up to 200 hides it. y*0.5 is truncated toward
     * zero.
     */
    public void updateHeaderOffset(int y) {
        int translationY = -(int)(y * 0.5);
        int imageOffset = getResources().getDimensionPixelSize(R.dimen.length_100);
        if (-translationY > imageOffset) {
            translationY = -imageOffset;
            ViewHelper.setTranslationY(coverView, translationY);
            ViewHelper.setTranslationY(blurCoverView, translationY);
        } else {
            ViewHelper.setTranslationY(coverView, translationY);
            ViewHelper.setTranslationY(blurCoverView, translationY);
        }

        if (y > imageOffset) {
            int titleHeight = DensityUtil.dp2px(50.0F);
            int offset = (y - imageOffset);
            translationY = titleHeight - offset;
            if (translationY < 0) {
                translationY = 0;
            }
            if (translationY > titleHeight) {
                translationY = titleHeight;
            }
            Logger.d("y:" + y + ",translationY:" + translationY + ",height:" + titleHeight);
            ViewHelper.setTranslationY(titleView, translationY);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(bookItem.bookName);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Only the first call that finds coverUrl empty loads an image, and later URLs are ignored. An
     * empty url leaves coverUrl empty, so a later call can still set it.
     */
    @Override
    public void setCoverImageUrl(String url) {
        if (StringUtil.isEmpty(coverUrl)) {
            coverUrl = url;
            ImageLoader.displayWithCallback(coverView, coverUrl, ImageLoader.defaultConfig, coverCallback);
        }
    }

    /**
     * Both the back and bottom buttons only close the page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBackBtn:
            case R.id.tvBottomBtn:
                finish();
                break;
        }
    }

}
