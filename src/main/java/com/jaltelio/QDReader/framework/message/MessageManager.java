package com.jaltelio.QDReader.framework.message;

import com.jaltelio.QDReader.component.dao.MessageSenderDao;
import com.jaltelio.QDReader.component.entity.Conversation;
import com.jaltelio.QDReader.component.user.QDUserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The current user's message conversations as last read from the database. refresh() reads them
 * again, for example after the message tables changed.
 */
public class MessageManager {

    private static final MessageManager INSTANCE = new MessageManager();

    private volatile List<Conversation> conversations = new ArrayList<Conversation>();

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        conversations = MessageSenderDao.listByUser(QDUserManager.getInstance().getUserId());
    }
}
