/*
 * Shows social messages sorted newest first, choosing a holder by messageType: 100 gets a "more"
 * row that uses itemClickListener, 1 or 4 gets a grouped (polymeric) row, and anything else gets a
 * common row. Grouped and common holders receive a WeakCallbackHandler whose callback is this
 * adapter. When the handler delivers a MessageGroup, handleMessage copies its items onto the
 * message with the matching id and refreshes the row at arg1. releaseHandler drops any messages
 * still queued.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.MessageGroup;
import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.other.DeepLinkRouter;
import com.jaltelio.QDReader.ui.message.BaseMessageHolder;
import com.jaltelio.QDReader.ui.message.MessageItemHolder;
import com.jaltelio.QDReader.ui.message.PolymericMessageHolder;
import com.jaltelio.QDReader.ui.message.SocialMoreHolder;

import java.util.ArrayList;

public class SocialityMessageAdapter extends HeaderFooterAdapter implements Handler.Callback
{
    /**
     * Replaced by setMessages, which sorts the given list in place, so the caller's list is
     * reordered too.
     */
    private ArrayList<MessageItem> messages = new ArrayList();
    private WeakCallbackHandler handler;
    private View.OnClickListener defaultClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Expects the clicked view's tag to be a String URL; a null tag is only logged.
            final String actionUrl = (String)v.getTag();
            Logger.e("onClickListener:" + actionUrl);
            if (actionUrl != null)
            {
                DeepLinkRouter.handleUpdateConfig(hostContext, Uri.parse(actionUrl));
            }
            else
            {
                Logger.e("Actionurl is null");
            }
        }
    };
    private View.OnClickListener itemClickListener;
    Context hostContext;

    public SocialityMessageAdapter(Context context, ArrayList<MessageItem> messages)
    {
        super(context);
        hostContext = context;
        // Handed to the grouped and common holders so their posts come back to handleMessage.
        handler = new WeakCallbackHandler(this);
        setMessages(messages);
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    public void setMessages(ArrayList<MessageItem> settings)
    {
        // Null input keeps the current list but still refreshes.
        if (settings != null)
        {
            try
            {
                messages = settings;

                if (messages.size() > 0){
                    // Bubble sort by time, descending; equal times are not swapped, so ties keep
                    // their order. Null items count as time 0 and sink to the end. Example: times
                    // [3,9,5] become [9,5,3].
                    for (int i = messages.size() - 1; i > 0; i--){
                        for (int j = 0; j < i; j++)
                        {
                            MessageItem previousMessge = messages.get(j);
                            MessageItem nextMessage = messages.get(j+1);
                            long previousTime = previousMessge != null ? previousMessge.time : 0;
                            long nextTime = nextMessage != null ? nextMessage.time : 0;
                            if (nextTime > previousTime){
                                messages.set(j, nextMessage);
                                messages.set(j+1, previousMessge);
                            }
                        }
                    }
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Runs whether or not the input was null.
        notifyDataSetChanged();
    }

    @Override
    protected int getContentViewType(int position)
    {
        MessageItem item = messages.get(position);
        // A null item maps to type 0 and gets the common layout.
        return item != null ? item.messageType : 0;
    }

    @Override
    protected int getContentItemCount()
    {
        return messages.size();
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType)
    {
        BaseMessageHolder contentViewHolder = null;
        // 100 is the "more" row; 1 and 4 share the grouped layout; every other type falls through
        // to the common layout.
        if (viewType == 100){
            View view = inflater.inflate(R.layout.message_list_sociality_more_message, null);
            contentViewHolder = new SocialMoreHolder(view, itemClickListener);
        }else
        if (viewType == 4 || viewType == 1){
            View view = inflater.inflate(R.layout.message_list_sociality_ploymeric_message, null);
            contentViewHolder = new PolymericMessageHolder(view, handler);
        }else {
            View view = inflater.inflate(R.layout.message_list_sociality_common_message, null);
            contentViewHolder = new MessageItemHolder(view, handler);
        }
        return contentViewHolder;
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Null items are not bound, so a recycled holder keeps its old content.
        if (holder != null && messages.get(position) != null) {
            BaseMessageHolder baseMessageHolder = (BaseMessageHolder) holder;
            baseMessageHolder.setItem(messages.get(position));
            baseMessageHolder.setPosition(position);
            baseMessageHolder.bindData();
            // Called after bindData, so the header is rendered from the freshly set item.
            baseMessageHolder.renderHeader();
        }
    }

    public void setItemClickListener(View.OnClickListener listener)
    {
        itemClickListener = listener;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // msg.obj must be a MessageGroup. Codes 0 and 1 apply the same update, and other codes
        // skip it but still reach the refresh below.
        MessageGroup messageGroup = (MessageGroup) msg.obj;
        switch (msg.what)
        {
            case 0:
            {
                MessageItem originMessage = findMessageById(messageGroup.groupId);
                if(originMessage != null) {
                    originMessage.mixedItems = messageGroup.items;
                }
                break;
            }
            case 1:
            {
                MessageItem originMessage = findMessageById(messageGroup.groupId);
                if (originMessage != null) {
                    originMessage.mixedItems = messageGroup.items;
                }
                break;
            }
            default:
            {
                break;
            }
        }

        Logger.d("updateMessageViewItem", String.valueOf(msg.arg1));

        // arg1 is the row to refresh; values outside the message range are ignored.
        if (msg.arg1 >= 0 && msg.arg1 < messages.size())
        {
            notifyContentChanged(msg.arg1);
        }

        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    public void releaseHandler(){
        if (handler != null)
        {
            // A null token removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private MessageItem findMessageById(long id)
    {
        MessageItem messageItem = null;
        // Linear search that returns the first message with a matching msgId, or null when none
        // matches.
        for (int i = 0; i < messages.size(); i++)
        {
            messageItem = messages.get(i);
            if (messageItem.msgId == id)
            {
                return messageItem;
            }
        }
        return null;
    }
}
