/*
 * Base adapter that splits a RecyclerView list into headers, then content, then footers, and lets
 * subclasses work with section-local positions and view types. getItemCount caches the three
 * section sizes from the subclass. getItemViewType, onBindViewHolder and the notify methods read
 * those cached counts, so they reflect the sizes from the last getItemCount call. View types are
 * packed into one int range per section and unpacked in onCreateViewHolder before they reach the
 * subclass factory.
 */
package com.ixlefen.pay.widget.listview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class ListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;

    private int headerCount;
    private int contentCount;
    private int footerCount;

    protected LayoutInflater inflater;

    protected ListViewAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Unpacks the offsets added by getItemViewType: 0–999 is a header, 1000–1999 a footer and
        // 2000–2999 content. For example, 2005 creates a content holder with type 5.
        if (viewType >= 0 && viewType < 1000) {
            viewHolder = createHeaderViewHolder(parent, viewType + 0);
        } else if (viewType >= 1000 && viewType < 2000) {
            viewHolder = createFooterViewHolder(parent, viewType - 1000);
        } else if (viewType >= 2000 && viewType < 3000) {
            viewHolder = createContentViewHolder(parent, viewType - 2000);
        } else {
            throw new IllegalStateException("no method to create viewholder!!!");
        }
        // The default header and footer factories return null, so a subclass that reports headers
        // or footers without overriding the matching factory fails here.
        if (viewHolder == null) {
            throw new IllegalStateException("you created viewholder is null ,recyclerview can't draw item!");
        }
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Maps the adapter position to a section index. With 2 headers, 10 content items and 1
        // footer, position 11 binds content 9 and position 12 binds footer 0.
        if (headerCount > 0 && position < headerCount) {
            bindHeaderViewHolder(holder, position);
        } else if (contentCount > 0 && position - headerCount < contentCount) {
            bindContentViewHolder(holder, position - headerCount);
        } else {
            bindFooterViewHolder(holder, position - headerCount - contentCount);
        }
    }

    @Override
    public final int getItemCount() {
    	// Refreshes the cached counts that the position mapping and the notify bounds checks
    	// depend on.
    	headerCount = getHeaderCount();
    	contentCount = getContentCount();
    	footerCount = getFooterCount();

        return (headerCount) + contentCount + (footerCount);
    }

    /**
     * 表头的 view type 原样返回, 表尾加 1000, 内容加 2000
     *
     * @param position
     * @return
     */
    @Override
    public final int getItemViewType(int position) {
        // The offsets must match the ranges decoded in onCreateViewHolder. Each subclass type is
        // checked first so it cannot spill into another section's range.
        if (headerCount > 0 && position < headerCount) {
            return checkViewType(getHeaderViewType(position)) + 0;
        } else if (contentCount > 0 && position - headerCount < contentCount) {
            return checkViewType(getContentViewType(position - headerCount)) + 2000;
        } else {
            return checkViewType(getFooterViewType(position - headerCount - contentCount)) + 1000;
        }
    }

    /**
     * Accepts 0 through 999 and throws for anything else, since adding the section offset would
     * then make the type ambiguous.
     */
    private int checkViewType(int type) {
        if (type >= 0 && type < 1000) {
            return type;
        }
        throw new IllegalStateException("viewType must be between 0 and 1000");
    }

    /**
     * 更新对应位置的内容布局
     * @param position
     */
    public final void notifyContentItemChanged(int position) {
        // Bounds come from the cached content count, and the index is shifted past the headers, so
        // content 3 with 2 headers notifies adapter position 5.
        if (position < 0 || position >= contentCount) {
            throw new IndexOutOfBoundsException("The given position " + position
                    + " is not within the position bounds for content items [0 - " + (contentCount - 1) + "].");
        }
        notifyItemChanged(headerCount + position);
    }

    /**
     * 更新对应位置的footer布局
     * @param position
     */
    public final void notifyFooterItemChanged(int position) {
        if (position < 0 || position >= footerCount) {
            throw new IndexOutOfBoundsException("The given position " + position
                    + " is not within the position bounds for footer items [0 - " + (footerCount - 1) + "].");
        }
        // Footer indices follow all headers and content: footer 0 with 2 headers and 10 content
        // items is adapter position 12.
        notifyItemChanged(headerCount + position + contentCount);
    }

    /**
     * These defaults give each section a single view type and no headers or footers, so a subclass
     * only has to supply the content methods.
     */
    protected int getHeaderViewType(int position) {
        return 0;
    }

    protected int getFooterViewType(int position) {
        return 0;
    }

    protected int getContentViewType(int position) {
        return 0;
    }

    protected int getHeaderCount(){
    	return 0;
    }

    protected int getFooterCount(){
    	return 0;
    }

    /**
     * 返回 表头 ViewHolder, viewType 为 getHeaderViewType 的返回值
     *
     * @param parent
     * @param viewType
     * @return
     */
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }


    /**
     * 返回 表尾 ViewHolder, viewType 为 getFooterViewType 的返回值
     *
     * @param parent
     * @param viewType
     * @return
     */
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * 返回 内容 ViewHolder, viewType 为 getContentViewType 的返回值
     *
     * @param parent
     * @param viewType
     * @return
     */
    protected abstract RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType);

    /**
     * 绑定 内容 ViewHolder
     *
     * @param holder
     * @param position
     */
    protected abstract void bindContentViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * @param holder
     * @param position
     */
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * @param holder
     * @param position
     */
    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {

    }


    /**
     * 返回 item内容长度
     *
     * @return
     */
    protected abstract int getContentCount();


}
