/*
 * Handles the HTTP reply for a BookShelfNewUserTrainingView's training data, holding the view
 * weakly. A JSON reply is parsed into the view's trainingInfo. The view's requesting, bindPending
 * and clickedReward flags decide whether the bar shows, whether a benefit dialog opens and which
 * dialog type it uses. On failure the bar is hidden for the view's own request, or the response
 * text is shown as a toast otherwise. onFailure, onNullResponse and onNoJson all clear requesting
 * and bindPending.
 */
package com.jaltelio.QDReader.ui.view.bookshelfview;

import android.view.View;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.bll.popup.BenefitDialog;
import com.jaltelio.QDReader.component.entity.NewUserTraining;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

class NewUserTrainingCallback extends JsonHttpCallback {
    WeakReference<BookShelfNewUserTrainingView> viewRef;
    BookShelfNewUserTrainingView view;

    public NewUserTrainingCallback(BookShelfNewUserTrainingView v) {
        viewRef = new WeakReference<>(v);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onJsonSuccess(JSONObject jsonObject, String response, int code) {
        BookShelfNewUserTrainingView view = viewRef.get();
        if (view != null) {
            if (jsonObject != null) {
                // The first reply creates the training object; later replies update the same
                // object in place.
                if (view.trainingInfo == null) {
                    view.trainingInfo = new NewUserTraining(jsonObject);
                } else {
                    view.trainingInfo.parseJson(jsonObject);
                }
            }

            // Visibility is granted only when the view marked this request as its own; the bar then
            // shows (onTaskFetched below hides it again for an unknown training).
            if (view.requesting) {
                view.visibleAllowed = true;
                view.setVisibility(View.VISIBLE);
            }

            // A pending bind opens the benefit dialog: the first type after a reward click, the
            // third type otherwise. Both flags are then cleared so the dialog opens only once.
            if (view.bindPending) {
                BenefitDialog.showBenefitDialog(view.activity,
                        view.trainingInfo.getTrainingId(),
                        view.trainingInfo.getCategoryName(),
                        view.clickedReward ? BenefitDialog.TYPE_FIRST : BenefitDialog.TYPE_THIRD);
                view.bindPending = false;
                view.clickedReward = false;
            }

            view.onTaskFetched();
        }
    }

    @Override
    public void onFailure(QDHttpResp error, String response) {
        BookShelfNewUserTrainingView view = viewRef.get();
        if (view != null) {
            if (view.requesting) {
                view.visibleAllowed = false;
                view.setVisibility(View.GONE);
            } else if (error == null || error.getCode() != 401) {
                QDToast.show(view.getContext(), response, Toast.LENGTH_LONG);
            }

            view.requesting = false;
            view.bindPending = false;
        }
    }

    @Override
    protected void onNullResponse() {
        // Treated as a failure with no error and an empty response.
        onFailure(null, "");
    }

    @Override
    protected void onNoJson(QDHttpResp error) {
        onFailure(error, "");
    }

    /**
     * Hides the training bar and cancels any pending dialog, and returns false to decline a retry
     * after login.
     */
    @Override
    protected boolean shouldRetryOnLogin() {
        BookShelfNewUserTrainingView view = viewRef.get();
        if (view != null) {
            view.suppressAndDismiss();
            view.bindPending = false;
        }
        return false;
    }
}
