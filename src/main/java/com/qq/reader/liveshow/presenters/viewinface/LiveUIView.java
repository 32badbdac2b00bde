/*
 * Base view for live-room UI that supplies a LivePresenter and takes resume, pause and destroy
 * calls.
 */
package com.qq.reader.liveshow.presenters.viewinface;

import com.qq.reader.liveshow.presenters.LivePresenter;

public interface LiveUIView extends MvpView {

    LivePresenter obtainPresenter();

    void onResume();

    void onPause();

    void onDestroy();

    /**
     *  初始化通信部分内容
     */
    void initAccountAssociateView();
}
