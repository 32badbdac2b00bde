/*
 * Handles a tap in the move-to-group list. Tapping a category makes it the new category of the
 * selected books, while the trailing create entry first opens a dialog to add a category. Tapping
 * the category the dialog was opened with does nothing.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

class GroupItemClickListener implements AdapterView.OnItemClickListener {
  final MoveToGroupDialog owner;

  GroupItemClickListener(MoveToGroupDialog owner) {
      this.owner = owner;
      if (Boolean.FALSE) {
         System.out.println(Predicate.class);
      }
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Comparing with currentGroupId turns a tap on that category into a no-op.
      if (owner.groups.get(position).categoryId != owner.currentGroupId) {
         // the last entry is the "create category" item
         if (position == owner.groups.size() - 1) {
            // Groups hold the ungrouped entry, the visible tags and the create entry, so more than
            // 51 entries means at least 50 tags; then only a toast is shown.
            if (owner.groups.size() > 51) {
               QDToast.show(owner.context, R.string.fenzhu_50, Toast.LENGTH_LONG);
            } else {
               owner.dismiss();
               // The new dialog reports the created category id through CreateGroupCallback, which
               // then moves the books.
               owner.selectDialog = new AddCategoryDialog(owner.context, new CreateGroupCallback(this));
               owner.selectDialog.show();
               ((BaseActivity) owner.context).logEvent("qd_A41", false);
            }
         } else {
            owner.dismiss();
            int categoryId = owner.groups.get(position).categoryId;
            owner.moveBooksToGroup(categoryId);
         }

      }
   }
}
