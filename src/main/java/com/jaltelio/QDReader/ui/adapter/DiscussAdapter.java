/*
 * Feeds a RecyclerView of discussion messages and decides which rows show a time label. Each
 * message picks one of five holder layouts from its type and whether it is the user's own.
 * initTimeMarkers seeds a list of TimeMarker windows from the message timestamps. The adapter
 * hands itself to each holder as its TimeBinder, and updateTime, the TimeBinder method, hides a
 * label whose time falls inside an existing five-minute window. Otherwise updateTime shows the
 * label and adds a marker when none starts at that time. The marker list is shared mutable state,
 * so initTimeMarkers should run after the messages change and before rows bind.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.RedPacketInfo;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.activity.DiscussAreaActivity;
import com.jaltelio.QDReader.ui.holder.discuss.ContentMessageHolder;
import com.jaltelio.QDReader.ui.holder.discuss.NormalMessageHolder;
import com.jaltelio.QDReader.ui.holder.discuss.RedPacketMessageHolder;
import com.jaltelio.QDReader.ui.holder.discuss.TimeBinder;
import com.jaltelio.QDReader.core.format.FormatUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 本章说adapter
 */
public class DiscussAdapter extends HeaderFooterAdapter implements TimeBinder {

    /**
     * Five minutes in milliseconds (1000 * 60 * 5 = 300000); it is the same span TimeMarker uses
     * for its window and the cut-off for the "just now" label in formatTime.
     */
    private final long timeGap = 1000 * 60 * 5;// 5分钟宽度

    /**
     * View type codes returned by getContentViewType and switched on in createContentViewHolder;
     * the value 2 is not used.
     */
    private final int typeSelfNormal    = 0;// 自己的文字消息
    private final int typeSelfHb        = 1;// 自己的红包消息
    private final int typeOtherNormal   = 3;// 他人的文字消息
    private final int typeOtherHb       = 4;// 他人的红包消息
    private final int typeHbGet         = 5;// 获取红包消息

    private ArrayList<RedPacketInfo> messages;
    private DiscussAreaActivity activity;

    /**
     * Start times of the windows inside which time labels are hidden; rebuilt by initTimeMarkers
     * and grown by updateTime.
     */
    private ArrayList<TimeMarker> timeMarkers = new ArrayList<>();

    public DiscussAdapter(Context context, ArrayList<RedPacketInfo> messages) {
        super(context);
        // The cast means the context passed in must be a DiscussAreaActivity, otherwise
        // construction throws ClassCastException.
        activity = (DiscussAreaActivity) context;
        this.messages = messages;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getContentViewType(int position) {
        // A null list, a position past the list end or a packet type other than 0 to 3 falls back
        // to 0, the own-text type.
        int result = 0;
        if (messages != null && messages.size() > position) {
            RedPacketInfo packet = messages.get(position);
            switch (packet.type) {
                case 0:
                    result = packet.isSelf ? typeSelfNormal : typeOtherNormal;
                    break;
                case 1:
                    result = packet.isSelf ? typeSelfHb : typeOtherHb;
                    break;
                // Types 2 and 3 share one layout with no split on isSelf.
                case 2:
                case 3:
                    result = typeHbGet;
                    break;
            }
        }
        return result;
    }

    @Override
    protected int getContentItemCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // The third argument is 0 for the user's own layouts and 1 for others', and the adapter
        // passes itself as the TimeBinder; a view type outside the five codes leaves holder null.
        switch (viewType) {
            case typeSelfNormal:
                holder = new NormalMessageHolder(activity, inflater.inflate(R.layout.item_discuss_msg_self_nor, null), 0, this);
                break;
            case typeOtherNormal:
                holder = new NormalMessageHolder(activity, inflater.inflate(R.layout.item_discuss_msg_other_nor, null), 1, this);
                break;
            case typeSelfHb:
                holder = new RedPacketMessageHolder(activity, inflater.inflate(R.layout.item_discuss_msg_self_hb_send, null), 0, this);
                break;
            case typeOtherHb:
                holder = new RedPacketMessageHolder(activity, inflater.inflate(R.layout.item_discuss_msg_other_hb_send, null), 1, this);
                break;
            case typeHbGet:
                holder = new ContentMessageHolder(activity, inflater.inflate(R.layout.item_discuss_msg_hb_get, null));
                break;
        }
        return holder;
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips binding for a null holder or a position no longer inside the message list.
        if (messages == null
                || position > messages.size() - 1 || holder == null) {
            return;
        }

        if (holder instanceof NormalMessageHolder) {
            ((NormalMessageHolder) holder).bind(messages.get(position));
        } else if (holder instanceof RedPacketMessageHolder) {
            ((RedPacketMessageHolder) holder).bind(messages.get(position));
        } else if (holder instanceof ContentMessageHolder) {
            ((ContentMessageHolder) holder).bind(messages.get(position));
        }
    }

    /**
     * 每次设置数据的时候，会校准时间，然后根据所有时间轴建立时间窗口
     * 需要显示日期的条目会有一个起始时间，在校准时间的时候，如果有
     * 没有添加到时间窗口的时间轴，则会添加新的时间窗口
     */
    public void initTimeMarkers() {

        Logger.d("DiscussAreaAdapter", "addFirstTime()");
        // A null or empty list returns before clearing, so markers from an earlier call stay in
        // place.
        if (messages == null || messages.isEmpty()) {
            return;
        }
        clearTimeMarkers();

        long lastTime = 0;// 最后一次记录的时间

        for (RedPacketInfo packet: messages) {
            // Markers are spaced from the previous marker, not the previous message: with messages
            // at 1000, 200000 and 400000 ms, a marker starts at 1000, 200000 is within 301000 and
            // adds none, and 400000 starts a second marker; a time lower than the last marker
            // start never adds one.
            if (lastTime == 0 || packet.timeSpan > lastTime + timeGap) {
                timeMarkers.add(new TimeMarker(this, packet.timeSpan));// 添加一个新的时间标志
                Logger.d("DiscussAreaAdapter", "addFirstTime@ " + timeMarkers.size() + " : "
                        + formatTime(packet.timeSpan));
                lastTime = packet.timeSpan;//把当前时间记录为最新时间
            }
        }
    }

    /**
     * 为每个条目设置显示的时间
     * @param textView 需要设置时间的文本框
     * @param time 需要设置的时间
     */
    @Override
    public void updateTime(TextView textView, long time) {

        boolean shouldHide = false;// 是否应该隐藏
        boolean shouldAdd = true;// 是否需要新建marker

        // With a marker at 1000, time 1000 keeps the label shown without a new marker, 200000
        // hides it, and 400000 shows it and adds a marker unless one already starts there; only a
        // window hit stops the loop early.
        for (TimeMarker marker : timeMarkers) {
            // 如果time等于现存的任何一个time marker的时间，则不需要新建一个
            if (time == marker.time) {
                shouldAdd = false;
            }
            // 如果time在任何一个现存的time marker的窗口之内，也不需要新建一个
            if (marker.isInWindow(time)) {
                shouldAdd = false;
                shouldHide = true;
                break;
            }
        }

        if (shouldHide) {
            textView.setVisibility(View.GONE);// 如果在某个窗口内，则直接隐藏
        } else {
            textView.setVisibility(View.VISIBLE);// 如果不在任何一个窗口内，则设置一个时间
            if (shouldAdd) {
                // 先添加一个内容为time的time marker以创建新窗口
                timeMarkers.add(new TimeMarker(this, time));
                Logger.d("DiscussAreaAdapter", "setTime@ " + timeMarkers.size() + " : " + formatTime(time));
            }
            textView.setText(formatTime(time));
        }
    }

    /**
     * 重置所有窗口
     */
    public void clearTimeMarkers() {

        Logger.d("DiscussAreaAdapter", "clearTime()");
        if (timeMarkers != null) {
            timeMarkers.clear();
        }
    }

    /**
     * 根据时间戳，返回格式化好的时间
     * @param time 时间戳
     * @return 格式化好了的时间
     */
    private String formatTime(long time) {
        Date date = new Date(time);
        long now = System.currentTimeMillis();
        // Uses the absolute difference, so a timestamp up to five minutes in the future also reads
        // as just now; the later branches compare calendar day and year with the current time and
        // format with the default locale and time zone.
        if (Math.abs(System.currentTimeMillis() - time) < timeGap) {
            return activity.getString(R.string.ganggang);               // 5分钟之内-刚刚
        } else if (FormatUtils.isSameDay(time, now)) {
            return new SimpleDateFormat("HH:mm").format(date);
        } else if (FormatUtils.isSameYear(time, now)) {
            return new SimpleDateFormat("MM-dd HH:mm").format(date);
        } else {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        }
    }
}
