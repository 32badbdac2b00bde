/*
 * Adapter for ShowBookHorizontalView's books: it shows at most six entries of the view's items,
 * binds each through a BookViewHolder and gives the last entry its own padding.
 */
package com.jaltelio.QDReader.ui.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;

class ShowBookAdapter extends RecyclerView.Adapter {
    /**
     * Cap on shown items; e.g. 10 items show 6, and 3 show 3.
     */
    private int maxItemCount = 6;

    /**
     * Padding of the first created holder's layout, kept to restore holders that are recycled.
     */
    private int[] defaultPadding;
    
    final ShowBookHorizontalView view;

    ShowBookAdapter(ShowBookHorizontalView baseBookHroizontalListView) {
        super();
        view = baseBookHroizontalListView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBook((BookViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBookViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        if (view.items != null && view.items.length() > 0) {
            return view.items.length() > maxItemCount ? maxItemCount : view.items.length();
        }

        return 0;
    }

    public void bindBook(BookViewHolder bvh, int position) {
        if (view.items != null && view.items.length() > 0) {
            bvh.bind(view.items.optJSONObject(position));
            bvh.loadContent();

            // Padding is set in both branches because holders are recycled: a holder that was last
            // must get its original padding back when reused elsewhere.
            if (position == getItemCount() - 1)
                bvh.itemLayout.setPadding(DensityUtil.dp2px(12), 0, DensityUtil.dp2px(12), DensityUtil.dp2px(10));
            else if (defaultPadding != null)
                bvh.itemLayout.setPadding(defaultPadding[0], defaultPadding[1], defaultPadding[2], defaultPadding[3]);
        }
    }

    public BookViewHolder createBookViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item root's layout params are not applied by
        // inflation.
        View itemView = view.inflater.inflate(R.layout.item_showbook_horizontal_view, null);
        BookViewHolder bvh = new BookViewHolder(this.view,itemView);
        if (defaultPadding == null && bvh.itemLayout != null)
            defaultPadding = new int[]{bvh.itemLayout.getPaddingLeft(), bvh.itemLayout.getPaddingTop(),
                    bvh.itemLayout.getPaddingRight(), bvh.itemLayout.getPaddingBottom()};
        return bvh;
    }
}
