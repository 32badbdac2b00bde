/*
 * Shows one ad inside a white RelativeLayout that stays hidden until an ad is bound. A caller sets
 * the position key and then calls loadAdForType or loadAdByPosition. loadAdForType fetches a book
 * ad for the "newlastpage" or "newshowbook" positions. loadAdByPosition picks the matching entry
 * from the global ad list. On success, either path builds an AdInfo, passes it to bindAd and
 * reports the outcome to the StateListener. bindAd picks one of three layouts (text-and-image
 * card, tappable image, or trumpet text), and the shared clickListener handles close, download and
 * open. A close stores the current time under "ad_" plus the position, so loadAdForType skips that
 * position for the rest of the calendar day.
 */
package com.jaltelio.QDReader.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jaltelio.QDReader.component.api.BookStoreApi;
import com.jaltelio.QDReader.component.api.GlobalAdApi;
import com.jaltelio.QDReader.component.entity.AdInfo;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.imageloader.BitmapCallback;
import com.jaltelio.QDReader.framework.imageloader.ImageLoader;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.other.DeepLinkRouter;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.widget.QDScaleImageView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("NewApi")
public class AdView extends RelativeLayout {

    /**
     * Every constructor casts the Context to BaseActivity, so creating this view from any other
     * kind of Context throws ClassCastException.
     */
    BaseActivity activity;
    ImageView closeView;

    /**
     * Position key: it selects which request loadAdForType sends, which global entry matches
     * PositionMark, and it builds the "ad_" setting key and the "qd_AD_" event names.
     */
    String position;
    String title;
    String bubbleText;
    /**
     * Set when the user closes the ad. After that, both load methods return early for the lifetime
     * of this instance.
     */
    boolean closed = false;
    /**
     * Last bound ad; the default click branch reads it to open its link.
     */
    AdInfo adInfo;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (BaseActivity) context;
        initView();
    }

    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (BaseActivity) context;
        initView();
    }

    /**
     * Only this constructor sets position. The XML constructors leave it null until setPos runs,
     * and both load methods do nothing while it is null or empty.
     */
    public AdView(Context context, String position) {
        super(context);
        activity = (BaseActivity) context;
        this.position = position;
        initView();
    }

    /**
     * Builds the text-only layout. With an empty title the trumpet child is hidden, but this view
     * is still made visible.
     */
    private void showTrumpet(String title, String bubbleText) {
        TrumpetView trumpetView = new TrumpetView(getContext());
        if (!TextUtils.isEmpty(title)) {
            trumpetView.setText(title);
        } else {
            trumpetView.setVisibility(View.GONE);
        }
        addView(trumpetView);

        trumpetView.setTextOnClickListener(clickListener);
        setVisibility(View.VISIBLE);
    }

    public void setPos(String pos) {
        position = pos;
    }

    /**
     * Starts hidden. Visibility turns on only when bindAd has something to show, and for the image
     * layout only after the bitmap arrives.
     */
    private void initView() {
        setBackgroundColor(activity.getResources().getColor(R.color.white));
        setVisibility(View.GONE);
    }

    /**
     * Returns silently if the ad is closed, the position is empty, or the ad was closed earlier
     * today. For any position other than the two handled below, no request is made and the
     * listener is never called. The listener gets true only when the response JSON has Result 0.
     * It gets false for null JSON, a non-zero Result, or a network failure.
     */
    public void loadAdForType(long bookId, final StateListener listener) {
        if (closed || StringUtil.isEmpty(position))
            return;
        if (isAdShownToday())
            return;

        // The two branches send the same request and differ only in the position string passed
        // along.
        if (!StringUtil.isEmpty(position) && position.equals("newlastpage")) {
            BookStoreApi.fetchBookAd(activity, bookId, position, true, new HttpCallback() {
                @Override
                public void onSuccess(QDHttpResp qdHttpResp) {
                    JSONObject json = qdHttpResp.getJson();
                    if (json != null) {
                        if (json.optInt("Result", -1) == 0) {
                            // The AdInfo is built from the whole response with type code 2; the
                            // global-list path uses 3.
                            adInfo = new AdInfo(json, 2);
                            bindAd(adInfo);
                            listener.onStateChanged(true);
                        } else {
                            listener.onStateChanged(false);
                        }
                    } else {
                        listener.onStateChanged(false);
                    }

                }

                @Override
                public void onFailure(QDHttpResp reason) {
                    listener.onStateChanged(false);
                }
            });
        }
        if (!StringUtil.isEmpty(position) && position.equals("newshowbook")) {
            BookStoreApi.fetchBookAd(activity, bookId, position, true, new HttpCallback() {
                @Override
                public void onSuccess(QDHttpResp qdHttpResp) {
                    JSONObject json = qdHttpResp.getJson();
                    if (json != null) {
                        if (json.optInt("Result", -1) == 0) {
                            adInfo = new AdInfo(json, 2);
                            bindAd(adInfo);
                            listener.onStateChanged(true);
                        } else {
                            listener.onStateChanged(false);
                        }
                    } else {
                        listener.onStateChanged(false);
                    }
                }

                @Override
                public void onFailure(QDHttpResp reason) {
                    listener.onStateChanged(false);
                }
            });
        }
    }

    /**
     * Returns false without a request when closed or when position is empty, and true as soon as
     * the request is sent. The real outcome comes later through the listener. Unlike
     * loadAdForType, this method does not check the once-a-day close record.
     */
    public boolean loadAdByPosition(final StateListener listener) {
        if (closed || position == null || position.length() == 0)
            return false;

        GlobalAdApi.requestGlobalAd(activity, true, new HttpCallback() {
            @Override
            public void onSuccess(QDHttpResp qdHttpResp) {
                JSONObject json = qdHttpResp.getJson();
                if (json != null) {
                    int result = json.optInt("Result", -1);
                    if (result == 0) {
                        JSONArray data = json.optJSONArray("Data");
                        if (data != null && data.length() > 0) {
                            // Scans Data in order and keeps the first entry whose PositionMark
                            // equals position, ignoring case; for example, position "Top" matches
                            // "top".
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject then = data.optJSONObject(i);
                                if (position.equalsIgnoreCase(then.optString("PositionMark"))) {
                                    adInfo = new AdInfo(then, 3);
                                    break;
                                }
                            }
                        }
                        // If no entry matched, adInfo still holds any ad from an earlier call, and
                        // that ad is bound again.
                        if (adInfo != null) {
                            bindAd(adInfo);
                            listener.onStateChanged(true);
                        }
                    } else {
                        listener.onStateChanged(false);
                    }
                } else {
                    listener.onStateChanged(false);
                }
            }

            @Override
            public void onFailure(QDHttpResp reason) {
                listener.onStateChanged(false);
            }
        });
        return true;
    }

    /**
     * Clears the previous children, then chooses the layout by the first non-empty field. A
     * description gives the text-and-image card, otherwise adImage gives a full-width image with a
     * close icon, otherwise adText gives the trumpet. If all three are empty, nothing is added and
     * visibility stays as it was.
     */
    public void bindAd(AdInfo adInfo) {
        removeAllViews();
        if (adInfo != null) {
            this.adInfo = adInfo;
        }
        //普通式布局（文字＋图片）
        if (!StringUtil.isEmpty(adInfo.description)) {
            // Inflated with a null parent, so the MATCH_PARENT params passed to addView below
            // decide its size.
            View adCard = LayoutInflater.from(activity).inflate(R.layout.ad_text_img_down, null);

            bubbleText = adInfo.bubbleField;
            if (!TextUtils.isEmpty(bubbleText)) {
                ((TextView) adCard.findViewById(R.id.bubble)).setText(bubbleText);
            } else {
                adCard.findViewById(R.id.bubble).setVisibility(View.GONE);
            }

            TextView tvTitle = (TextView) adCard.findViewById(R.id.title);
            TextView tvDescription = (TextView) adCard.findViewById(R.id.description);
            View tvDownload = adCard.findViewById(R.id.download);

            tvTitle.setText(adInfo.adText);
            adCard.findViewById(R.id.close).setOnClickListener(clickListener);
            tvDescription.setText(adInfo.description);
            ImageView ivpic = (ImageView) adCard.findViewById(R.id.img);
            // The download button appears only when there is a downloadUrl, which is kept in the
            // button's tag for the click handler to read back.
            if (StringUtil.isEmpty(adInfo.downloadUrl)) {
                tvDownload.setVisibility(View.GONE);
            } else {
                tvDownload.setVisibility(View.VISIBLE);
                tvDownload.setTag(adInfo.downloadUrl);
                tvDownload.setOnClickListener(clickListener);
            }

            adCard.setOnClickListener(clickListener);

            String url = adInfo.adImage;

            ImageLoader.display(ivpic, url);

            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Id 0 is neither a close id nor the download id, so taps on the card body reach the
            // default branch, which logs the event and opens the ad link.
            adCard.setId(0);
            addView(adCard, lp);
            setVisibility(View.VISIBLE);
        } else if (!StringUtil.isEmpty(adInfo.adImage)) {

            final ViewFlipper viewFlipper = new ViewFlipper(activity);
            LayoutParams vflp = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            addView(viewFlipper, vflp);
            closeView = new ImageView(activity);
            closeView.setId(R.id.ad_view_close);
            closeView.setImageResource(R.drawable.cancel_icon);
            LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Places the close icon at the right edge, vertically centered over the flipper.
            closeParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            closeView.setPadding(10, 10, 10, 10);
            closeView.setOnClickListener(clickListener);
            addView(closeView, closeParams);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            final QDScaleImageView scaleImageView = new QDScaleImageView(activity);

            viewFlipper.addView(scaleImageView, lp);

            // Same id choice as the card: taps on the image go to the default branch and open the
            // ad link.
            scaleImageView.setId(0);
            scaleImageView.setOnClickListener(clickListener);
            String imageUrl = adInfo.adImage;
            // Passes the bitmap's pixel size, for example 720x180, to the scale view before
            // setting the bitmap, and only then shows this view. On a failed load nothing changes,
            // so a view that was hidden stays hidden.
            ImageLoader.downloadImage(getContext(), imageUrl, new BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    scaleImageView.setImageSize(bitmap.getWidth(), bitmap.getHeight());
                    scaleImageView.setImageBitmap(bitmap);
                    setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadFailed(Exception e) {

                }
            });
        } else if (!StringUtil.isEmpty(adInfo.adText)) {
            title = adInfo.adText;
            bubbleText = adInfo.bubbleField;
            showTrumpet(title, bubbleText);
        }
    }

    /**
     * Whether the ad at this position was closed earlier today.
     *
     * @return true if the stored close time falls on today's date
     */
    private boolean isAdShownToday() {
        // The stored value is epoch milliseconds, with "0" as the default when nothing was saved.
        // A non-numeric setting makes parseLong throw NumberFormatException.
        boolean shown = false;
        long last = Long.parseLong(QDConfig.getInstance()
                .GetSetting("ad_"
                        + position, "0"));
        if (last != 0) {
            // Compares calendar days in the default time zone. A close at 23:50 and a check at
            // 00:10 the next day give different dates, so the ad loads again.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date lastDate = new Date(last);
            Date nowDate = new Date(System.currentTimeMillis());
            if (sdf.format(lastDate).equals(sdf.format(nowDate))) {
                shown = true;
            }
        }
        return shown;
    }

    /**
     * Dispatches on the clicked view's id. Both close ids hide the ad and record the close,
     * download opens the URL, and every other id logs the event and opens the ad link.
     */
    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.close:
                case R.id.ad_view_close:
                    setVisibility(View.GONE);
                    closed = true;
                    // Saves the current time as the close time that isAdShownToday reads. The key
                    // is per position, so closing one position does not suppress the others.
                    QDConfig.getInstance().SetSetting("ad_" + position,
                            "" + System.currentTimeMillis());
                    break;
                case R.id.download:
                    Intent downloadIntent = new Intent();
                    downloadIntent.setAction(Intent.ACTION_VIEW);
                    // Reads the URL from the tag set in bindAd and hands it to whatever app
                    // handles ACTION_VIEW. The ad is then hidden without setting closed.
                    String url = (String) view.getTag();
                    ParamEntry urlParam = new ParamEntry(20161022, url);
                    StatsReporter.track("qd_AD_" + position, false, urlParam);
                    downloadIntent.setData(Uri.parse(url));
                    activity.startActivity(downloadIntent);
                    setVisibility(View.GONE);
                    break;
                default:
                    activity.logEvent("qd_AD_" + position, false);
                    if (adInfo != null) {
                        openAdLink(adInfo);
                    }
                    break;
            }
        }
    };


    /**
     * Routes actionUrl through DeepLinkRouter. When actionUrl is empty, a tap does nothing beyond
     * the logged event.
     */
    final void openAdLink(AdInfo adInfo) {
        if (!StringUtil.isEmpty(adInfo.actionUrl))
            DeepLinkRouter.handleUpdateConfig(activity, Uri.parse(adInfo.actionUrl));
    }
}
