package com.jaltelio.QDReader.ui.activity;

public interface ActionCallback
{

    public abstract void onAction();
}
