package com.jaltelio.QDReader.ui.activity;

import com.jaltelio.QDReader.service.MsgService;

public interface MsgServiceConnectionListener
{

    public abstract void onServiceConnected(MsgService service);

    public abstract void onServiceDisconnected();
}
