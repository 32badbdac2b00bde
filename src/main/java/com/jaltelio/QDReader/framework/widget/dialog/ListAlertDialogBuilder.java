/*
 * Extends the dialog builder with list content. setItems and setAdapter bind the layout's main
 * ListView, and setSections binds the main list plus extra titled lists built into a custom view.
 * Every bind caps the list height once the item count passes maxItems and routes item clicks to
 * the caller's listener with the dialog and position. A SingleChoiceAdapter also has its selection
 * moved to the clicked row.
 */
package com.jaltelio.QDReader.framework.widget.dialog;

import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.widget.ViewIds;

import java.util.List;

public class ListAlertDialogBuilder extends AlertDialogBuilder {
  private Context context2;

  public ListAlertDialogBuilder(Context context) {
    super(context);
    context2 = context;
  }

  /**
   * editable true shows each row's checkbox, and checkedItem starts checked (-1 checks none); 48
   * dp is the row height used for the height cap.
   */
  public AlertDialogBuilder setItems(CharSequence[] items, int checkedItem, final OnClickListener listener) {
    SingleChoiceAdapter adapter = new SingleChoiceAdapter(context2);
    adapter.selectedIndex = checkedItem;
    adapter.items = items;
    adapter.editable = true;
    bindListView(null, adapter, listener, 48);
    return this;
  }

  /**
   * Any adapter works, but only a SingleChoiceAdapter gets its selection updated on click.
   */
  public AlertDialogBuilder setAdapter(final BaseAdapter adapter, final OnClickListener listener) {
    bindListView(null, adapter, listener, 48);
    return this;
  }

  /**
   * A null listView means the dialog's main list; a null adapter leaves everything unchanged.
   */
  private void bindListView(final ListView listView, final BaseAdapter adapter, final OnClickListener listener,
      final int height) {
    if (adapter != null) {
      final ListView targetListView = listView != null ? listView : ((ListView) rootView
          .findViewById(ViewIds.listview));
      // With at most maxItems rows the list keeps its own height; beyond that it shows maxItems
      // rows and scrolls.
      if (adapter.getCount() > maxItems) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) targetListView.getLayoutParams();
        // A ListView not yet added to a parent has no params, so new LinearLayout params are
        // created for it.
        if (lp == null) {
          lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
              LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // Example: 48 dp at density 2 is 96 px, so with maxItems 5 the height is 96 * 5 + 10 = 490
        // px.
        lp.height = DensityUtil.dp2px(height) * maxItems + 10;
        targetListView.setLayoutParams(lp);
      }
      targetListView.setAdapter(adapter);
      // A click updates the selection and calls the listener but does not dismiss the dialog.
      targetListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          if (adapter != null && adapter instanceof SingleChoiceAdapter) {
            ((SingleChoiceAdapter) adapter).selectedIndex = position;
            adapter.notifyDataSetChanged();
          }
          listener.onClick(dialog, position);
        }
      });
      targetListView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Returns null, leaving the dialog unchanged, if any list is null or empty or the three sizes
   * differ; for example 3 titles, 3 adapters and 2 listeners return null.
   */
  public AlertDialogBuilder setSections(List<String> titles, List<BaseAdapter> adapters, List<OnClickListener> listeners) {
    if (titles == null || titles.size() == 0) {
      return null;
    }
    if (adapters == null || adapters.size() == 0) {
      return null;
    }
    if (listeners == null || listeners.size() == 0) {
      return null;
    }
    if (titles.size() != adapters.size() || adapters.size() != listeners.size()) {
      return null;
    }
    int size = titles.size();
    // The first section uses the dialog's own title and main list; the others go into a custom
    // view below.
    setTitle(titles.get(0));
    final ListView mainListView = ((ListView) rootView.findViewById(ViewIds.listview));
    bindListView(mainListView, adapters.get(0), listeners.get(0),
        48);
    // subList shares the caller's lists, so they should not be changed until buildSections has
    // returned.
    if (size > 1) {
      setCustomViewWithoutMargins(buildSections(titles.subList(1, size), adapters.subList(1, size),
          listeners.subList(1, size)));
    }
    return this;
  }

  /**
   * Each section's title copies the dialog title's look, so setSections calls this only after
   * setTitle.
   */
  private View buildSections(List<String> titles, List<BaseAdapter> adapters, List<OnClickListener> listeners) {
    LinearLayout layout = new LinearLayout(context2);
    layout.setOrientation(LinearLayout.VERTICAL);
    int size = titles.size();
    TextView titleView = (TextView) rootView.findViewById(ViewIds.title);
    for (int i = 0; i < size; i++) {
      TextView title = new TextView(context2);
      ListView lv = new ListView(context2);
      lv.setDivider(null);
      title.setText(titles.get(i));
      // getTextSize is in pixels while setTextSize expects sp, hence the conversion.
      title.setTextSize(DensityUtil.px2sp(titleView.getTextSize()));
      title.setTextColor(titleView.getTextColors().getDefaultColor());
      title.getPaint().setFakeBoldText(titleView.getPaint().isFakeBoldText());
      // Each section title gets the title view's own LayoutParams object, not a copy.
      title.setLayoutParams(titleView.getLayoutParams());
      bindListView(lv, adapters.get(i), listeners.get(i),
          48);
      layout.addView(title);
      layout.addView(lv);
    }
    return layout;
  }

  /**
   * Applies only to lists bound after this call, so it must come before setItems, setAdapter or
   * setSections.
   */
  public void setMaxItems(int items) {
    maxItems = items;
  }

  private int maxItems = 5;
}
