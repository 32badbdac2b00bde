package com.jaltelio.QDReader.ui.activity;

import android.app.Activity;

import com.jaltelio.QDReader.framework.core.notice.NoticeSource;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

public class ToastHelper
{

    private Activity activity;

    public ToastHelper(Activity activity1)
    {
        activity = activity1;
    }

    private void onToastShown()
    {
    }

    public void showAsync()
    {
        (new Thread(new ToastHelper$1(this))).start();
    }

    final void showToast()
    {
        String s = NoticeSource.fetchNotice();
        if (s != null && s.length() > 0)
        {
            QDToast.show(activity, s, 0);
        }
        onToastShown();
    }
}
