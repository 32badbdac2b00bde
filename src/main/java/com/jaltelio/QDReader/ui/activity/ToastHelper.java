package com.jaltelio.QDReader.ui.activity;

import android.app.Activity;
import android.widget.Toast;

import com.jaltelio.QDReader.framework.core.notice.NoticeSource;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

public class ToastHelper
{

    private Activity activity;

    public ToastHelper(Activity activity)
    {
        this.activity = activity;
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
        String notice = NoticeSource.fetchNotice();
        if (notice != null && notice.length() > 0)
        {
            QDToast.show(activity, notice, Toast.LENGTH_SHORT);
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

        ShowToastRunnable(ToastHelper helper)
        {
            this.helper = helper;
        }
    }
}
