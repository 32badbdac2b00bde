package com.jaltelio.QDReader.ui.activity;

class ToastHelper$1
    implements Runnable
{

    final ToastHelper helper;

    @Override
    public void run()
    {
        helper.showToast();
    }

    ToastHelper$1(ToastHelper toasthelper)
    {
        helper = toasthelper;
    }
}
