/*
 * Content view for a login-failure dialog with two actions: open the forgotten-password page in a
 * browser, or cancel. Both actions dismiss the AlertDialogBuilder passed in. The password action
 * also needs the context to be a BaseActivity, because it opens the page through that activity.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

public class LoginErrorView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private AlertDialogBuilder listener;

    public LoginErrorView(Context context, AlertDialogBuilder listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        initView();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void initView() {
        View v= LayoutInflater.from(context).inflate(R.layout.multi_loginerror_view,null);
        // The inflated layout is wrapped in this RelativeLayout, and its buttons are wired to this
        // view's onClick.
        this.addView(v);
        v.findViewById(R.id.mSearchPwdTextView).setOnClickListener(this);
        v.findViewById(R.id.mCancelTextView).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id. Any other id does nothing.
        if (v.getId() == R.id.mSearchPwdTextView) {
            openSearchPwd();
        } else if (v.getId() == R.id.mCancelTextView) {
            if (listener != null) {
                listener.dismiss();
            }
        }
    }

    private void openSearchPwd() {
        // The dialog is dismissed first and then the browser is opened. With a null listener the
        // page still opens.
        if (listener != null) {
            listener.dismiss();
        }

        ((BaseActivity) context).openBrowser( Urls.getForgetPasswordUrl());
    }
}
