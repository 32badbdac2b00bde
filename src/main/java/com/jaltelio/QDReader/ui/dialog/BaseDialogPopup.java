/*
 * A popup base that wraps an AlertDialogBuilder, built when the popup is constructed. Subclasses
 * supply the content through createView, which show() calls only the first time; later calls to
 * show() use updateView instead. setData stores the JSON and calls refresh right away.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

import org.json.JSONObject;

public abstract class BaseDialogPopup {

     protected JSONObject data;

     protected boolean dismissible = false;

     protected String title;

     //for AlertDialog
     protected AlertDialogBuilder dialog;

     protected View contentView;

     protected LayoutInflater inflater;

     protected BaseActivity activity;

     protected DismissListener listener;

     protected abstract View createView();

     protected abstract void refresh();

     protected abstract void updateView();

     /**
      * create the dialog
      */
     public BaseDialogPopup(Context context) {
         // The context must be a BaseActivity, or this cast throws ClassCastException.
         activity = (BaseActivity) context;
         inflater  = LayoutInflater.from(context);
         // dialog has no initializer, so this branch runs on every construction.
         if(dialog == null){
             dialog = new AlertDialogBuilder(activity);
         }
         dialog.build();
         dialog.setCanceledOnTouchOutside(true);
     }

     public void setData(JSONObject data) {
         this.data = data;
         // refresh runs as soon as data is set, possibly before createView, so subclasses must
         // allow contentView to still be null.
         refresh();
     }

     public boolean isShowing() {
         return dialog != null && dialog.isShowing();
     }

     public void setListener(DismissListener listener) {
         this.listener = listener;
     }

     public void show() {
         if(dialog != null) {
             // The view is created and attached once; it is reused on every later show.
             if (contentView == null) {
                 contentView = createView();
                 dialog.setCustomViewWithoutMargins(contentView);
             } else {
                 updateView();
             }
             dialog.show();
         }
     }

     public void dismiss() {
         if(dialog != null && dialog.isShowing()) {
             dialog.dismiss();
         }
     }

     public void setTitle(String title) {
         this.title = title;
     }

     public void setDismissible(boolean dismissible) {
         this.dismissible = dismissible;
     }
 }
