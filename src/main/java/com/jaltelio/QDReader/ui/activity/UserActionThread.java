package com.jaltelio.QDReader.ui.activity;

import com.jaltelio.QDReader.component.dao.MessageRecordDao;
import com.jaltelio.QDReader.component.user.QDUserManager;

class UserActionThread extends Thread
{

    public long userId;

    public UserActionThread(long l)
    {
        userId = l;
    }

    @Override
    public void run()
    {
        MessageRecordDao.updateState(QDUserManager.getInstance().getUserId(), userId, 3);
    }
}
