/*
 * Feeds a grid of choice cells to the interaction tool view and reads all its data from the owning
 * content view. In ds mode the cells come from the dsOptions recharge gears. Otherwise they come
 * from pieceCounts, a list of count labels built here from type. getView also seeds
 * contentView.selectedIndex from the first selected gear it renders. It then styles each cell as
 * selected, disabled above ticketLimit, or normal.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.RechargeGear;
import com.jaltelio.QDReader.cps.R;

import java.util.ArrayList;

class InteractionToolGridAdapter extends BaseAdapter{

    final InteractionToolContentView contentView;

    public InteractionToolGridAdapter(InteractionToolContentView toolContentView)
    {
        super();
        contentView = toolContentView;

        // pieceCounts is built only outside ds mode. In ds mode, dsOptions must already be set on
        // the content view before getCount runs.
        if(!toolContentView.isDsMode)
            initItems();
        if(Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Reuses the shared pieceCounts list when one exists. Type 3 gives labels 1 to 9 plus a final
     * quanbu string (10 cells), and type 2 gives 1 to 5 plus quanbu (6 cells). Any other type
     * leaves the list empty.
     */
    private void initItems()
    {
        if(contentView.pieceCounts != null)
            contentView.pieceCounts.clear();
        else
            contentView.pieceCounts = new ArrayList();
        if(contentView.type == 3)
        {
            for(int i = 1; i <= 10; i++)
                contentView.pieceCounts.add(i == 10 ? contentView.getResources().getString(R.string.quanbu) : String.valueOf(i));

        } else
        if(contentView.type == 2)
        {
            for(int j = 1; j <= 6; j++)
                contentView.pieceCounts.add(j == 6 ? contentView.getResources().getString(R.string.quanbu) : String.valueOf(j));

        }
    }

    @Override
    public int getCount()
    {
        return contentView.isDsMode ? contentView.dsOptions.size() : contentView.pieceCounts.size();
    }

    @Override
    public Object getItem(int position)
    {
        return contentView.isDsMode ? contentView.dsOptions.get(position) : contentView.pieceCounts.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return (long)position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        GridItemHolder holder;
        // A recycled view keeps its holder in the tag. The layout is chosen by mode only when the
        // view is inflated, so recycling assumes the mode has not changed.
        if(view == null)
        {
            if(!contentView.isDsMode)
                view = contentView.inflater.inflate(R.layout.interaction_tool_grid_item, parent, false);
            else
                view = contentView.inflater.inflate(R.layout.interaction_tool_grid_item_ds, parent, false);
            holder = new GridItemHolder(contentView, view);
            view.setTag(holder);
        } else
        {
            holder = (GridItemHolder)view.getTag();
        }
        if(contentView.isDsMode)
        {
            RechargeGear gear = contentView.dsOptions.get(position);
            // Only the first selected gear rendered while selectedIndex is -1 seeds it; after that
            // it is not overwritten here.
            if(gear.selected && contentView.selectedIndex == -1)
                contentView.selectedIndex = position;
            if(contentView.isDialogMode)
            {
                holder.infoText.setVisibility(View.GONE);
                holder.typeText.setVisibility(View.VISIBLE);
                holder.typeText.setText(gear.unit);
            } else
            if(gear.price >= contentView.maxDisplayBalance)
            {
                // Outside dialog mode, a gear priced at or above maxDisplayBalance shows its unit
                // in infoText instead of typeText. Dialog mode always uses typeText.
                holder.typeText.setVisibility(View.GONE);
                holder.infoText.setVisibility(View.VISIBLE);
                holder.infoText.setText(gear.unit);
            } else
            {
                holder.infoText.setVisibility(View.GONE);
                holder.typeText.setVisibility(View.VISIBLE);
                holder.typeText.setText(gear.unit);
            }
            holder.numText.setText(gear.text);
        } else
        {
            holder.numText.setText(contentView.pieceCounts.get(position));
            // Type 2 labels cells with yue_piao; any other type uses tuijianpiao.
            holder.typeText.setText(contentView.type != 2 ? R.string.tuijianpiao : R.string.yue_piao);
            // Only the last cell, the quanbu entry, hides the type label.
            if(position == contentView.pieceCounts.size() - 1)
                holder.typeText.setVisibility(View.GONE);
            else
                holder.typeText.setVisibility(View.VISIBLE);
            holder.infoText.setVisibility(View.GONE);
        }
        // Background and colours are set on every branch because the view may be recycled from a
        // cell in a different state.
        if(contentView.selectedIndex == position)
        {
            view.setBackgroundResource(R.drawable.round_tag_red_bg);
            int selectedColor = contentView.getContext().getResources().getColor(R.color.color_d23e3b);
            holder.numText.setTextColor(selectedColor);
            holder.typeText.setTextColor(selectedColor);
        } else
        {
            // Outside ds mode with a positive ticketLimit, a cell whose 1-based number exceeds the
            // limit is disabled, except the last cell. For example, ticketLimit 3 with 10 cells
            // disables cells 4 to 9, while the quanbu cell stays normal.
            boolean isLast = position == getCount() - 1;
            if(!contentView.isDsMode && contentView.ticketLimit > 0 && !isLast && position + 1 > contentView.ticketLimit)
            {
                view.setBackgroundResource(R.drawable.round_tag_disable_bg);
                int disabledColor = contentView.getContext().getResources().getColor(R.color.color_9b9b9b);
                holder.numText.setTextColor(disabledColor);
                holder.typeText.setTextColor(disabledColor);
            } else
            {
                view.setBackgroundResource(R.drawable.interaction_round_tag_bg);
                int normalColor = contentView.getContext().getResources().getColor(R.color.color_4a4a4a);
                holder.numText.setTextColor(normalColor);
                holder.typeText.setTextColor(normalColor);
            }
        }
        return view;
    }
}
