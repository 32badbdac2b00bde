/*
 * Shows gifts in the live room: multi-click gifts go to a layout that reports two channels, and a
 * full-screen gift plays in a transparent, non-touchable WebView with a sender banner.
 * receiveWholeScreenGift stores the gift in showData and posts a show message to mHandler after
 * 500 ms. handleMessage fills the banner, loads the gift page and schedules a hide message, which
 * hides both views and releases the big-gift channel. presetBigGift takes the page URL and display
 * time from the live gift list and preloads the page; isPreload makes the first page finish after
 * that skip showing the banner. onDestroy drops pending messages and removes the WebView.
 */
package com.qq.reader.liveshow.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.inject.ICtrlPositionCallback;
import com.qq.reader.liveshow.model.CurLiveInfo;
import com.qq.reader.liveshow.model.filter.MessagePool.IMessagePoolEntity;
import com.qq.reader.liveshow.model.im.message.impl.GiftMessageEntity;
import com.qq.reader.liveshow.model.im.viewdata.GiftItem;
import com.qq.reader.liveshow.presenters.LiveGiftHelper;
import com.qq.reader.liveshow.presenters.LivePresenter;
import com.qq.reader.liveshow.presenters.LivePresenterDispatch;
import com.qq.reader.liveshow.presenters.contract.LiveGiftContract;
import com.qq.reader.liveshow.utils.SxbLog;
import com.qq.reader.liveshow.utils.UIUtils;
import com.qq.reader.liveshow.utils.UserCardHelper;
import com.qq.reader.liveshow.views.customviews.FixedWebView;
import com.qq.reader.liveshow.views.customviews.MultiClickGiftLayout;

/**
 * 直播礼物窗口
 */
public class LiveGiftProxy implements Handler.Callback, LiveGiftContract.LiveGiftView {

    private static final String TAG = "Proxy";

    // view
    /** 多击送礼窗口View  **/
    private MultiClickGiftLayout mMultiGiftLayout;
    /** 全屏普通礼物的回显View **/
    View mBigGiftLayout;
    /** 全屏普通礼物发送者昵称View **/
    private TextView mBigGiftSender;
    private TextView mBigGiftContent;
    private ImageView mBigGiftIcon;
    /** 全屏播放动画的webview **/
    private FixedWebView mWebView;


    // data
    /** 全屏礼物默认展示时长 **/
    private final long DEFAULT_BIG_GIFT_TIME = 6500;

    /**
     * Stays empty until presetBigGift finds a type-2 gift; the show message loads whatever this
     * holds.
     */
    private String mBigGiftUrl = "";
    /**
     * Display time in milliseconds; the hide message fires this plus 500 ms after showing, so the
     * default hides after 7000 ms.
     */
    private long mBigGiftTime = DEFAULT_BIG_GIFT_TIME;

    // Handler 处理播放礼物动画与显示礼物窗口View的事宜  WHAT类型
    private final int HIDE_WEBWIEW = 10010;
    /**
     * The two what codes for mHandler: hide and show the full-screen gift.
     */
    private final int SHOW_WEBWIEW = 10011;

    /**
     * Prefix test in shouldOverrideUrlLoading, which matches both http and https URLs.
     */
    private final static String HTTP_HEAD = "http";

    /**
     * 用于主动获取全屏礼物资源---用于webview，若已进入存在全屏礼物，此项为true
     */
    boolean isPreload = true;

    LiveGiftHelper mPresenter;

    LiveActivity mActivity;

    /**
     * The activity's layout must already be inflated, because initView looks up every view by id
     * and calls methods on them at once; a missing multiGift_layout would throw here.
     */
    public LiveGiftProxy(LiveActivity activity, LivePresenterDispatch dispatch) {
        mActivity = activity;
        mPresenter = (LiveGiftHelper) obtainPresenter();
        mPresenter.bindDispatch(dispatch);
        mHandler = new Handler(this);
        initView();
    }

    /**
     * 初始化相关View
     */
    public void initView() {
        // 多击送礼窗口
        mMultiGiftLayout = (MultiClickGiftLayout) mActivity.findViewById(R.id.multiGift_layout);
        // 设置固定互动窗口中，某个互动窗口可以用的回调
        mMultiGiftLayout.setPositionCallback(new ICtrlPositionCallback() {
            @Override
            public void onPositionFull() {
            }

            @Override
            public void onHasPositionFree(IMessagePoolEntity entity) {
                mPresenter.releaseMultiChannel(entity); // 当该互动窗口消息池无消息，释放此互动窗口
            }
        });

        // 大礼物窗口(用于显示WebView)
        mBigGiftLayout = mActivity.findViewById(R.id.big_gift_sender_info);
        mBigGiftIcon = (ImageView) mActivity.findViewById(R.id.big_gift_avatar_icon);
        mBigGiftSender = (TextView) mActivity.findViewById(R.id.big_gift_user_name);
        mBigGiftContent = (TextView) mActivity.findViewById(R.id.big_gift_content_text);
        // 大礼物播放动画WebView
        mWebView = (FixedWebView) mActivity.findViewById(R.id.webview);
        mWebView.setBackgroundColor(0); // 背景透明
        mWebView.setTouchable(false);   // 设置不接受触摸事件
        final WebSettings settings = mWebView.getSettings();

        // JavaScript runs the H5 animation; the wide viewport with overview mode scales the page
        // to the view width.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // These setters need API 16; local file access stays on, but pages loaded from file URLs
        // cannot read other files or other origins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccess(true);
            settings.setAllowContentAccess(true);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        // Cached copies are used even if expired, so the page preloaded by presetBigGift can be
        // served from cache when the gift is shown.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // Must run after mWebView is looked up, since bindWebClient dereferences it.
        bindWebClient();
        //局部设置无障碍不允许
        UIUtils.disableAccessibility(mActivity);
        //移除js注入接口
        UIUtils.removeJsInterface(mWebView);
    }

    @Override
    public LivePresenter obtainPresenter() {
        return new LiveGiftHelper(this);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /* destory该Activity时的清场 */
    @Override
    public void onDestroy() {
        // 解绑并销毁 WebView
        mPresenter.onDestroy();
        // Dropping pending show and hide messages keeps delayed callbacks from touching views
        // after teardown.
        mHandler.removeCallbacksAndMessages(null);
        if (mWebView != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            // With the field null, presetBigGift and both handler cases skip their WebView work.
            mWebView = null;
        }

    }

    @Override
    public void initAccountAssociateView() {
    }

    /**
     * Holds only the latest full-screen gift; a second gift arriving within the 500 ms delay
     * replaces it before the show message runs.
     */
    GiftMessageEntity showData; // webview显示全屏礼物相关相关
    // webview 显示全屏礼物相关
    private Handler mHandler;
    /**
     * 当channel有消息时，接收消息并显示
     * @param data 消息基础属性
     */
    @Override
    public void receiveMultiClickGift(GiftMessageEntity data) {
        mMultiGiftLayout.onMultiClickGift(data);
    }

    // 普通礼物(全屏)
    @Override
    public void receiveWholeScreenGift(GiftMessageEntity showData) {
        this.showData = showData;
        if (mHandler != null) {
            // The show runs 500 ms after the gift arrives, on the handler's thread.
            mHandler.sendEmptyMessageDelayed(SHOW_WEBWIEW, 500);
        }
    }

    /**
     * 预设置大礼物相关信息
     */
    @Override
    public void presetBigGift()  {
        // A null or empty list keeps the previous URL and time and skips the preload entirely.
        if (CurLiveInfo.getGiftItemList() != null && CurLiveInfo.getGiftItemList().size() > 0) {
            for (GiftItem tempItem : CurLiveInfo.getGiftItemList()) {
                // The first item of type 2 wins. For example, showTime 0 falls back to 6500 ms. If
                // no item matches, the old URL is still loaded below.
                if (tempItem.mType == 2) {
                    mBigGiftUrl =  tempItem.h5Url;
                    mBigGiftTime = tempItem.showTime > 0 ? tempItem.showTime : DEFAULT_BIG_GIFT_TIME;
                    SxbLog.d(TAG, "big gift id = " + tempItem.mId + "url is" + mBigGiftUrl);
                    break;
                }
            }
            // Marks the next onPageFinished as a preload, so the banner is not shown for it.
            isPreload = true;
            if (mWebView != null) {
                mWebView.loadUrlWithCookie(mBigGiftUrl);
            }
        }
    }

    /**
     * 返回多击送礼可用通道数目
     */
    @Override
    public int getMultiGiftChannelEnableCount() {
        // Fixed counts returned to the contract: two multi-click channels and one big-gift
        // channel.
        return 2;
    }

    /**
     * 返回大礼物可用通道数目
     */
    @Override
    public int getBigGiftChannelEnableCount() {
        return 1;
    }


    /**
     * 处理全屏礼物 的WebView窗口显示与隐藏
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case HIDE_WEBWIEW:
                // After onDestroy mWebView is null, so a late hide message does nothing.
                if (mWebView != null && mBigGiftLayout != null && mPresenter != null) {
                    mWebView.setVisibility(View.GONE); // 关闭webview
                    mBigGiftLayout.setVisibility(View.GONE); // 关闭礼物效果
                    // Releases whichever gift showData holds now, which can differ from the one
                    // shown if another arrived.
                    mPresenter.releaseBigGiftChannel(showData); // 释放大礼物通道
                }
                break;
            case SHOW_WEBWIEW: // 展示webview
                // showData was set by receiveWholeScreenGift before this message was posted.
                mBigGiftSender.setText(showData.obtainSenderProfile().getNickName());
                // The send_text string is formatted with the gift name.
                mBigGiftContent.setText(mActivity.getResources().getString(R.string.send_text, showData.getGiftName()));
                // The last argument is whether the sender's author id is positive.
                UIUtils.showHeadIcon(mActivity, mBigGiftIcon, showData.obtainSenderProfile().getAvatar(),
                        showData.obtainSenderProfile().getAuthorId() > 0);

                // The listener reads showData when clicked, so it opens the card of the gift
                // current at that moment.
                mBigGiftIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserCardHelper.showInfoDialog((Activity) view.getContext(),
                                showData.obtainSenderProfile().getAuthorId(),
                                showData.obtainSenderProfile().getId(),
                                showData.obtainSenderProfile().getNickName(),
                                showData.obtainSenderProfile().getAvatar(),
                                null,
                                false);
                    }
                });
                if (null != mWebView) {
                    mWebView.setVisibility(View.VISIBLE);
                    // Reloading while isPreload is false makes onPageFinished show the banner, so
                    // the banner appears only once the page has loaded.
                    mWebView.loadUrlWithCookie(mBigGiftUrl);
                }
                if (mHandler != null) {
                    // Worked example: showTime 3000 hides the gift 3500 ms after it is shown.
                    mHandler.sendEmptyMessageDelayed(HIDE_WEBWIEW, mBigGiftTime + 500); // 发送WebView窗口消失的延时信息
                }
                break;
        }
        return true;
    }


    protected void bindWebClient() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                SxbLog.d(TAG, "webview load url is" + url);
                // http and https links load in this same WebView; for other schemes, returning
                // false leaves the load to the WebView's default handling.
                if (url != null && url.startsWith(HTTP_HEAD)) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                SxbLog.d(TAG, "webview error code is" + errorCode + " url is" + failingUrl);
                // A load error hides both views; the channel is released only if a gift has
                // arrived, so an error during the first preload just hides.
                if (view != null && mBigGiftLayout != null && mPresenter != null) {
                    view.setVisibility(View.GONE);
                    mBigGiftLayout.setVisibility(View.GONE);
                    if (showData != null) {
                        mPresenter.releaseBigGiftChannel(showData);
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                String message = "SSL Certificate error.";
                // Codes not listed keep the generic message.
                switch (error.getPrimaryError()) {
                    case SslError.SSL_UNTRUSTED:
                        message = "The certificate authority is not trusted.";
                        break;
                    case SslError.SSL_EXPIRED:
                        message = "The certificate has expired.";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = "The certificate Hostname mismatch.";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = "The certificate is not yet valid.";
                        break;
                }
                message += " The page was not loaded.";

                builder.setTitle("SSL Certificate Error");
                builder.setMessage(message);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both buttons cancel, so a page with a certificate error never loads.
                        handler.cancel();
                    }
                });
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();

                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                SxbLog.d(TAG, "onPageFinished url is " + url + " " + isPreload);
                // isPreload starts true, so the first finished load, preloaded or not, only clears
                // the flag; each later finish shows the sender banner.
                if (isPreload) {
                    isPreload = false;
                } else {
                    mBigGiftLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
