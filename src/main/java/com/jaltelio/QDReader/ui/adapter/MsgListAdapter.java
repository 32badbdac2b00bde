package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.component.entity.Conversation;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.drawable.RoundBgDrawable;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.ui.activity.MsgActivity;
import com.jaltelio.QDReader.ui.activity.MsgListActivity;
import com.jaltelio.QDReader.ui.activity.SubmitFeedBackActivity;
import com.jaltelio.QDReader.ui.message.MessageListHolder;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Conversation list. A tap opens either the feedback screen or a message screen. A long press asks
 * to delete the conversation.
 */
public class MsgListAdapter extends HeaderFooterAdapter {

    ArrayList<Conversation> messages = new ArrayList<>();

    Context hostContext;

    public MsgListAdapter(Context context, ArrayList<Conversation> messages) {
        super(context);
        this.hostContext = context;
        setMessages(messages);
    }

    /**
     * A null argument keeps the current list instead of clearing it, and the list is refreshed
     * either way.
     */
    public void setMessages(ArrayList<Conversation> messages) {
        if (messages != null) {
            this.messages = messages;
        }
        notifyDataSetChanged();
    }

    @Override
    protected int getContentItemCount() {
        return messages.size();
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout params of the XML root are not applied
        // against the RecyclerView.
        MessageListHolder holder = new MessageListHolder(inflater.inflate(R.layout.item_message_list, null));

        return holder;
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        Conversation conversation = messages.get(position);
        MessageListHolder messageListHolder = (MessageListHolder) holder;
        messageListHolder.itemView.setOnClickListener(itemClickListener);
        // The click and long-click listeners read the row's position from this tag.
        messageListHolder.itemView.setTag(position);
        messageListHolder.itemView.setOnLongClickListener(itemLongClickListener);
        messageListHolder.titleView.setText(conversation.senderName);
        if (conversation.unreadCount > 0) {

            // One drawable is used for both the count badge and the dot: the same red fill and
            // stroke, 1dp stroke, 11dp radius.
            RoundBgDrawable roundBgDrawable = new RoundBgDrawable(
                    ContextCompat.getColor(hostContext, R.color.color_d23e3b),
                    DensityUtil.dp2px(1f),
                    ContextCompat.getColor(hostContext, R.color.color_d23e3b), DensityUtil.dp2px(11f));

            messageListHolder.unreadView.setBackgroundDrawable(roundBgDrawable);
            messageListHolder.unreadPoint.setBackgroundDrawable(roundBgDrawable);

            // msgIndex 0 or 2 shows a number, capped as "99+" from 100 up. msgIndex 1 shows only
            // the dot. Any other value leaves visibility as the recycled row had it.
            if (conversation.msgIndex == 0 || conversation.msgIndex == 2) {
                if (conversation.unreadCount >= 100) {
                    messageListHolder.unreadView.setText("99+");
                } else {
                    messageListHolder.unreadView.setText(conversation.unreadCount + "");
                }
                messageListHolder.unreadView.setVisibility(View.VISIBLE);
                messageListHolder.unreadPoint.setVisibility(View.GONE);
            } else if (conversation.msgIndex == 1) {
                messageListHolder.unreadView.setText(conversation.unreadCount + "");
                messageListHolder.unreadPoint.setVisibility(View.VISIBLE);
                messageListHolder.unreadView.setVisibility(View.GONE);
            }
        } else {
            messageListHolder.unreadView.setVisibility(View.GONE);
            messageListHolder.unreadPoint.setVisibility(View.GONE);
        }
        // For these two sender ids, CPS builds show a fixed icon instead of the avatar.
        if (conversation.senderId == 33597 || conversation.senderId == 215147885) {
            if (AppConfig.isCps()) {
                messageListHolder.headView.setImageResource(R.drawable.icon_msg_cps);
            } else {
                GlideLoaderUtil.loadAvatar(messageListHolder.headView,
                        conversation.imageUrl);
            }
        } else {
            GlideLoaderUtil.loadAvatar(messageListHolder.headView,
                    conversation.imageUrl);
        }

        if (conversation.lastMessage != null) {
            String content = conversation.lastMessage.body;
            if (conversation.lastMessage.messageType == 1 && conversation.lastMessage.body != null && conversation.lastMessage.body.startsWith("[img=http://")) {
                String url = conversation.lastMessage.body.substring(5, conversation.lastMessage.body.indexOf("]"));
                if (!TextUtils.isEmpty(url)) {
                    content = conversation.lastMessage.body.replace("[img=" + url + "]", "");
                }
            }

            // Type 3 previews show the text after the first "]", or an empty string if there is
            // none.
            if (conversation.lastMessage.messageType == 3 && conversation.lastMessage.body != null) {
                content = stripBracketPrefix(conversation.lastMessage.body);
            }

            messageListHolder.contentView.setContent(content, false);
            messageListHolder.timeView.setText(FormatUtils.formatSmartDate(conversation.lastMessage.time));
        } else {
            messageListHolder.timeView.setText("");
            messageListHolder.contentView.setContent("", false);
        }
        // This runs after the preview is set, so the feedback conversation always shows its fixed
        // prompt.
        if (hostContext.getString(R.string.yijianfankui).equals(conversation.senderName)) {
            messageListHolder.contentView.setContent(hostContext.getString(R.string.youwentichongwolai), false);
        }
    }

    /**
     * "." does not match line breaks, so this returns the text after the first "]" up to the end
     * of that line. For example, "[a]b]c" gives "b]c".
     */
    private String stripBracketPrefix(String s) {
        String pattern = "](.*)";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(s);
        if (m.find())
            return m.group(1);
        else
            return "";
    }

    /**
     * Shows a delete confirmation. On confirm, the position is checked again against the current
     * size, because the list may change while the dialog is open. Only a MsgListActivity context
     * acts on it.
     */
    final void showDeleteDialog(int position) {
        DialogHelper.showTwoButtonDialog(hostContext,
                hostContext.getResources().getString(R.string.shanchu_xiaoxi),
                hostContext.getResources().getString(R.string.shanchu_citiao_huihua),
                hostContext.getResources().getString(R.string.queren),
                hostContext.getResources().getString(R.string.quxiao), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (messages != null && position < messages.size()) {
                            Conversation conversation = messages.get(position);
                            if (conversation != null) {
                                if (hostContext instanceof MsgListActivity) {
                                    ((MsgListActivity) hostContext).loadSocialMessages(conversation.senderId);
                                }
                            }
                        }
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StatsReporter.track("qd_D75", false);
            int position = (Integer) v.getTag();
            // A negative tag is ignored.
            if (position < 0) return;

            Conversation info = messages.get(position);
            Logger.e(info.senderName);
            // senderName must not be null, or equals throws.
            if (info.senderName.equals(hostContext.getString(R.string.yijianfankui))) {
                Intent intent = new Intent(hostContext, SubmitFeedBackActivity.class);
                hostContext.startActivity(intent);
            } else {
                Intent intent = new Intent(hostContext, MsgActivity.class);
                // Passing the Conversation as an extra requires it to be Serializable or
                // Parcelable.
                intent.putExtra("sender", info);
                hostContext.startActivity(intent);
            }
        }
    };

    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            boolean result = false;
            int position = (Integer) v.getTag();
            if (position < 0) return false;
            showDeleteDialog(position);
            // Returning true consumes the long press, so the normal click does not also fire.
            result = true;
            return result;
        }
    };
}
