/*
 * A configurable confirm dialog that reuses the DashangDialog layout but replaces its data binding
 * with fields filled by package-private setters, which DialogBuilder calls. Every setter must run
 * before the view is created, because bindData reads the fields while the layout is inflated. Each
 * button appears only when its text is non-empty. A button given no listener gets one that just
 * dismisses the dialog.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.view.View;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;

class ConfirmDialog extends DashangDialog
{
  private int iconRes;
  private View.OnClickListener closeListener;
  private View.OnClickListener leftListener;
  private String leftText;
  private String message;
  private String imageUrl;
  private View.OnClickListener rightListener;
  private String rightText;

  public ConfirmDialog(Context context)
  {
    super(context);
  }

  @Override
  protected void bindData()
  {
    // The close icon is given at least 12dp in each direction. Its click handler is replaced only
    // when a close listener was supplied.
    int closeSize = DensityUtil.dp2px(12.0F);
    this.closeView.setImageResource(R.drawable.v650_icon_close);
    this.closeView.setMinimumWidth(closeSize);
    this.closeView.setMinimumHeight(closeSize);
    if (this.closeListener != null)
      this.closeView.setOnClickListener(this.closeListener);
    this.imageView.setImageResource(this.iconRes);
    this.imageView.setMinimumWidth(DensityUtil.dp2px(120.0F));
    this.imageView.setMinimumHeight(DensityUtil.dp2px(120.0F));
    // A non-empty URL is loaded into the same view over the resource icon set just above, so the
    // resource icon is what stays when no URL is given.
    if (!StringUtil.isEmpty(this.imageUrl))
      GlideLoaderUtil.loadImage(this.imageView, this.imageUrl);
    this.descView.setText(this.message);
    if (!StringUtil.isEmpty(this.leftText))
    {
      this.shareView.setVisibility(View.VISIBLE);
      this.shareView.setText(this.leftText);
      this.shareView.setOnClickListener(this.leftListener != null ? this.leftListener : new ConfirmDialogLeftListener(this));
    }
    else
    {
      // With no left text the whole left button container is hidden, not just the text view; the
      // right side hides only doneView.
      this.dialogView.findViewById(R.id.layoutLeftButton).setVisibility(View.GONE);
    }
    if (!StringUtil.isEmpty(this.rightText))
    {
      this.doneView.setVisibility(View.VISIBLE);
      this.doneView.setText(this.rightText);
      this.doneView.setOnClickListener(this.rightListener != null ? this.rightListener : new ConfirmDialogRightListener(this));
    }
    else
    {
      this.doneView.setVisibility(View.GONE);
    }
  }

  void setImageRes(int iconRes)
  {
    this.iconRes = iconRes;
  }

  void setImageUrl(String imageUrl)
  {
    this.imageUrl = imageUrl;
  }

  void setMessage(String message)
  {
    this.message = message;
  }

  void setLeftButton(String leftText, View.OnClickListener leftListener)
  {
    this.leftText = leftText;
    this.leftListener = leftListener;
  }

  void setRightButton(String rightText, View.OnClickListener rightListener)
  {
    this.rightText = rightText;
    this.rightListener = rightListener;
  }

  void setCloseListener(View.OnClickListener closeListener)
  {
    this.closeListener = closeListener;
  }
}
