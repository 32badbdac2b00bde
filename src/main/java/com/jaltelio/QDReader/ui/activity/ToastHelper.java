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
        (new Thread(new ShowToastRunnable(this))).start();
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

    static class ShowToastRunnable
        implements Runnable
    {

        final ToastHelper helper;

        @Override
        public void run()
        {
            helper.showToast();
        }

        ShowToastRunnable(ToastHelper toasthelper)
        {
            helper = toasthelper;
        }
    }
}
