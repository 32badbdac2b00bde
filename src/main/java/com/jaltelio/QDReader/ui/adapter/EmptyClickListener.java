/*
 * Opens MainGroupActivity from the empty history view, putting the extra "MainScreen" with value 1
 * and starting the intent through the adapter's context.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;

class EmptyClickListener implements View.OnClickListener {
    final BrowserHistoryAdapter adapter;

    EmptyClickListener(BrowserHistoryAdapter adapter) {
        this.adapter = adapter;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(adapter.context, MainGroupActivity.class);
        intent.putExtra("MainScreen", 1);
        adapter.context.startActivity(intent);
    }
}
