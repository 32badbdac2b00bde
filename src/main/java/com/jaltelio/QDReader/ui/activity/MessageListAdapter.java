package com.jaltelio.QDReader.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;

class MessageListAdapter extends BaseAdapter
{

    final MsgActivity activity;
    private LayoutInflater inflater;

    public MessageListAdapter(MsgActivity msgactivity)
    {
        activity = msgactivity;
        inflater = msgactivity.getLayoutInflater();
    }

    @Override
    public int getCount()
    {
        return activity.popupBooks.size();
    }

    @Override
    public Object getItem(int i)
    {
        return Integer.valueOf(i);
    }

    @Override
    public long getItemId(int i)
    {
        return (long)i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        MessageViewHolder messageviewholder;
        if (view == null)
        {
            view = inflater.inflate(R.layout.message_more_book_popup_item, null);
            messageviewholder = new MessageViewHolder(activity, null);
            messageviewholder.textView = (TextView)view.findViewById(R.id.text);
            view.setTag(messageviewholder);
        } else
        {
            messageviewholder = (MessageViewHolder)view.getTag();
        }
        messageviewholder.textView.setText(((PopupBookItem)activity.popupBooks.get(i)).text);
        return view;
    }
}
