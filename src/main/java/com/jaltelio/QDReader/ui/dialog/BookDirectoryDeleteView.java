/*
 * Shows a dialog with one delete row that carries a caller-supplied tag and click listener. One
 * listener can then tell which item the row was opened for by reading view.getTag(). The listener
 * must be set before the dialog builds its view, because createView reads the field only once.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.dialog.BaseDialog;

public class BookDirectoryDeleteView extends BaseDialog
{
  ImageView iconView;
  View.OnClickListener clickListener;
  LinearLayout deleteLayout;
  TextView deleteText;
  Object tag;

  public BookDirectoryDeleteView(Context context, Object tag)
  {
    super(context);
    this.tag = tag;
  }

  public void setOnDeleteClickListener(View.OnClickListener clickListener)
  {
    this.clickListener = clickListener;
  }

  @Override
  protected View createView()
  {
    this.contentView = this.inflater.inflate(R.layout.qd_bookdirectory_del_layout, null);
    this.deleteLayout = ((LinearLayout)this.contentView.findViewById(R.id.delete_layout));
    this.iconView = ((ImageView)this.contentView.findViewById(R.id.imgDeleteIcon));
    this.deleteText = ((TextView)this.contentView.findViewById(R.id.txvDelete));
    // The tag travels on the clicked view, which is the view the listener receives.
    this.deleteLayout.setTag(this.tag);
    this.deleteLayout.setOnClickListener(this.clickListener);
    return this.contentView;
  }
}
