package com.jaltelio.QDReader.ui.activity;

import com.jaltelio.QDReader.component.dao.MessageRecordDao;
import com.jaltelio.QDReader.component.user.QDUserManager;

class UserActionThread extends Thread
{

    public long msgId;

    public UserActionThread(long msgId)
    {
        this.msgId = msgId;
    }

    @Override
    public void run()
    {
        MessageRecordDao.updateState(QDUserManager.getInstance().getUserId(), msgId, 3);
    }
}
