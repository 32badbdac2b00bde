package com.jaltelio.QDReader.ui.activity;

public interface BooleanCallback
{

    public abstract void onStateChanged(boolean isSuccess);
}
