/*
 * Shows the result of one hongbao: a header built from a HongBaoResultInfo, then one row per
 * HongBaoGrabRecord. setHeader only stores the info, while setItems replaces the rows and
 * refreshes. Calling setHeader before setItems lets one refresh show both. The header summary
 * counts the rows that are loaded. The last row shows a hint while the grabbed count is below the
 * total count. The header user area and each row's author area open a personal page, but only for
 * a positive author id.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.entity.HongBaoGrabRecord;
import com.jaltelio.QDReader.component.entity.HongBaoResultInfo;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.helper.BookNavigator;

import java.util.ArrayList;
import java.util.List;

public class HongbaoResultAdapter extends HeaderFooterAdapter
{

    public HongbaoResultAdapter(Context context)
    {
        super(context);
        items = new ArrayList<>();
    }

    private void openDetail(String s)
    {
        // s is parsed with Long.valueOf, so it must hold a number. Both callers pass
        // String.valueOf of an id they have checked to be positive.
        BookNavigator.openPersonalPage(context, Long.valueOf(s));
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder viewHolder, final int position)
    {
        final HongBaoGrabRecord item = items.get(position);
        HongbaoResultHolder holder = (HongbaoResultHolder)viewHolder;
        if (item != null)
        {
            if (!TextUtils.isEmpty(item.getGrabberHeadIconUrl()))
            {
                GlideLoaderUtil.loadAvatar(holder.userPic, item.getGrabberHeadIconUrl(), R.drawable.user_default, R.drawable.user_default);
            } else
            {
                holder.userPic.setImageResource(R.drawable.user_default);
            }
            // The hint is reset on every bind because holders are recycled; only the last row
            // turns it back on below.
            holder.hint.setVisibility(View.GONE);
            TextView textview = holder.userName;
            String s;
            // A name that is the literal text "null" is shown as empty, just like a missing name.
            if (TextUtils.isEmpty(item.getGrabberName()) || item.getGrabberName().equals("null"))
            {
                s = "";
            } else
            {
                s = item.getGrabberName();
            }
            textview.setText(s);
            holder.time.setText(FormatUtils.formatTimeAgo(item.getReceivedTime()));
            holder.money.setText((new StringBuilder()).append("").append(item.getGrabbedMoney()).toString());
            // 8 is View.GONE and 0 is View.VISIBLE, so the author badge shows only for a positive
            // author id.
            holder.author.setVisibility(item.getGrabberAuthorId()<=0?8:0);
            // Example: with 10 rows, a total count of 20 and a grabbed count of 10, only the row
            // at position 9 shows the hint.
            if (header != null && items.size() > 0 && position == items.size() - 1 && header.getTotalCount() > header.getGrabbedCount())
            {
                holder.hint.setVisibility(View.VISIBLE);
            }
            // The listener is attached on every bind; a click does nothing unless the author id is
            // positive.
            holder.authorLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    if (item.getGrabberAuthorId() > 0)
                    {
                        openDetail(String.valueOf(item.getGrabberAuthorId()));
                    }
                }
            });
            return;
        } else
        {
            return;
        }
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        HongbaoResultHeadHolder holder = (HongbaoResultHeadHolder)viewHolder;
        if (header != null)
        {
            GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, header.getBookId(), holder.bookCover, R.drawable.defaultcover, R.drawable.defaultcover);
            GlideLoaderUtil.loadAvatar(holder.userAvatar, header.getUserHeadIconUrl(), R.drawable.user_default, R.drawable.user_default);
            TextView textview = holder.userName;
            String s;
            if (TextUtils.isEmpty(header.getUserName()))
            {
                s = "";
            } else
            {
                s = header.getUserName();
            }
            textview.setText(s);
            textview = holder.bookName;
            if (TextUtils.isEmpty(header.getBookName()))
            {
                s = "";
            } else
            {
                // The book name is inserted into the hongbao_result_book_name string resource.
                s = String.format(context.getString(R.string.hongbao_result_book_name), new Object[] {
                    header.getBookName()
                });
            }
            textview.setText(s);
            textview = holder.content;
            if (TextUtils.isEmpty(header.getContent()))
            {
                s = "";
            } else
            {
                s = header.getContent();
            }
            textview.setText(s);
            // The author badge uses the same GONE/VISIBLE rule as the rows.
            holder.author.setVisibility(header.getAuthorId()<=0?8:0);
            // A count of zero hides the whole count layout, not just its text.
            if (header.getHongBaoCount() == 0)
            {
                holder.hongbaoCountLayout.setVisibility(View.GONE);
            } else
            {
                holder.hongbaoCountLayout.setVisibility(View.VISIBLE);
                holder.hongbaoCount.setText((new StringBuilder()).append("").append(header.getHongBaoCount()).toString());
            }
            // When every hongbao is grabbed, the text uses total count, total amount and the
            // formatted elapsed time. Otherwise it uses loaded row count, total count, grabbed
            // amount and total amount; for example 3 rows, total 10, 30 grabbed of 100 gives the
            // arguments 3, 10, 30, 100.
            if (header.getTotalCount() == header.getGrabbedCount())
            {
                s = String.format(context.getString(R.string.hongbao_result_already_not), new Object[] {
                    Integer.valueOf(header.getTotalCount()), Integer.valueOf(header.getTotalAmount()), FormatUtils.formatStreak(context, header.getElapsedTime())
                });
            } else
            {
                s = String.format(context.getString(R.string.hongbao_result_info), new Object[] {
                    Integer.valueOf(items.size()), Integer.valueOf(header.getTotalCount()), Integer.valueOf(header.getGrabbedAmount()), Integer.valueOf(header.getTotalAmount())
                });
            }
            holder.getInfo.setText(s);
            holder.userLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    // header is read when the click happens, so the latest value from setHeader is
                    // used.
                    if (header.getAuthorId() > 0)
                    {
                        openDetail(String.valueOf(header.getAuthorId()));
                    }
                }
            });
            return;
        } else
        {
            return;
        }
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType)
    {
        // Passing parent with false applies the parent's layout params without attaching the view;
        // the RecyclerView attaches it later.
        View view = inflater.inflate(R.layout.item_hongbao_result, parent, false);
        return new HongbaoResultHolder(this, view);
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.item_hongbao_result_head, parent, false);
        return new HongbaoResultHeadHolder(this, view);
    }

    @Override
    protected int getContentItemCount()
    {
        int i;
        // Both branches return items.size().
        if (items.size() == 0)
        {
            i = 0;
        } else
        {
            i = items.size();
        }
        return i;
    }

    @Override
    protected int getHeaderItemCount()
    {
        return header != null ? 1 : 0;
    }

    public void setHeader(HongBaoResultInfo info)
    {
        // No refresh here; the new header appears on the next notify, such as the one in setItems.
        header = info;
    }

    public void setItems(List<HongBaoGrabRecord> list)
    {
        // The rows are copied into the adapter's own list, so later changes to the caller's list
        // have no effect. A null list makes addAll throw.
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    HongBaoResultInfo header;
    private List<HongBaoGrabRecord> items;

}
