/*
 * Shows MessageItem rows in a RecyclerView using four row layouts: incoming text, outgoing,
 * incoming image and incoming with a book list. getContentViewType picks the type from the sender
 * and format fields, createContentViewHolder inflates the matching holder, and
 * bindContentViewHolder passes each holder to a bind method chosen by its class. Time labels
 * depend on the shared timeHeaders list. buildTimeHeaders fills it from the whole message list,
 * and bindTimeHeader adds to it while rows are bound, so refreshMessages should run after the list
 * changes. Taps go to the hosting MsgActivity, to the deep link router or to book detail screens,
 * and incoming text rows can also show a promotion notice whose showings are counted.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.animation.ViewData;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.entity.MessageAttachment;
import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.component.entity.NoticeInfo;
import com.jaltelio.QDReader.component.msg.MsgConfig;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.SessionHolder;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.core.format.UrlParser;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.framework.widget.textview.MessageListener;
import com.jaltelio.QDReader.other.DeepLinkRouter;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.GetHongBaoResultActivity;
import com.jaltelio.QDReader.ui.activity.MsgActivity;

import java.util.ArrayList;
import java.util.Map;

public class MessageAdapter extends HeaderFooterAdapter {

    /**
     * Row type ids. createContentViewHolder switches on the same literals 0 to 3, so if a value
     * changes here the switch must change too.
     */
    private final int typeOut;
    private final int typeInText;
    private final int typeInImage;
    String subtitle = "";
    Integer unreadCount = 0;

    String title = "";
    String footer = "";
    Context adapterContext;
    private ArrayList<MessageItem> messages;
    MsgActivity activity;
    private RelativeLayout.LayoutParams marginParams;
    /**
     * Avatar used for every incoming row. When it is null or empty, the bind methods leave the
     * head image as it is.
     */
    private String coverUrl;

    private final int typeInBook;
    /**
     * Five minutes. A message opens a new time label only when it is more than this after the time
     * of the last label.
     */
    private final long timeGapMillis = 300000L;
    /**
     * Shared by buildTimeHeaders and bindTimeHeader. Binding can add entries, so what a row shows
     * depends on what was added before it.
     */
    private ArrayList<TimeWindow> timeHeaders = new ArrayList<>();

    public MessageAdapter(Context context, ArrayList<MessageItem> messages) {
        super(context);
        this.adapterContext = context;
        // The cast requires the context to be a MsgActivity, whose handleUri and sendMessage the
        // click handlers call.
        this.activity = (MsgActivity) context;
        this.typeInText = 0;
        this.typeOut = 1;
        this.typeInImage = 2;
        this.typeInBook = 3;
        this.messages = messages;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, not the message, so inserting a message shifts the id of every
        // later row.
        return position;
    }

    public void clearTimeHeaders() {
        timeHeaders.clear();
    }

    /**
     * Rebuilds the time labels and redraws the list after the messages changed.
     */
    public void refreshMessages() {
        buildTimeHeaders();
        notifyDataSetChanged();
    }

    @Override
    public int getContentViewType(int position) {
        // A message is incoming when senderFrom is 0 and senderId differs from userId. For
        // example, senderFrom 0, senderId 5, userId 7 and formatType 3 give typeInBook. A message
        // with any other senderFrom, or one from the user, is outgoing whatever its format.
        MessageItem message = messages.get(position);
        int viewType = typeInText;
        if (message.senderFrom == 0 && message.senderId != message.userId) {
            if (message.formatType == 1) {
                viewType = typeInImage;
            } else if (message.formatType == 3) {
                viewType = typeInBook;
            }
        } else {
            viewType = typeOut;
        }
        return viewType;
    }

    public void buildTimeHeaders() {
        // With no messages the old headers stay, because the clear happens only inside this check.
        if (messages.size() > 0) {
            timeHeaders.clear();
            // The gap is measured from the last label, not from the previous message. Times 1000,
            // 200000 and 400000 give labels at 1000 and 400000: 200000 is not past 1000 + 300000,
            // but 400000 is.
            long previousTime = 0;
            for (MessageItem message : messages) {
                // previousTime is 0 only before the first message, so the first message opens a
                // label.
                if (previousTime == 0) {
                    timeHeaders.add(new TimeWindow(this, message.time));
                    previousTime = message.time;
                } else {
                    if (message.time > (previousTime + timeGapMillis)) {
                        timeHeaders.add(new TimeWindow(this, message.time));
                        previousTime = message.time;
                    }
                }
            }
        }
    }

    /**
     * Hides the label when any stored header counts the time as inside its window. Otherwise it
     * shows the formatted date and records the time as a new header, unless a header with that
     * exact timestamp already exists.
     */
    private void bindTimeHeader(TextView timeText, long time) {
        boolean inWindow = false;
        boolean shouldAdd = true;
        for (TimeWindow timeHeader : timeHeaders) {
            if (time == timeHeader.timestamp) {
                shouldAdd = false;
            }
            // The loop stops at the first header that claims the time, so shouldAdd matters only
            // when no header does.
            if (timeHeader.inWindow(time)) {
                inWindow = true;
                break;
            }
        }
        if (inWindow) {
            timeText.setVisibility(View.GONE);
        } else {
            timeText.setVisibility(View.VISIBLE);
            if (shouldAdd) {
                timeHeaders.add(new TimeWindow(this, time));
            }
            timeText.setText(FormatUtils.formatSmartDate(time));
        }
    }

    private void bindInTextHolder(RecyclerView.ViewHolder holder, final MessageItem m, final int position) {
        InTextViewHolder textHolder = (InTextViewHolder) holder;

        if (position == getContentItemCount() - 1) {
            // Holders are reused, so the padding is set in both cases: 20dp below the last row and
            // 0 on every other row.
            textHolder.rootLayout.setPadding(textHolder.rootLayout.getPaddingLeft(), textHolder.rootLayout.getPaddingTop(), textHolder.rootLayout.getPaddingRight(), DensityUtil.dp2px(20.0F));
        } else {
            textHolder.rootLayout.setPadding(textHolder.rootLayout.getPaddingLeft(), textHolder.rootLayout.getPaddingTop(), textHolder.rootLayout.getPaddingRight(), 0);
        }

        // Only the literal text null, in any case, or the empty string hides the title.
        if ("null".equalsIgnoreCase(m.title) || "".equalsIgnoreCase(m.title)) {
            textHolder.titleText.setVisibility(View.GONE);
        } else {
            textHolder.titleText.setVisibility(View.VISIBLE);
            textHolder.titleText.setText(m.title);
        }
        textHolder.contentText.setRichText(m.displayBody, true);
        bindTimeHeader(textHolder.timeText, m.time);

        // The bubble sits 7dp down when the time label shows and 14dp down when it is hidden. This
        // must run after bindTimeHeader, which sets that visibility.
        if (textHolder.timeText.getVisibility() == View.VISIBLE){
            marginParams = (RelativeLayout.LayoutParams) textHolder.textLayout.getLayoutParams();
            marginParams.topMargin = DensityUtil.dp2px(7.0F);
            textHolder.textLayout.setLayoutParams(marginParams);
        }else {
            marginParams = (RelativeLayout.LayoutParams) textHolder.textLayout.getLayoutParams();
            marginParams.topMargin = DensityUtil.dp2px(14.0F);
            textHolder.textLayout.setLayoutParams(marginParams);
        }

        if (coverUrl != null && coverUrl.length() > 0) {
            // These two sender ids get the bundled cps icon when AppConfig.isCps() is true; every
            // other sender loads coverUrl.
            if (m.senderId == 33597 || m.senderId == 215147885) {
                if (AppConfig.isCps()) {
                    textHolder.headImage.setImageResource(R.drawable.icon_msg_cps);
                } else {
                    GlideLoaderUtil.loadImage(textHolder.headImage, coverUrl);
                }
            } else {
                GlideLoaderUtil.loadImage(textHolder.headImage, coverUrl);
            }
        }
        int times = 0;
        //广告的显示次数
        ArrayList<NoticeInfo> mNoticeInfos = MsgConfig.getInstance().getAdsById(m.typeId);
        // Show counts are kept in this preference file, keyed by notice id, so they last beyond
        // the adapter.
        SharedPreferences preferences = adapterContext.getSharedPreferences("ADForMessage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        long nowTime = System.currentTimeMillis();
        NoticeInfo noticeInfo = null;
        for (int i = 0; i < mNoticeInfos.size(); i++) {
            NoticeInfo thisInfo = mNoticeInfos.get(i);
            if (thisInfo != null) {
                times = preferences.getInt(String.valueOf(thisInfo.id), 0);
                boolean showLimit = (nowTime >= thisInfo.beginTime && nowTime <= thisInfo.endTime);
                if (showLimit && (times <= thisInfo.limit)) {
                    noticeInfo = thisInfo;
                }
            }
        }
        if (noticeInfo != null) {
            // The click listener reads the notice back from this tag.
            textHolder.adText.setTag(noticeInfo);
            textHolder.adText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        NoticeInfo notice = (NoticeInfo) view.getTag();
                        // Errors from parsing or routing the notice url are caught and logged
                        // rather than thrown.
                        DeepLinkRouter.handleUpdateConfig(adapterContext, Uri.parse(notice.url));
                        StatsReporter.track("qd_D105", false, new ParamEntry(20161022, String.valueOf(notice.url)));
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                }
            });
            textHolder.adLayout.setVisibility(View.VISIBLE);
            textHolder.adText.setText(noticeInfo.text);
            String countKey = String.valueOf(noticeInfo.id);
            // The count goes up on every bind, so a row scrolled back into view counts as another
            // showing.
            editor.putInt(countKey, preferences.getInt(countKey, 0) + 1);
            editor.apply();
        } else {
            // Clearing the text and hiding the area keeps a reused holder from showing an earlier
            // row's notice.
            textHolder.adText.setText("");
            textHolder.adLayout.setVisibility(View.GONE);
        }

        // The action area shows only for a non-empty actionUrl that is not the text null. When
        // actionTitle is null, empty or the text null, the label keeps whatever text it already
        // had.
        if (m.actionUrl != null && m.actionUrl.length() > 0 && !"null".equals(m.actionUrl)) {
            if (m.actionTitle != null && !"null".equals(m.actionTitle) && !"".equals(m.actionTitle)) {
                textHolder.moreText.setText(m.actionTitle);
            }
            textHolder.moreLayout.setVisibility(View.VISIBLE);
            // The body gets a minimum width of 100dp while the action area shows; 0 removes that
            // minimum for rows without one.
            textHolder.contentText.setMinWidth(DensityUtil.dp2px(100.0F));
        } else {
            textHolder.moreLayout.setVisibility(View.GONE);
            textHolder.contentText.setMinWidth(0);
        }

        textHolder.textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // openHongbaoId takes priority over hongBaoId. A non-empty value launches
                // GetHongBaoResultActivity and has to parse with Long.valueOf. Without one, the
                // whole actionUrl goes to the activity's handleUri.
                Map<String, String> params = UrlParser.parseQuery(m.actionUrl);

                String openHb = params.get("openHongbaoId");
                if (openHb == null) {
                    openHb = params.get("hongBaoId");
                }

                if (openHb != null && !TextUtils.isEmpty(openHb)) {
                    GetHongBaoResultActivity.launch(context, Long.valueOf(openHb).longValue());
                } else {
                    activity.handleUri(m.actionUrl, m, false);
                }
            }
        });
    }

    /**
     * The image is collapsed and hidden first so a reused holder drops any earlier picture. It is
     * then loaded and shown only when formatType is 1 and imageUrl is not null.
     */
    private void bindInImageHolder(RecyclerView.ViewHolder holder, final MessageItem m) {
        MessageReceiveHolder sendHolder = (MessageReceiveHolder) holder;

        RelativeLayout.LayoutParams messageImageLp = (RelativeLayout.LayoutParams) sendHolder.messageImage.getLayoutParams();
        messageImageLp.height = 0;
        sendHolder.messageImage.setLayoutParams(messageImageLp);
        sendHolder.messageImage.setVisibility(View.GONE);

        if (m.formatType == 1 && m.imageUrl != null) {
            GlideLoaderUtil.loadImage(sendHolder.messageImage, m.imageUrl, 0, 0);
            sendHolder.messageImage.setVisibility(View.VISIBLE);
        } else {
            sendHolder.messageImage.setVisibility(View.GONE);
        }


        if ("null".equalsIgnoreCase(m.title) || "".equalsIgnoreCase(m.title)) {
            sendHolder.titleText.setVisibility(View.GONE);
        } else {
            sendHolder.titleText.setVisibility(View.VISIBLE);
            sendHolder.titleText.setText(m.title);
        }
        sendHolder.messageText.setRichText(m.displayBody, true);
        bindTimeHeader(sendHolder.timeText, m.time);
        if (coverUrl != null && coverUrl.length() > 0) {
            if (m.senderId == 33597 || m.senderId == 215147885) {
                if (AppConfig.isCps()) {
                    sendHolder.headImage.setImageResource(R.drawable.icon_msg_cps);
                } else {
                    GlideLoaderUtil.loadImage(sendHolder.headImage, coverUrl);
                }
            } else {
                GlideLoaderUtil.loadImage(sendHolder.headImage, coverUrl);
            }
        }
        if (m.actionUrl != null && m.actionUrl.length() > 0 && !"null".equals(m.actionUrl)) {
            if (m.actionTitle != null && !"null".equals(m.actionTitle) && !"".equals(m.actionTitle)) {
                sendHolder.moreText.setText(m.actionTitle);
            }
            sendHolder.moreLayout.setVisibility(View.VISIBLE);
        } else {
            sendHolder.moreLayout.setVisibility(View.GONE);
        }
        sendHolder.textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike text rows, this tap always passes actionUrl to the activity, with no
                // query parameter check.
                activity.handleUri(m.actionUrl, m, false);
            }
        });
    }

    private void bindInBookHolder(RecyclerView.ViewHolder holder, final MessageItem m, int position) {
        InBookViewHolder sendHolder = (InBookViewHolder) holder;
        bindTimeHeader(sendHolder.timeText, m.time);
        if (coverUrl != null && coverUrl.length() > 0) {
            if (m.senderId == 33597 || m.senderId == 215147885) {
                if (AppConfig.isCps()) {
                    sendHolder.headImage.setImageResource(R.drawable.icon_msg_cps);
                } else {
                    GlideLoaderUtil.loadImage(sendHolder.headImage, coverUrl);
                }
            } else {
                GlideLoaderUtil.loadImage(sendHolder.headImage, coverUrl);
            }
        }

        if ("null".equalsIgnoreCase(m.title) || "".equalsIgnoreCase(m.title)) {
            sendHolder.titleText.setVisibility(View.GONE);
        } else {
            sendHolder.titleText.setVisibility(View.VISIBLE);
            sendHolder.titleText.setText(m.title);
        }
        sendHolder.contentText.setText(m.displayBody);
        if (m.actionUrl != null && m.actionUrl.length() > 0 && !"null".equals(m.actionUrl)) {
            if (m.actionTitle != null && !"null".equals(m.actionTitle) && !"".equals(m.actionTitle)) {
                sendHolder.moreText.setText(m.actionTitle);
            }
            sendHolder.moreLayout.setVisibility(View.VISIBLE);
        } else {
            sendHolder.moreLayout.setVisibility(View.GONE);
        }
        // Because the holder is reused, earlier book views are removed before one view per
        // attachment is added, and each view opens its own book by targetId.
        sendHolder.bookList.removeAllViews();
        for (MessageAttachment attachment : m.attachments) {
            View view = createBookView(attachment);
            sendHolder.bookList.addView(view);
            setBookClickListener(view, attachment.targetId);
        }
        sendHolder.textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.handleUri(m.actionUrl, m, false);
            }
        });
    }

    private void bindOutTextHolder(RecyclerView.ViewHolder holder, final MessageItem m) {
        MessageSendHolder sendHolder = (MessageSendHolder) holder;
        // Outgoing rows show the raw body rather than displayBody.
        sendHolder.messageText.setRichText(m.body, true);

        // state 0 with read set shows the progress spinner, and state 0 without read shows the
        // fail icon; any other state hides both.
        if (m.state == 0 && m.read) {
            sendHolder.sendingProgress.setVisibility(View.VISIBLE);
        } else {
            sendHolder.sendingProgress.setVisibility(View.INVISIBLE);
        }

        if (m.state == 0 && !m.read) {
            sendHolder.sendFailIcon.setVisibility(View.VISIBLE);
        } else {
            sendHolder.sendFailIcon.setVisibility(View.INVISIBLE);
        }

        // Tapping a message that shows the fail icon resends it through the activity and redraws
        // the whole list; other taps do nothing.
        sendHolder.messageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m.state == 0 && !m.read) {
                    activity.sendMessage(m);
                    notifyDataSetChanged();
                }
            }
        });
        // An empty listener makes the bubble clickable without any action, and it replaces any
        // listener the reused view had before.
        sendHolder.textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        GlideLoaderUtil.loadImage(sendHolder.headImage, QDUserManager.getInstance().getHeadImageUrl(), R.drawable.user_default, R.drawable.user_default);
        bindTimeHeader(sendHolder.timeText, m.time);
    }


    /**
     * Shared by every InTextViewHolder, which attaches it in its constructor. As a field
     * initializer it is set before any holder is created.
     */
    MessageListener linkListener = new MessageListener() {
        @Override
        public void onUrlClick(String urlSpan) {
            try {
                // Exceptions from parsing the span or starting the activity, such as no app to
                // handle the url, are logged rather than thrown.
                Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(urlSpan));
                activity.startActivity(web);
            } catch (Exception ex) {
                Logger.exception(ex);
            }
        }

        @Override
        public void onNumberClick(String phoneSpan) {
            // The span text becomes a tel: uri, so the dialer opens with the number filled in.
            Uri phoneUri = Uri.parse("tel:" + phoneSpan);
            Intent intent = new Intent(Intent.ACTION_DIAL, phoneUri);
            activity.startActivity(intent);
        }

        @Override
        public void onActionClick(String actionSpan) {
            DeepLinkRouter.handleUpdateConfig(activity, Uri.parse(actionSpan));
        }
    };


    @Override
    protected int getHeaderItemCount() {
        // There are no header or footer rows, which is why the header and footer create methods
        // return null and their bind methods are empty.
        return 0;
    }

    @Override
    protected int getFooterItemCount() {
        return 0;
    }

    @Override
    protected int getContentItemCount() {
        return messages.size();
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        // Cases match the type fields; any other view type leaves the holder null.
        RecyclerView.ViewHolder sendHolder = null;
        switch (viewType) {
            case 0:
                sendHolder = new InTextViewHolder(this, inflater.inflate(R.layout.item_message_item_in, null));
                break;
            case 1:
                sendHolder = new MessageSendHolder(this, inflater.inflate(R.layout.item_message_item_out, null));
                break;
            case 2:
                sendHolder = new MessageReceiveHolder(this, inflater.inflate(R.layout.message_item_in_img, null));
                break;
            case 3:
                sendHolder = new InBookViewHolder(this, inflater.inflate(R.layout.message_item_in_and_book, null));
                break;
            default:
                break;
        }
        return sendHolder;
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each holder class is sent to its own bind method, so a new holder class needs its own
        // branch here.
        if (holder instanceof InTextViewHolder) {
            bindInTextHolder(holder, messages.get(position), position);
        } else if (holder instanceof MessageSendHolder) {
            bindOutTextHolder(holder, messages.get(position));
        } else if (holder instanceof MessageReceiveHolder) {
            bindInImageHolder(holder, messages.get(position));
        } else if (holder instanceof InBookViewHolder) {
            bindInBookHolder(holder, messages.get(position), position);
        }
    }

    public View createBookView(MessageAttachment attachment) {
        BookViewHolder viewHolder = new BookViewHolder(this);
        // Each book view is inflated with a fresh inflater from the system service and with no
        // parent.
        View convertView = ((LayoutInflater) adapterContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.message_in_and_book_item, null);

        viewHolder.labelText = (TextView) convertView.findViewById(R.id.textview_in_and_book_view);
        viewHolder.cover = (ImageView) convertView.findViewById(R.id.image_book_icon_new);
        viewHolder.nameText = (TextView) convertView.findViewById(R.id.text_book_name);
        viewHolder.authorText = (TextView) convertView.findViewById(R.id.text_book_author);
        viewHolder.introText = (TextView) convertView.findViewById(R.id.text_book_introduction);

        // This tag is replaced further down by a ViewData that holds the cover and book id, and
        // that ViewData is what the click listener reads.
        convertView.setTag(viewHolder);
        viewHolder.nameText.setText(attachment.name);
        // The author line shows attachment.url and the intro line shows attachment.imageUrl.
        viewHolder.authorText.setText(attachment.url);
        viewHolder.introText.setText(attachment.imageUrl);
        // The cover is looked up by book id, with defaultcover given for both drawable arguments.
        GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, attachment.targetId, viewHolder.cover, R.drawable.defaultcover, R.drawable.defaultcover);
        convertView.setTag(new ViewData(viewHolder.cover, attachment.targetId));
        return convertView;
    }

    public void setBookClickListener(View view, final long bookId) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag must be the ViewData set by createBookView; the cover view it holds is
                // passed to the detail screen.
                ViewData itemView = (ViewData) v.getTag();
                // A fixed session id is stored in SessionHolder before the detail screen opens.
                SessionHolder.getInstance().setSessionId("消息");
                BookListItem item = new BookListItem(bookId);
                ((BaseActivity) context).openBookDetailFromView(itemView.getView(), null, item);
            }
        });
    }

}
