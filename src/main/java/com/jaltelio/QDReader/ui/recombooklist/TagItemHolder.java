/*
 * Holds one text cell in a list of typed tags that share a CategoryAdapter. In mode 1 a tap
 * reports the cell's text and its item's id to the EventListener, then marks only this holder's
 * position as selected across the shared list and refreshes the adapter. In any other mode a tap
 * only shows the stored error message, if it is non-empty. setPosition must be given the cell's
 * index before taps arrive.
 */
package com.jaltelio.QDReader.ui.recombooklist;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.TypedItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.EventListener;
import com.jaltelio.QDReader.ui.adapter.CategoryAdapter;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

import java.util.List;

public class TagItemHolder extends ItemViewHolder implements View.OnClickListener {
    public TextView textView;
    private CategoryAdapter adapter;
    private EventListener listener;
    private Context context;
    private String errorMessage;
    private int position;
    private int mode;
    /**
     * Same list the adapter shows; selectItem changes its items in place before handing it back.
     */
    private List<TypedItem> tagItems;

    public TagItemHolder(View view, Context context, EventListener listener, CategoryAdapter adapter, List<TypedItem> items) {
        super(view);
        this.context = context;
        this.adapter = adapter;
        this.tagItems = items;
        this.textView = (TextView) view.findViewById(R.id.txItem);
        this.textView.setOnClickListener(this);
        this.listener = listener;
        // never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void setErrorMessage(String message) {
        this.errorMessage = message;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Example: with three items and position 1 the flags end as false, true, false. Nothing
     * happens when the list or adapter is null.
     */
    private void selectItem() {
        if(this.tagItems != null && this.adapter != null) {
            for(int i = 0; i < this.tagItems.size(); ++i) {
                if(this.position == i) {
                    this.tagItems.get(i).selected = true;
                } else {
                    this.tagItems.get(i).selected = false;
                }
            }

            this.adapter.setCategories(this.tagItems);
            this.adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.txItem) {
            if(this.mode == 1) {
                if(this.listener != null) {
                    // Stays 0 when the list or its item at position is null; a position outside
                    // the list throws from get.
                    long time = 0L;
                    if(this.tagItems != null && this.tagItems.get(this.position) != null) {
                        time = this.tagItems.get(this.position).id;
                    }

                    // The listener is called before the selection changes.
                    this.listener.onEventRecorded(this.textView.getText().toString(), time);
                }

                this.selectItem();
            } else if(!StringUtil.isEmpty(this.errorMessage)) {
                QDToast.show(this.context, this.errorMessage, Toast.LENGTH_LONG);
            }
        }

    }
}
