/*
 * Fills a RecyclerView with an optional single header post followed by a list of reply posts,
 * through the HeaderFooterAdapter hooks. setData stores both the header and the replies, and the
 * row counts are derived from them. Header and reply rows both use ForumPostViewHolder, but only
 * reply rows receive the adapter's click listener. Each bind method writes the post's fields into
 * the holder's views inside a try/catch, so a failing row is logged rather than crashing the list.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.entity.Post;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.helper.BookNavigator;
import com.jaltelio.QDReader.ui.holder.ForumPostViewHolder;

import java.util.ArrayList;

public class CommentAdapter extends HeaderFooterAdapter{

    private Context adapterContext;
    private ArrayList<Post> comments;
    /**
     * The post shown in the single header row; null means the list has no header row.
     */
    Post header;
    /**
     * Read only when reply rows bind, so a change affects only rows bound afterwards.
     */
    private boolean dividerVisible;
    /**
     * Handed to every reply-row holder and never to the header holder.
     */
    private View.OnClickListener clickListener;

    public CommentAdapter(Context context) {
        super(context);
        this.adapterContext = context;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public CommentAdapter(Context context, View.OnClickListener clickListener){
        this(context);
        this.clickListener = clickListener;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Only stores the references and does not call notifyDataSetChanged, so the caller must
     * refresh the list after changing data.
     */
    public void setData(Post post ,ArrayList<Post> dlist){
        this.header = post;
        this.comments = dlist;
    }

    @Override
    protected int getHeaderItemCount() {
       // A non-null header always yields exactly one header row.
       return header == null ? 0 : 1;
    }

    @Override
    protected int getContentItemCount() {
        return comments != null ? comments.size() : 0;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int headerType) {
        View convertView = inflater.inflate(R.layout.interaction_commentdis_list_header,parent,false);//加载布局
        // The header holder gets a null listener, so clicks in the header never reach
        // clickListener.
        return new ForumPostViewHolder(convertView,null);
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int contentType) {
        View convertView = inflater.inflate(R.layout.interaction_book_list_item,parent,false);//加载布局
        return new ForumPostViewHolder(convertView,this.clickListener);
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        //绑定数据
        if(header != null){
            try {
                ForumPostViewHolder vh = (ForumPostViewHolder) holder;
                String from = header.from;
                if (!TextUtils.isEmpty(from)) {
                    vh.fromText.setVisibility(View.VISIBLE);
                    // The source text is shown after the lai_zi string resource and is hidden
                    // entirely when empty.
                    vh.fromText.setText(context.getString(R.string.lai_zi) + from);
                }else {
                    vh.fromText.setVisibility(View.GONE);
                }

                String extra = header.extra;
                // Lifting the line cap lets the full body show. Color.parseColor throws on a
                // malformed color string, and the catch below then skips the rest of the header
                // binding.
                vh.bodyText.setMaxLines(Integer.MAX_VALUE);
                if (!TextUtils.isEmpty(extra)) {
                    vh.bodyText.setTextColor(Color.parseColor(extra));
                }

                vh.bodyText.setText(header.body);

                String headIcon = header.headIcon;
                if (!TextUtils.isEmpty(headIcon)) {
                    vh.userHeadIcon.setVisibility(View.VISIBLE);
                    GlideLoaderUtil.loadImage(vh.userHeadIcon,headIcon);
                }else {
                    // INVISIBLE keeps the avatar's space in the header, whereas reply rows use
                    // GONE.
                    vh.userHeadIcon.setVisibility(View.INVISIBLE);
                }

                vh.userHeadIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // header.userId is read when the click happens, so a later setData changes
                        // which page opens.
                        BookNavigator.openPersonalPage(context, Long.valueOf(header.userId).longValue());
                    }
                });

                vh.userNameText.setText(header.userName);
                vh.userNameText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        BookNavigator.openPersonalPage(context, Long.valueOf(header.userId).longValue());
                    }
                });

                vh.timeText.setText(FormatUtils.formatTimeAgo(header.postTime));
                // The reply count is shown with a single leading space.
                vh.replyCountText.setText(" " + header.postCount);
                // The post is stored as a tag so that click handling can recover it from the view.
                vh.replyCountText.setTag(header);
                vh.commentIcon.setTag(header);

                // The empty-state layout inside the header appears only when there are no replies,
                // for example when comments is null or has size 0.
                int replySize = getContentItemCount();
                if (replySize <= 0) {
                    vh.emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    vh.emptyLayout.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                // Any failure is logged, and the header views set before it keep their new values.
                Logger.exception(e);
            }

        }
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        //绑定数据
        try{
            Post post = null;
            if (comments != null) {
                // position is used directly as an index into comments.
                post = comments.get(position);
            }
            if (post != null) {
                ForumPostViewHolder vh = (ForumPostViewHolder) holder;
                if (dividerVisible) {
                    vh.dividerLine.setVisibility(View.VISIBLE);
                } else {
                    vh.dividerLine.setVisibility(View.GONE);
                }

                vh.replyText.setText(FormatUtils.formatTimeAgo(post.postTime));
                // Reply rows hide the count, but the post is still tagged on the view.
                vh.replyCountText.setVisibility(View.GONE);
                vh.replyCountText.setTag(post);
                vh.bind(post);
                vh.commentIcon.setTag(post);

                String from = post.from;
                if (!TextUtils.isEmpty(from)) {
                    vh.fromText.setVisibility(View.VISIBLE);
                    vh.fromText.setText(context.getString(R.string.lai_zi) + from);
                }else {
                    vh.fromText.setVisibility(View.GONE);
                }

                String extra = post.extra;
                vh.bodyText.setMaxLines(Integer.MAX_VALUE);
                if (!TextUtils.isEmpty(extra)) {
                    vh.bodyText.setTextColor(Color.parseColor(extra));
                }

                vh.bodyText.setText(post.body);

                String headIcon = post.headIcon;
                if (!TextUtils.isEmpty(headIcon)) {
                    vh.userHeadIcon.setVisibility(View.VISIBLE);
                    GlideLoaderUtil.loadImage(vh.userHeadIcon,headIcon);
                }else {
                    // Unlike the header, a reply row with no avatar collapses that space with
                    // GONE.
                    vh.userHeadIcon.setVisibility(View.GONE);
                }

                vh.userNameText.setText(post.userName);
                // Reply time is shown in replyText, so timeText is hidden for replies.
                vh.timeText.setVisibility(View.GONE);
            }
        }catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Does not call notify, so only rows bound after this call pick up the new value.
     */
    public void setDividerVisible(boolean visible) {
        dividerVisible = visible;
    }
}
