/*
 * A bottom dialog that lists the strings returned by getItems in a ListView. Clicking a row calls
 * onItemSelected with the row position, then dismisses the dialog.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class BottomListDialog extends BaseDialog {


    private LinearLayout rootView;
    private ListView listView;

    /**
     * Starts empty, so the adapter reports zero rows until createView replaces this list.
     */
    List<String> items = new ArrayList<>();

    public BottomListDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        rootView = (LinearLayout) inflater.inflate(R.layout.view_bottom_listdialog, null);

        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setDividerHeight(0);

        // OptionAdapter reads this field directly, so a null return would make getCount throw.
        items = getItems();
        OptionAdapter adapter = new OptionAdapter(this);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        return rootView;
    }

    protected abstract List<String> getItems();

    /**
     * ItemClickListener forwards the click position to onItemSelected and then closes the dialog.
     */
    AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

    protected abstract void onItemSelected(int which);
}
