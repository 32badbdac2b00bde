/*
 * Builds one LivePresenterDispatch and binds LiveHelper and the LiveCustomLayerHelper from
 * obtainPresenter to it; the chat and gift proxies get the same dispatch, so UI events and the
 * room-entry result reach them all as messages. Lifecycle calls are forwarded to the proxies, and
 * the LiveCustomLayerView callbacks turn presenter requests into toasts, login or the charge page.
 * onDestroy tears the pieces down and stops the dispatch last.
 */
package com.qq.reader.liveshow.views;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.inject.IAccount;
import com.qq.reader.liveshow.inject.QavToast;
import com.qq.reader.liveshow.inject.QavsdkInitializer;
import com.qq.reader.liveshow.model.im.viewdata.GiftItem;
import com.qq.reader.liveshow.presenters.LiveCustomLayerHelper;
import com.qq.reader.liveshow.presenters.LiveHelper;
import com.qq.reader.liveshow.presenters.LiveMessageType;
import com.qq.reader.liveshow.presenters.LivePresenter;
import com.qq.reader.liveshow.presenters.LivePresenterDispatch;
import com.qq.reader.liveshow.presenters.contract.LiveCustomLayerContract;
import com.qq.reader.liveshow.utils.SxbLog;
import com.qq.reader.liveshow.views.customviews.BaseActivity;
import com.qq.reader.liveshow.views.customviews.InputTextMsgDialog;
import com.tencent.TIMCallBack;

/**
 * The live room of CurLiveInfo's room: chat, danmaku and gifts of the room's group, with the
 * input, admire and back buttons. Entering joins the room's chat; leaving quits it.
 */
public class LiveActivity extends BaseActivity implements LiveCustomLayerContract.LiveCustomLayerView {
    private static final String TAG = "LiveActivity";

    private LivePresenterDispatch mDispatch;
    private LiveHelper mLiveHelper;
    private LiveCustomLayerHelper mCustomHelper;
    private LiveCommonChatProxy mChatProxy;
    private LiveGiftProxy mGiftProxy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        // The dispatch must exist before anything is bound to it or handed to a proxy.
        mDispatch = new LivePresenterDispatch();
        mLiveHelper = new LiveHelper();
        mLiveHelper.bindDispatch(mDispatch);
        // The cast holds because obtainPresenter below returns a LiveCustomLayerHelper built with
        // this activity as its view.
        mCustomHelper = (LiveCustomLayerHelper) obtainPresenter();
        mCustomHelper.bindDispatch(mDispatch);
        mChatProxy = new LiveCommonChatProxy(this, mDispatch);
        mGiftProxy = new LiveGiftProxy(this, mDispatch);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.message_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners hear LOCAL_INPUTDIALOG_SHOWN before the dialog appears; the dialog
                // gets both helpers to send through.
                Message msg = mDispatch.obtainMessage();
                msg.what = LiveMessageType.LOCAL_INPUTDIALOG_SHOWN;
                mDispatch.dispatchMessage(msg);
                new InputTextMsgDialog(LiveActivity.this, R.style.inputdialog, mLiveHelper, mCustomHelper).show();
            }
        });
        findViewById(R.id.send_good).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomHelper.admires(LiveActivity.this);
            }
        });
        // Joining is asynchronous: only on success does SERVER_INIT_ROOM go out on the dispatch; a
        // failure is logged and toasted, and the activity stays open.
        mLiveHelper.enterRoom(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                SxbLog.e(TAG, "enter room failed: " + code + " " + desc);
                showToast(R.string.error_happen_try_later);
            }

            @Override
            public void onSuccess() {
                Message msg = mDispatch.obtainMessage();
                msg.what = LiveMessageType.SERVER_INIT_ROOM;
                mDispatch.dispatchMessage(msg);
            }
        });
    }

    @Override
    public LivePresenter obtainPresenter() {
        return new LiveCustomLayerHelper(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The proxies follow the activity's resume and pause, each after the super call.
        mChatProxy.onResume();
        mGiftProxy.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mChatProxy.onPause();
        mGiftProxy.onPause();
    }

    @Override
    public void onDestroy() {
        // The room is quit first, then the proxies and helper are released; the dispatch is
        // stopped after them, before super.onDestroy.
        mLiveHelper.quitRoom();
        mChatProxy.onDestroy();
        mGiftProxy.onDestroy();
        mCustomHelper.onDestroy();
        mDispatch.stop();
        super.onDestroy();
    }

    @Override
    public void initAccountAssociateView() {
        mChatProxy.initAccountAssociateView();
        mGiftProxy.initAccountAssociateView();
    }

    @Override
    public void enableHostShare() {
    }

    /** Not enough money for the gift: the app's charge page. */
    @Override
    public void chargeGift(GiftItem giftItem, int count) {
        // The charge is price times count, e.g. a gift priced 10 sent 3 times asks for 30 under
        // source "gift"; without an injected redirection nothing happens.
        if (QavsdkInitializer.getInitalizer().getIRedirection() != null) {
            QavsdkInitializer.getInitalizer().getIRedirection().doExecute(this,
                    com.qq.reader.liveshow.utils.ServerUrl.QURL.getChargeQurl(giftItem.mPrice * count, "gift"));
        }
    }

    @Override
    public void chargeDanmaku(GiftItem giftItem, int count) {
        // Danmaku use the same charge page, with source "gift" too.
        chargeGift(giftItem, count);
    }

    @Override
    public void refreshThumbUp() {
    }

    @Override
    public void doLogin() {
        // Login is left to the injected account; with none the request is dropped.
        IAccount account = QavsdkInitializer.getInitalizer().getAccount();
        if (account != null) {
            account.doLogin(this);
        }
    }

    @Override
    public void giftBuySuccess(int count) {
    }

    @Override
    public void showToast(String text) {
        QavToast.showToast(this, text, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToast(int resId) {
        QavToast.showToast(this, resId, Toast.LENGTH_SHORT);
    }
}
