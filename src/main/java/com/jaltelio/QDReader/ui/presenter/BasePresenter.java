/*
 * Keeps a presenter's view behind a weak reference so the presenter does not hold it alive;
 * attachView also hands the view this presenter.
 */
package com.jaltelio.QDReader.ui.presenter;

import com.jaltelio.QDReader.ui.view2.BaseView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class BasePresenter<T extends BaseView> {

    protected Reference<T> viewRef;

    protected void attachView(T t) {
        viewRef = new WeakReference<>(t);
        if (isViewAttached()) {
            getView().setPresenter(this);
        }
    }

    public T getView() {
        // Throws NullPointerException once detachView has run and returns null after the view is
        // collected, so check isViewAttached first.
        return viewRef.get();
    }

    protected boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }
}
