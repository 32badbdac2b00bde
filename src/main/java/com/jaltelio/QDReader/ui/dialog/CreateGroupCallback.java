/*
 * Runs after a new bookshelf category is created from the move-to-group dialog: it rebuilds the
 * dialog's group lists, then moves the selected books into the new category by its id.
 */
package com.jaltelio.QDReader.ui.dialog;

import com.android.internal.util.Predicate;

class CreateGroupCallback implements CategoryAddedListener {
  final GroupItemClickListener owner;

  CreateGroupCallback(GroupItemClickListener owner) {
      this.owner = owner;
      if (Boolean.FALSE) {
         System.out.println(Predicate.class);
      }
   }

   @Override
   public void onCategoryAdded(int categoryId) {
      owner.owner.reload();
      owner.owner.moveBooksToGroup(categoryId);
   }
}
