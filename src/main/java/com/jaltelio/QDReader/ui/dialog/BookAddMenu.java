/*
 * Bottom list menu for adding books to the shelf, with three entries from string resources. The
 * entry's position picks the action: open MainGroupActivity, open the file browser, or open a
 * recommended book list, which requires login.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.content.Intent;

import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.BookListActivity;
import com.jaltelio.QDReader.ui.activity.FileBrowserActivity;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;

import java.util.ArrayList;
import java.util.List;

public class BookAddMenu extends BottomListDialog {
    private BaseActivity activity;

    public BookAddMenu(Context ctx) {
        super(ctx);
        // The context must be a BaseActivity; any other Context fails this cast with
        // ClassCastException.
        activity = (BaseActivity) ctx;
    }

    @Override
    protected List<String> getItems() {
        // Order matters: indexes 0, 1 and 2 here are the positions that onItemSelected branches
        // on.
        List<String> menus = new ArrayList<String>();
        menus.add(activity.getString(R.string.shucheng));
        menus.add(activity.getString(R.string.daoru_bendishu));
        menus.add(activity.getString(R.string.you_interested_books));
        return menus;
    }

    @Override
    protected void onItemSelected(int position) {
        if (position == 0){
            Intent intent = new Intent();
            intent.setClass(context, MainGroupActivity.class);
            // Extra keys are string resources; MainGroupActivity receives the value 1 under this
            // key.
            intent.putExtra(activity.getString(R.string.MainScreen), 1);
            context.startActivity(intent);
        }else if (position == 1){
            Intent intent = new Intent();
            intent.setClass(context, FileBrowserActivity.class);
            context.startActivity(intent);
        }else if (position == 2){
            // A logged-out user is sent to login instead and the list is not opened, so the entry
            // has to be chosen again afterwards.
            if (!activity.isLoggedIn()){
                activity.startLoginActivity();
            }else{
                Intent intent = new Intent();
                intent.setClass(context, BookListActivity.class);
                intent.putExtra(activity.getString(R.string.Url), Urls.getIntellRecommendUrl());
                intent.putExtra(activity.getString(R.string.GroupName), activity.getString(R.string.interested_books));
                context.startActivity(intent);
            }
        }
    }
}
