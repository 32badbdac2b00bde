/*
 * Each row shows a cover loaded from the default cover URL for the item's id, followed by the
 * item's name, description and code. The divider is hidden on the last row. Rows appear only after
 * setUpdates supplies a non-null list; until then the content count is zero. During binding, each
 * row's view gets its position as a tag, and a single shared long-press listener reads it back.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.BookUpdateItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.imageloader.ImageLoader;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;

import java.util.ArrayList;

/**
 * Update list with no header. Long presses are forwarded to an optional OnItemLongClickListener.
 */
public class UpdateAdapter extends HeaderFooterAdapter {

    private Context hostContext;

    private ArrayList<BookUpdateItem> updates;

    OnItemLongClickListener listener;

    public UpdateAdapter(Context context) {
        super(context);
        this.hostContext = context;
    }

    /**
     * The list is kept by reference, and null is accepted, giving zero rows.
     */
    public void setUpdates(ArrayList<BookUpdateItem> updates, int source) {
        this.updates = updates;
        if (updates == null) return;
    }

    @Override
    protected int getHeaderItemCount() {
        return 0;
    }

    @Override
    protected int getContentItemCount() {
        return updates == null ? 0 : updates.size();
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_update, parent, false);
        return new UpdateViewHolder(this, view);
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        UpdateViewHolder updateViewHolder = (UpdateViewHolder) holder;
        // The listener and tag are set before the null and bounds checks, so every bound row
        // answers long presses with its current position.
        updateViewHolder.itemView.setOnLongClickListener(longClickListener);
        updateViewHolder.itemView.setTag(position);
        if (updates != null && updates.size() > 0) {
            try {
                // Example: with 5 updates, position 4 hides the divider and positions 0 to 3 show
                // it.
                if (position == updates.size() - 1) {
                    updateViewHolder.divider.setVisibility(View.GONE);
                } else {
                    updateViewHolder.divider.setVisibility(View.VISIBLE);
                }
                BookUpdateItem data = updates.get(position);
                // A null entry stops binding after the divider step, leaving the icon and text
                // views as they were.
                if (data == null) {
                    return;
                }
                ImageLoader.display(updateViewHolder.bookIcon, Urls.getDefaultCoverImageUrl(data.id));
                updateViewHolder.bookNameView.setText(data.name);
                updateViewHolder.bookAuthorView.setText(data.description);
                updateViewHolder.updateTimeView.setText(data.code);
            } catch (Exception e) {
                Logger.exception(e);
            }
        }

    }

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press even when no listener is set, so no click is
            // performed after it.
            int position = (Integer) v.getTag();
            if (listener != null) {
                listener.onItemLongClick(v, position);
            }
            return true;
        }
    };

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.listener = listener;
    }

}
