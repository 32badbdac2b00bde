/*
 * Feeds a ListView with ChannelInfo rows, each showing a name, and shows a heading with the
 * entry's code only on the first row whose code starts with a given uppercase letter. A section is
 * the char value of the first uppercase character of a code. getSectionForPosition maps a row to
 * that value, and getPositionForSection scans from the top for the first row with it. getView
 * calls both to decide whether the heading is visible. The heading appears once per letter only
 * when rows sharing a first letter are adjacent in the list.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ChannelInfo;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.holder.CategoryViewHolder;

import java.util.List;

/**
 * 国家数据ListView adapter
 */
public class CountryCodeAdapter extends BaseAdapter implements SectionIndexer
{

    /**
     * Held by reference, so later changes the caller makes to this list show up on the next
     * getView.
     */
    private List<ChannelInfo> countries;
    private Context context;

    public CountryCodeAdapter(Context context, List<ChannelInfo> countries)
    {
        this.context = context;
        this.countries = countries;
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public int getCount()
    {
        return countries.size();
    }

    @Override
    public Object getItem(int position)
    {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row id is just the position, so ids do not follow an entry when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        ChannelInfo item = countries.get(position);
        CategoryViewHolder mContent = null;
        // Recycling: a holder is created once per inflated view and kept in its tag, so reused
        // views skip the view lookups.
        if (convertView == null)
        {
            // Inflating with a null parent means the root layout params from the row XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.countrycode_listview_item, null);
            mContent = new CategoryViewHolder(convertView, position);
            convertView.setTag(mContent);
        }
        else
        {
            mContent = (CategoryViewHolder) convertView.getTag();
        }
        // 根据position获取首字母的Char码，若当前位置是该首字母第一次出现的位置，则显示首字母，否则隐藏首字母
        int section = this.getSectionForPosition(position);
        int selectItem = getPositionForSection(section);
        // Example with codes "AL", "AM", "BR": position 1 gives section 'A', whose first row is 0,
        // so the heading is hidden; position 2 gives 'B', whose first row is 2, so the heading
        // shows "BR", the full code.
        if (position == selectItem)
        {
            mContent.categoryView.setVisibility(View.VISIBLE);
            mContent.categoryView.setText(item.getCode());
        }
        else
        {
            mContent.categoryView.setVisibility(View.GONE);
        }
        mContent.nameView.setText(countries.get(position).getName());
        return convertView;
    }

    @Override
    public Object[] getSections()
    {
        // No section labels are offered to an indexer; sections are used only internally as char
        // values.
        return null;
    }

    /*
     * 根据分类的首字母的Char ASCII值获取其第一次出现该首字母的位置
     */
    @Override
    public int getPositionForSection(int section)
    {
        // Linear scan on every call, so each getView costs time proportional to the list length;
        // returns -1 when no code starts with the char.
        for (int i = 0; i < getCount(); i++)
        {
            String sortStr = countries.get(i).getCode().toUpperCase();
            char firstChar = sortStr.charAt(0);
            if (firstChar == section)
            {
                return i;
            }
        }

        return -1;
    }

    /*
     * 根据ListView的当前位置获取分类的首字母的Char ASCII值
     */
    @Override
    public int getSectionForPosition(int position)
    {
        // Each code must be non-null and non-empty, or this throws.
        return countries.get(position).getCode().toUpperCase().charAt(0);

    }

}
