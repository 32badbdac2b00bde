package com.jaltelio.QDReader.ui.activity;

import com.jaltelio.QDReader.service.MsgService;

public interface MsgServiceCallback
{

    public abstract void onServiceBound(MsgService service);

    public abstract void onServiceUnbound();
}
