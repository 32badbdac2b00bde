/*
 * Shows the page for a room whose live show has not started, in a WebView inside the dialog's
 * content frame, and turns that page's navigation into dialog steps. The constructor inflates the
 * layout, sets up the WebView and wires the cancel button. startLoad adds the view and loads the
 * not-started URL for CurLiveInfo's current room. A room link from the page stores the room number
 * and requests LIVE_SHOW_GET_SIGN. Other custom-scheme links go to the injected redirection
 * handler. Back and cancel both request LIVE_SHOW_EXIT_ROOM, and onRelease tears the WebView down.
 */
package com.qq.reader.liveshow.views.roomdialog.controler.impl;

import static com.qq.reader.liveshow.views.roomdialog.controler.LiveRoomDialogStateConstants.LIVE_SHOW_EXIT_ROOM;
import static com.qq.reader.liveshow.views.roomdialog.controler.LiveRoomDialogStateConstants.LIVE_SHOW_GET_SIGN;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.http.SslError;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.internal.util.Predicate;
import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.inject.QavsdkInitializer;
import com.qq.reader.liveshow.model.CurLiveInfo;
import com.qq.reader.liveshow.utils.SxbLog;
import com.qq.reader.liveshow.utils.UIUtils;
import com.qq.reader.liveshow.views.roomdialog.LiveEnterRoomDialog.LiveRoomStateChangeControl;

/**
 * 直播间还未开始，会加载此页面
 */
public class LiveNotStartHelper extends AbsRoomDialogHelper {
    private View rootView;
    private WebView mWebView;
    /**
     * Holds the same controller as the inherited mNextStepControl.
     */
    LiveRoomStateChangeControl mCallback;
    private View mBackBtn;

    public LiveNotStartHelper(LiveRoomStateChangeControl control, Activity aty, ViewGroup contentFrame) {
        super(control, aty, contentFrame);
        // The view is inflated without attaching it, so it is not shown in the frame until
        // startLoad adds it.
        rootView = LayoutInflater.from(aty)
                .inflate(R.layout.live_not_start_frame, contentFrame, false);
        mCallback = control;

        mWebView = (WebView) rootView.findViewById(R.id.webview);
        // LOAD_NO_CACHE makes each load fetch the page again rather than reuse a cached copy.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        configWebView(mWebView);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        UIUtils.disableAccessibility(mContext);
        UIUtils.removeJsInterface(mWebView);
        mWebView.setBackgroundColor(Color.parseColor("#434343"));
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mBackBtn = rootView.findViewById(R.id.live_not_start_btn_cancel);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                control.doNextStep(LIVE_SHOW_EXIT_ROOM, null);
            }
        });
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void configWebView(WebView myWebView) {
        myWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for ACTION_MOVE consumes drag events, so the page cannot be
                // scrolled by dragging. Down and up events still pass through, so links remain
                // tappable.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        myWebView.setVerticalScrollBarEnabled(false);
        myWebView.setHorizontalScrollBarEnabled(false);
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // true tells the WebView not to load the URL itself. It stays true for a null URL
                // and for every URL that uses the custom scheme.
                boolean ret = true;
                if (url != null) {
                    if (url.startsWith("uniteqqreader://")) {
                        if(url.startsWith("uniteqqreader://nativepage/client/liveshow?room_num=")){
                            // The room number is whatever follows the prefix. For example,
                            // "...liveshow?room_num=1234" leaves "1234", which becomes 1234.
                            String num = url.replace("uniteqqreader://nativepage/client/liveshow?room_num=", "");
                            try {
                                // A non-numeric remainder such as "12a" throws
                                // NumberFormatException. That is caught and printed, so no room is
                                // stored and no step is requested.
                                Integer intNum = Integer.valueOf(num);
                                if (mCallback != null && mContext != null) {
                                    CurLiveInfo.setRoomNum(intNum);
                                    // The step request is posted to the UI thread because
                                    // doNextStep changes the dialog's views.
                                    mContext.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            SxbLog.e("WEB", "START NEXT STEP");
                                            mCallback.doNextStep(LIVE_SHOW_GET_SIGN, null);
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else {
                            try {
                                // Any other custom-scheme link is handed to the injected
                                // redirection handler along with the activity. Its failures are
                                // caught and printed, and the WebView still does not load the
                                // link.
                                QavsdkInitializer.getInitalizer().getIRedirection().doExecute(mContext, url);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // For non-custom URLs, the default WebViewClient returns false, which lets
                        // the WebView load the page itself.
                        ret = super.shouldOverrideUrlLoading(view, url);
                    }
                }
                return ret;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // The message starts generic and is replaced by one matching the primary SSL
                // error. The default case keeps the generic text, and every case then gets the
                // not-loaded suffix.
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                String message = "SSL Certificate error.";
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
                    default:
                        break;
                }
                message += " The page was not loaded.";
                builder.setTitle("SSL Certificate Error");
                builder.setMessage(message);
                // Both buttons call handler.cancel(), so the page is never loaded after an SSL
                // error, whichever button is pressed.
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    @Override
    public void startLoad() {
        super.startLoad();
        // This assumes the frame does not already hold rootView, because a view that has a parent
        // cannot be added again. LiveEnterRoomDialog.switchHelper clears the frame before calling
        // startLoad.
        mDialogContent.addView(rootView);
        /** 加载直播未开始的页面 */
        mWebView.loadUrl(QavsdkInitializer.getInitalizer().getInjectConfig().getRoomNotStartUrl(CurLiveInfo.getRoomNum()));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back behaves like the cancel button and asks the controller to leave the room.
        if(mCallback != null){
            mCallback.doNextStep(LIVE_SHOW_EXIT_ROOM, null);
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // The WebView is detached, blanked, stopped and stripped of its clients before destroy().
        // Afterwards the field is null, so this helper must not be loaded again.
        mDialogContent.removeAllViews();
        mWebView.loadUrl("about:blank");
        mWebView.stopLoading();
        mWebView.setWebChromeClient(null);
        mWebView.setWebViewClient(null);
        mWebView.destroy();
        mWebView = null;
    }
}
