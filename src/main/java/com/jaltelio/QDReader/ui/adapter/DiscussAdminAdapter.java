/*
 * Builds a management list of discussion-area admins: one header row followed by one row per
 * UserInfo in admins. The header shows the owner an add-admin row with the fans level, shows
 * others a level notice, and shows an admin count line. Each content row shows avatar, name and
 * level, plus a remove control that only the owner sees. Clicks go to a DiscussAdminListener taken
 * from the hosting activity. The setters for admins, count and level only store values, so callers
 * call refresh() afterwards, while setShowContent hides or shows every row and refreshes by
 * itself.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.entity.UserInfo;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.activity.DiscussAreaManageActivity;

import java.util.ArrayList;
import java.util.List;

public class DiscussAdminAdapter extends HeaderFooterAdapter {

    private Context context;
    /**
     * Starts empty rather than null so counts work before data arrives; setAdmins may still set
     * null, which the count and bind code check for.
     */
    List<UserInfo> admins = new ArrayList<>();
    /**
     * Total admin slots, shown beside the current number of admins in the header.
     */
    private int adminCount;
    /**
     * Stays null unless the context is a DiscussAreaManageActivity; every click handler checks it
     * before use.
     */
    DiscussAdminListener listener;
    private String fansLevel;
    private boolean isOwner;
    /**
     * When false, the header and item layouts are set GONE instead of being bound.
     */
    private boolean showContent = true;


    public DiscussAdminAdapter(Context context, boolean isOwner, List<UserInfo> discussAdmins) {
        super(context);
        this.context = context;
        this.isOwner = isOwner;
        // The activity must implement DiscussAdminListener, otherwise this cast throws
        // ClassCastException.
        if (context instanceof DiscussAreaManageActivity){
            listener = (DiscussAdminListener) context;
        }
        if (discussAdmins != null){
            admins = discussAdmins;
        }
    }

    public DiscussAdminAdapter(Context context, boolean isOwner) {
        this(context, isOwner, null);
    }

    @Override
    protected int getHeaderItemCount() {
        // Exactly one header row comes before the admin rows.
        return 1;
    }

    @Override
    protected int getContentItemCount() {
        return admins == null ? 0 : admins.size();
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.discuss_area_manage_header_view, null);
        return new DiscussHeaderViewHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int itemType) {
        View view = inflater.inflate(R.layout.discuss_admin_listview_item, null);
        return new DiscussAdminViewHolder(view);
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int headerPosition) {
        DiscussHeaderViewHolder headerHolder = (DiscussHeaderViewHolder) holder;
        if (showContent){
            headerHolder.headerLayout.setVisibility(View.VISIBLE);
            // Owner branch: the add-admin row is shown and wired to onAddAdmin, and fansLevel goes
            // into its own text view instead of the notice.
            if (isOwner){
                headerHolder.noticeAuthorLayout.setVisibility(View.VISIBLE);
                headerHolder.noticeAuthorLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null){
                            listener.onAddAdmin();
                        }
                    }
                });
                headerHolder.noticeAdminText.setVisibility(View.GONE);
                headerHolder.fansLevelText.setText(fansLevel);
            } else {
                headerHolder.noticeAuthorLayout.setVisibility(View.GONE);
                // Non-owners get the notice only when fansLevel is set; the notice's format string
                // takes fansLevel as its argument.
                if (!StringUtil.isEmpty(fansLevel)){
                    headerHolder.noticeAdminText.setVisibility(View.VISIBLE);
                    headerHolder.noticeAdminText.setText(String.format(context.getString(R.string.discuss_area_manage_notice_admin), fansLevel));
                } else {
                    headerHolder.noticeAdminText.setVisibility(View.GONE);
                }
            }
            // adminCount starts at 0, so the count line shows unless setAdminCount was given a
            // negative value. Example: 2 admins with adminCount 5 formats 2 and 5.
            if (adminCount > -1){
                headerHolder.adminNumText.setText(String.format(context.getString(R.string.discuss_area_admin_num), admins == null ? 0 : admins.size(), adminCount));
                headerHolder.adminNumText.setVisibility(View.VISIBLE);
            }
        } else {
            headerHolder.headerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder holder, final int itemPosition) {
        final DiscussAdminViewHolder adminHolder = (DiscussAdminViewHolder) holder;
        if (showContent) {
            adminHolder.itemLayout.setVisibility(View.VISIBLE);
            if (admins == null || admins.size() == 0){
                return;
            }
            // Guards against a position past the list end, for example when setAdmins shrank the
            // list before refresh() rebound the rows.
            if (itemPosition > admins.size() - 1){
                return;
            }
            GlideLoaderUtil.loadImage(adminHolder.icon, admins.get(itemPosition).getHeadImage(), R.drawable.user_default, R.drawable.user_default);
            adminHolder.nameText.setText(admins.get(itemPosition).getUserName());
            adminHolder.levelText.setText(admins.get(itemPosition).getFansLevel());
            adminHolder.removeText.setVisibility(isOwner ? View.VISIBLE : View.GONE);
            // On click the listener receives the UserInfo at the position captured when the row
            // was bound, looked up again at click time.
            adminHolder.removeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.onRemoveAdmin(admins.get(itemPosition));
                    }
                }
            });
        } else {
            adminHolder.itemLayout.setVisibility(View.GONE);
        }
    }

    public void refresh(){
        notifyDataSetChanged();
    }

    /**
     * Stores its argument as fansLevel; like setAdminCount and setAdmins, it does not refresh the
     * list.
     */
    public void setAuthorName(String fansLevel){
        this.fansLevel = fansLevel;
    }

    public void setAdminCount(int adminCount){
        this.adminCount = adminCount;
    }

    public void setAdmins(List<UserInfo> admins){
        this.admins = admins;
    }

    /**
     * Unlike the other setters, this triggers a full rebind so the visibility change appears at
     * once.
     */
    public void setShowContent(boolean showContent){
        this.showContent = showContent;
        refresh();
    }
}
