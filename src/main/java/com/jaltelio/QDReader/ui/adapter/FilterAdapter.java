package com.jaltelio.QDReader.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ReadGroupItem;
import com.jaltelio.QDReader.component.entity.ReadGroupSubItem;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.checkbox.OnCheckedChangeListener;
import com.jaltelio.QDReader.framework.widget.checkbox.QDCheckBox;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.chapterlist.ChapterViewHolder;
import com.jaltelio.QDReader.ui.chapterlist.GroupViewHolder;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter for the filter panel: groups and their sub-items come from setGroups, and the chosen
 * filters live in the public fields below. Channels can be picked several at a time and are kept
 * as a set of ids. Size, action and VIP status hold one value each, where an empty string means
 * "not set".
 */
public class FilterAdapter extends BaseExpandableListAdapter {
    private BaseActivity activity;
    private List<ReadGroupItem> groups;
    public HashSet<String> channelIds;
    public String size = "";
    public String action = "";
    public String vipSignStatus = "";

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    public FilterAdapter(Context context) {
        activity = (BaseActivity) context;
        channelIds = new HashSet<String>();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void setGroups(List<ReadGroupItem> items) {
        groups = items;
    }

    /**
     * Returns null when the group has no sub-items. Otherwise childPosition must be in range.
     */
    public ReadGroupSubItem getChildItem(int groupPosition, int childPosition) {
        List<ReadGroupSubItem> items = getGroupItem(groupPosition).subItems;
        return (items != null && items.size() > 0) ? items.get(childPosition) : null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ReadGroupSubItem> items = getGroupItem(groupPosition).subItems;
        return items == null ? 0 : items.size();
    }

    public ReadGroupItem getGroupItem(int groupPosition) {
        // Returns null while there are no groups. Otherwise groupPosition must be in range.
        return (groups != null && groups.size() > 0) ? groups.get(groupPosition) : null;
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are just positions, so they change whenever the group list changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ReadGroupItem groupItem = getGroupItem(groupPosition);
        if (groupItem == null)
            return null;

        boolean showTop = false;
        // A group of type -1 never shows the top header. Otherwise the header shows on the first
        // group and wherever the type changes from the previous group. For example, types 1, 1, 2
        // give true, false, true.
        if (groupItem.type == -1) {
            showTop = false;
        } else {
            if (groupPosition > 0) {
                ReadGroupItem lastGroupItem = getGroupItem(groupPosition - 1);
                showTop = groupItem.type != lastGroupItem.type;
            } else {
                showTop = true;
            }
        }
        GroupViewHolder holder;
        // The holder is stored in the view's tag so a recycled row reuses its lookups instead of
        // building a new holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.filter_right_group_item, null);
            holder = new GroupViewHolder(convertView, this);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.bindData(activity, showTop, isExpanded, groupPosition, groupItem);
        return convertView;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChapterViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.buy_chapter_chapter_item, null);
            convertView.setBackgroundResource(R.color.transparent);
            holder = new ChapterViewHolder(convertView, this);
            holder.contentView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.qd_ranking_right));
            convertView.setTag(holder);
        } else {
            holder = (ChapterViewHolder) convertView.getTag();
        }
        final ReadGroupSubItem item = getChildItem(groupPosition, childPosition);

        holder.chapterName.setText(item.title);

        // 判断是否选中
        if (item.link.contains("channel") && channelIds.contains(item.value))
            holder.chapterSelect.setCheck(true);
        else if (item.link.contains("channel") && channelIds.contains(item.value) == false)
            holder.chapterSelect.setCheck(false);

        // The listener is replaced on every bind so a recycled row changes the set for the item it
        // now shows. Only items whose link contains "channel" add to or remove from channelIds.
        // Redrawing afterwards brings all rows in line with the set.
        holder.chapterSelect.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(QDCheckBox checkbox, boolean isChecked) {
                if (isChecked) {
                    if (item.link.contains("channel")) {
                        channelIds.add(item.value);
                    }
                } else {
                    if (item.link.contains("channel")) {
                        channelIds.remove(item.value);
                    }
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * 获取筛选后的URL
     */
    public String buildQuery() {
        // Parameters are always joined in the order channel, size, action, VIP status. The channel
        // parameter is always present; the others appear only when set. For example, channelIds
        // {"21"} with size "1" gives "&channel=21&size=1".
        return buildChannelParam() + buildSizeParam() + buildActionParam() + buildVipParam();
    }

    private String buildChannelParam() {
        String result;
        StringBuffer sb = new StringBuffer();
        // When no channel is chosen the result is "&channel=-1" and no stats event is sent.
        if (channelIds == null || channelIds.size() == 0) {
            result = "&channel=-1";
        } else {
            Iterator iter = channelIds.iterator();
            sb.append("&channel=");
            // HashSet iteration order is unspecified, so the order of ids in the parameter can
            // differ between calls.
            while (iter.hasNext()) {
                sb.append((String) iter.next());
                sb.append(",");
            }
            result = sb.toString();
            // Drops the trailing comma, so "&channel=21,22," becomes "&channel=21,22".
            if (result.endsWith(",")) {
                result = result.substring(0, result.length() - 1);
            }
            StatsReporter.track("qd_G04", false, new ParamEntry(20162010, result.substring("&channel=".length())));
        }
        return result;
    }

    /**
     * Null or empty gives no parameter and no event. Any other value is tracked every time
     * buildQuery runs, as are the action and VIP builders.
     */
    private String buildSizeParam() {
        String result;
        if (size == null || size.length() == 0) {
            result = "";
        } else {
            StatsReporter.track("qd_G05", false, new ParamEntry(20162010, size));
            result = "&size=" + size;
        }
        return result;
    }

    private String buildActionParam() {
        String result;
        if (action == null || action.length() == 0) {
            result = "";
        } else {
            StatsReporter.track("qd_G06", false, new ParamEntry(20162010, action));
            result = "&action=" + action;
        }
        return result;
    }

    private String buildVipParam() {
        String result;
        if (vipSignStatus == null || vipSignStatus.length() == 0) {
            result = "";
        } else {
            StatsReporter.track("qd_G07", false, new ParamEntry(20162010, vipSignStatus));
            result = "&vipBoutiqueSignstatus=" + vipSignStatus;
        }
        return result;
    }

    /**
     * 重置筛选条件
     */
    public void reset() {
        // Clears the set in place rather than replacing it, then redraws so every channel checkbox
        // shows unchecked.
        if (channelIds != null && channelIds.size() > 0) {
            channelIds.clear();
        }
        size = "";
        action = "";
        vipSignStatus = "";
        notifyDataSetChanged();
    }
}
