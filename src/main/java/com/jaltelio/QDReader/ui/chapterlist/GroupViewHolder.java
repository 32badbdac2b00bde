/*
 * Renders one filter option row and keeps its checkbox in step with the selection stored on the
 * shared FilterAdapter. bindData sets the section title, expand icon and checkbox state from a
 * ReadGroupItem. It then attaches a listener that writes a check or uncheck back into the
 * adapter's channelIds, size, action or vipSignStatus and asks the adapter to redraw. Every row
 * reads those same adapter fields, so that redraw is how the other rows of a group show the
 * change.
 */
package com.jaltelio.QDReader.ui.chapterlist;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ReadGroupItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.checkbox.OnCheckedChangeListener;
import com.jaltelio.QDReader.framework.widget.checkbox.QDCheckBox;
import com.jaltelio.QDReader.ui.adapter.FilterAdapter;

public class GroupViewHolder
{
    public QDCheckBox groupCheckBox;
    public TextView groupName, groupCount;
    public ImageView groupIcon;
    public View contentView,countLayout;
    public TextView groupTitle;
    FilterAdapter adapter;

    public GroupViewHolder(View itemView, FilterAdapter Adapter) {
        bindViews(itemView);
        adapter = Adapter;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void bindViews(View itemView) {
        contentView = itemView.findViewById(R.id.contentLayout);
        groupCheckBox = itemView.findViewById(R.id.cbxBatchSelect);
        groupName = itemView.findViewById(R.id.txtGroupName);
        groupCount = itemView.findViewById(R.id.cbxBatchCount);
        countLayout=itemView.findViewById(R.id.cbxBatchCountLayout);
        groupIcon = itemView.findViewById(R.id.txtGroupIcon);
        groupTitle=itemView.findViewById(R.id.groupTitle);
    }

    public  void bindData(Context mContext, boolean isVisible, boolean isExpanded, int groupPosition, ReadGroupItem item){
        // When isVisible is true, the title text comes from item.type; a type other than 0, 1, 2,
        // 3 or 98 leaves whatever text the recycled view last held.
        if (isVisible) {
            groupTitle.setVisibility(View.VISIBLE);
            if (item.type == 0)
            {
                groupTitle.setText(mContext.getString(R.string.nvsheng));
            } else if (item.type == 1)
            {
                groupTitle.setText(mContext.getString(R.string.nansheng));
            } else if (item.type == 2)
            {
                groupTitle.setText(R.string.wenxue);
            } else if (item.type == 98) {
                groupTitle.setText(R.string.chuantong);
            }
            else if(item.type==3){
                groupTitle.setText(R.string.chuban);
            }
        } else {
            groupTitle.setVisibility(View.GONE);
        }
        if (isExpanded) {
            groupIcon.setImageResource(R.drawable.v6_buy_group_extend);
        } else {
            groupIcon.setImageResource(R.drawable.v6_buy_group_unextend);
        }

        // Only sortOrder 1 shows the icon; other values use INVISIBLE rather than GONE, so the row
        // keeps the icon's space.
        if (item.sortOrder==1)
        {
            groupIcon.setVisibility(View.VISIBLE);
        }else
            groupIcon.setVisibility(View.INVISIBLE);

        groupName.setText(item.iconUrl);

        // Each checked state is chosen by a substring match on actionUrl. A channel row is checked
        // if its name is in channelIds, while size, action and vipBoutiqueSignstatus rows are
        // checked only if their name equals the single stored value. An actionUrl matching none of
        // the four leaves the checkbox as it was.
        if (item.actionUrl.contains("channel")&&adapter.channelIds.contains(item.name)) {
            groupCheckBox.setCheck(true);
        }else if (item.actionUrl.contains("channel")&&!adapter.channelIds.contains(item.name)) {
            groupCheckBox.setCheck(false);
        }

        if (item.actionUrl.contains("size")&&adapter.size.equals(item.name)) {
            groupCheckBox.setCheck(true);
        }else if (item.actionUrl.contains("size")&&!adapter.size.equals(item.name)) {
            groupCheckBox.setCheck(false);
        }

        if (item.actionUrl.contains("action")&&adapter.action.equals(item.name)) {
            groupCheckBox.setCheck(true);
        }else if (item.actionUrl.contains("action")&&!adapter.action.equals(item.name)) {
            groupCheckBox.setCheck(false);
        }

        if (item.actionUrl.contains("vipBoutiqueSignstatus")&&adapter.vipSignStatus.equals(item.name)) {
            groupCheckBox.setCheck(true);
        }else if (item.actionUrl.contains("vipBoutiqueSignstatus")&&!adapter.vipSignStatus.equals(item.name)) {
            groupCheckBox.setCheck(false);
        }
        // The count layout is hidden for every row; sortOrder 0 also makes the checkbox visible,
        // while other values leave its visibility unchanged.
        countLayout.setVisibility(View.GONE);
        if (item.sortOrder==0){
            countLayout.setVisibility(View.GONE);
            groupCheckBox.setVisibility(View.VISIBLE);
        }
        // The listener captures the item passed to this call, and it writes to the adapter only
        // when actionUrl equals one of the four keys exactly.
        groupCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(QDCheckBox checkBox, boolean isChecked) {
                // Channel selection is a collection, so checking adds the name and unchecking
                // removes it; the other three hold one name each, so checking replaces it and
                // unchecking sets an empty string.
                if (isChecked) {
                    if (item.actionUrl.equals("channel")) {
                        adapter.channelIds.add(item.name);
                    }
                    else if (item.actionUrl.equals("size")) {
                        adapter.size = item.name;
                    }
                    else if (item.actionUrl.equals("action")) {
                        adapter.action = item.name;
                    }
                    else if (item.actionUrl.equals("vipBoutiqueSignstatus")) {
                        adapter.vipSignStatus = item.name;
                    }

                } else {
                    if (item.actionUrl.equals("channel")) {
                        adapter.channelIds.remove(item.name);
                    }
                    else if (item.actionUrl.equals("size")) {
                        adapter.size = "";
                    }
                    else if (item.actionUrl.equals("action")) {
                        adapter.action = "";
                    }
                    else if (item.actionUrl.equals("vipBoutiqueSignstatus")) {
                        adapter.vipSignStatus = "";
                    }
                }
                // Redrawing reruns bindData on all rows, which unchecks sibling options: with size
                // rows A and B, checking B sets size to B, and row A then finds size not equal to
                // A.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
