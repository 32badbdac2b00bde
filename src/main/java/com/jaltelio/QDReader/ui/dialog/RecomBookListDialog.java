/*
 * A bottom dialog showing a list of BookLabelInfo entries in a custom-height RecyclerView.
 * setItems and setDataListener store their values until createView runs. createView then builds
 * the recycler and hands the items, the header listener and this dialog to a
 * RecomBookListDialogAdapter.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.jaltelio.QDReader.component.entity.BookLabelInfo;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.dialog.BaseDialog;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDCustomHeightRecycleView;
import com.jaltelio.QDReader.ui.adapter.RecomBookListDialogAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecomBookListDialog extends BaseDialog  {

    private View rootView;

    private Context hostContext;

    private RecomBookListDialogAdapter adapter;

    private QDCustomHeightRecycleView recyclerView;

    /**
     * Starts empty, so a dialog shown without setItems renders no label rows.
     */
    private List<BookLabelInfo> items = new ArrayList<>();

    private LayoutInflater layoutInflater;

    private BookListItem dataListener;

    public RecomBookListDialog(@NonNull Context context) {
        super(context);
        hostContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected View createView() {
        rootView = layoutInflater.inflate(R.layout.recom_booklist_bottom_layout, null);

        initRecycler();

        return rootView;
    }

    @Override
    public void show() {
        // This overrides the plain show, always opening through showAt at offset 0,0.
        showAt(0,0);
    }

    public void setItems(List<BookLabelInfo> list) {
        // Only the reference is stored; the adapter receives it in setupAdapter, so calling this
        // after the view exists does not update the shown list.
        items = list;
    }

    public void setDataListener(BookListItem listener) {
        dataListener = listener;
    }

    private void initRecycler() {

        recyclerView = (QDCustomHeightRecycleView) rootView.findViewById(R.id.container);

        // This custom view takes a Context and sets up its own layout manager from it.
        recyclerView.setLayoutManager(hostContext);

        setupAdapter();
    }

    private void setupAdapter() {
        // An existing adapter is reused, so the items, header and callback below are reassigned on
        // it.
        if (adapter == null) {
            adapter = new RecomBookListDialogAdapter(hostContext);
        }

        adapter.setItems(items);
        adapter.setHeader(dataListener);
        // The dialog passes itself as the adapter's callback.
        adapter.setCallback(this);

        recyclerView.setAdapter(adapter);
        adapter.setItems(items);
        // Redraws the rows with the items just set.
        adapter.refresh();
    }

}
