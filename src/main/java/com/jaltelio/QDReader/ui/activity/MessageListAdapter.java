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

    public MessageListAdapter(MsgActivity msgActivity)
    {
        activity = msgActivity;
        inflater = msgActivity.getLayoutInflater();
    }

    @Override
    public int getCount()
    {
        return activity.popupBooks.size();
    }

    @Override
    public Object getItem(int position)
    {
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        MessageViewHolder holder;
        if (view == null)
        {
            view = inflater.inflate(R.layout.message_more_book_popup_item, null);
            holder = new MessageViewHolder(activity, null);
            holder.textView = (TextView)view.findViewById(R.id.text);
            view.setTag(holder);
        } else
        {
            holder = (MessageViewHolder)view.getTag();
        }
        holder.textView.setText(activity.popupBooks.get(position).text);
        return view;
    }
}
