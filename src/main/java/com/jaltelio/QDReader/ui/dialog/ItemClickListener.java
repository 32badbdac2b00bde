/*
 * Routes a list-row click to the owning BottomListDialog.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final BottomListDialog dialog;

    ItemClickListener(BottomListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection is delivered before dismiss, so the subclass handles it while the dialog
        // is still open.
        dialog.onItemSelected(position);
        dialog.dismiss();
    }
}
