package com.qq.reader.liveshow.presenters.contract;

import com.qq.reader.liveshow.presenters.IPresenter;

/**
 * Declares nothing beyond IPresenter, so any presenter for this contract works through IPresenter
 * alone.
 */
public interface LiveHostContract$LiveHostPresenter extends IPresenter {
}
