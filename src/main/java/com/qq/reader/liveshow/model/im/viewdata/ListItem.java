/*
 * Abstract base for chat list rows: it holds the context and the list position. A subclass fills
 * itself in parseData before attachView binds it to a holder built from the layout that
 * getListItemLayoutId returns.
 */
package com.qq.reader.liveshow.model.im.viewdata;

import android.content.Context;

import com.android.internal.util.Predicate;
import com.qq.reader.liveshow.model.im.message.impl.CommonMessageEntity;
import com.qq.reader.liveshow.utils.ChatListViewHolder;

/**
 * 列表项基类
 */

public abstract class ListItem {

    protected int position;

    protected Context mContext;

    public ListItem(Context context) {
        mContext = context;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    abstract public void parseData(CommonMessageEntity entity);

    abstract public void attachView(ChatListViewHolder holder, int position);

    abstract public int getListItemLayoutId();

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
