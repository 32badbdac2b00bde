/*
 * Shows two actions for a bookshelf group as a bottom list: cutting the group and renaming it.
 * Cutting first shows a two-button confirmation. Its confirm listener calls back into onGroupCut,
 * which removes the category tag through TagManager, toasts, refreshes a MainGroupActivity host
 * and closes the menu. Renaming passes the shelf item and the dismissable shelf view to an
 * EditNameDialog.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;

import com.jaltelio.QDReader.component.bll.manager.TagManager;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;
import com.jaltelio.QDReader.ui.view.Dismissable;

import java.util.ArrayList;
import java.util.List;

public class GroupActionMenu extends BottomListDialog {

    private Context menuContext;
    private BookShelfItem shelfItem;
    private Dismissable shelfView;
    private List<ShelfBookItem> groupItems;

    public GroupActionMenu(Context menuContext, BookShelfItem shelfItem, Dismissable shelfView) {
        super(menuContext);
        groupItems = new ArrayList<ShelfBookItem>();
        this.menuContext = menuContext;
        this.shelfItem = shelfItem;
        this.shelfView = shelfView;
        groupItems = shelfItem.getBookItems();
    }

    @Override
    protected List<String> getItems() {
        // The order of these entries fixes the positions onItemSelected handles, 0 for the cut and
        // 1 for rename. Inserting an entry before them would shift both.
        ArrayList<String> arraylist = new ArrayList<String>();
        arraylist.add(menuContext.getString(R.string.cancel_category));
        arraylist.add(menuContext.getString(R.string.rename_category));
        return arraylist;
    }

    @Override
    protected void onItemSelected(int position) {
        // Positions other than 0 and 1 are ignored. Only rename logs its event here; the cut logs
        // from CutConfirmListener after the user confirms.
        if (position == 0)
            showCutConfirmDialog();
        else
        if (position == 1)
        {
            openRenameDialog();
            ((BaseActivity) context).logEvent("qd_A43", false);
        }
    }

    private void showCutConfirmDialog() {
        // The category name is formatted into the message, so the shelf item must carry a non-null
        // category.
        String message = String.format(context.getResources().getString(R.string.cut_group_message), new Object[]{
                shelfItem.getCategory().name
        });
        DialogHelper.showTwoButtonDialog(this.context, context.getString(R.string.tishi), message, context.getString(R.string.queding), context.getString(R.string.guanbi), new CutConfirmListener(this), new CutCancelListener(this));
    }

    private void openRenameDialog() {
        (new EditNameDialog(context, shelfItem, shelfView)).showDialog();
    }

    /**
     * Called from CutConfirmListener. It toasts and closes the menu only when TagManager removed the
     * tag of the group's category id. Otherwise nothing happens, not even dismiss.
     */
    final void onGroupCut() {
        if (TagManager.getInstance().removeTag(shelfItem.getCategory().categoryId)) {
            QDToast.show(context, R.string.bookshelf_cut_group_success, true);
            // Hosts of any other type get the toast but no shelf refresh.
            if (this.context instanceof MainGroupActivity) {
                ((MainGroupActivity) context).refreshBookShelf();
            }
            dismiss();
        }
    }


}
