/*
 * Negative-button handler for the add-URL dialog that UrlItemViewHolder builds in
 * showAddUrlDialog; a click only dismisses the dialog and saves nothing.
 */
package com.jaltelio.QDReader.ui.holder;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;

class AddUrlCancelListener implements DialogInterface.OnClickListener {
    final UrlItemViewHolder holder;

    AddUrlCancelListener(UrlItemViewHolder urlItemViewHolder) {
        super( );
        this.holder = urlItemViewHolder;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss( );

    }
}
