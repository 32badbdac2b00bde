package com.qq.reader.liveshow.presenters;

/** A presenter that must let go of its view and context when the screen is destroyed. */
public interface IPresenter {
    void onDestroy();
}
