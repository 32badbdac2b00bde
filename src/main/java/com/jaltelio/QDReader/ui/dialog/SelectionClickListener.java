/*
 * Turns a tap on one of the batch order dialog's range buttons into a selection type and the fee
 * from the matching price summary. It then collects the chapters for that type and redraws the
 * dialog.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;

class SelectionClickListener  implements View.OnClickListener {
  final BatchOrderDialog owner;

  SelectionClickListener(BatchOrderDialog owner) {
      this.owner = owner;
      if (Boolean.FALSE) {
         System.out.println(Predicate.class);
      }
   }

   @Override
   public void onClick(View view) {
      // Taps are ignored while the dialog is not idle.
      if(owner.isIdle()) {
         switch(view.getId()) {
         case R.id.selection_type_Hundred:
            owner.selectedFee = owner.hundredSummary.end;
            owner.selectionType = 20;
            break;
         // The default label's place in the switch does not matter: it is taken only for ids
         // matching no case, using the paid summary with type 0.
         default:
            owner.selectedFee = owner.paidSummary.end;
            owner.selectionType = 0;
            break;
         case R.id.selection_type_Ordered:
            // As in ChapterListPresenter: signed out this means the free chapters (0), signed in
            // the free and already ordered ones (1).
            if(!owner.activity.isLoggedIn()) {
               owner.selectedFee = owner.paidSummary.end;
               owner.selectionType = 0;
            } else {
               owner.selectedFee = owner.unorderedSummary.end;
               owner.selectionType = 1;
            }
            break;
         case R.id.selection_type_Twenty:
            owner.selectedFee = owner.twentySummary.end;
            owner.selectionType = 5;
            break;
         }

         // Both calls run for every accepted tap, so the selected chapters and the view follow the
         // new type.
         owner.collectSelectedChapters(owner.selectionType);
         owner.updateView();
      }
   }
}
