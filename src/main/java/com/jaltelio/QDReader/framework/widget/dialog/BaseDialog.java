/*
 * Base for dialogs whose body is built by a subclass in createView. The constructor creates an
 * AlertDialogBuilder. The first showAt calls createView once and puts the result into custom_view2
 * when the builder is bottom-aligned, otherwise into custom_view, and every showAt then shows the
 * builder. Window setters forward to the builder and take effect only on the next show.
 * setTransparent must come before the first show because it decides the slot.
 */
package com.jaltelio.QDReader.framework.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseDialog {
	public Context context;
	public LayoutInflater inflater;

	protected AlertDialogBuilder builder;
	protected View contentView;

	public BaseDialog(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		if (builder == null) {
			builder = new AlertDialogBuilder(this.context);
		}
		builder.build();
	}

    /**
     * Called at most once per instance, on the first showAt; the returned view becomes a child of
     * the builder's layout, so it must not already have a parent.
     */
    protected abstract View createView();

	public void show() {
		showAt(0, 0);
	}

	/**
	 * Settings are forwarded before showAt because the dialog applies them only while showing.
	 */
	public void showCentered() {
		setGravity(Gravity.CENTER);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setStyle(1);
		setAnimation(android.R.style.Animation_Dialog);
		showAt(0, 0);
	}

	public void showWithWidth(int width) {
		setGravity(Gravity.CENTER);
		setWidth(width);
		setStyle(1);
		setAnimation(android.R.style.Animation_Dialog);
		showAt(0, 0);
	}

	/**
	 * Margins matter only on the first call, when the view is added; for example show() followed
	 * by showAt(16, 16) keeps margins 0, since contentView is then cached and only re-shown.
	 */
	public void showAt(int marginLeft, int marginRight) {
		if (builder != null) {
			if (contentView == null) {
                contentView = createView();
                // bottomAligned mirrors setTransparent(true), which sends the view to
                // custom_view2.
                if (builder.bottomAligned) {
                    builder.addCustomView2(contentView, marginLeft, marginRight);
                } else {
                    builder.addCustomView(contentView, marginLeft, marginRight);
                }
			}
			builder.show();
		}
	}

	public void setGravity(int gravity) {
		if (builder != null) {
			builder.setGravity(gravity);
		}
	}

	public void setWidth(int width) {
		if (builder != null) {
			builder.setWidth(width);
		}
	}

	public void setStyle(int style) {
		if (builder != null) {
			builder.setStyle(style);
		}
	}

	public void setTransparent(boolean transparent) {
		if (builder != null) {
			builder.setTransparent(transparent);
		}
	}

	public void setAnimation(int style) {
		if (builder != null) {
			builder.setAnimation(style);
		}
	}

	public void dismiss() {
		if (builder != null) {
			builder.dismiss();
		}
	}

	public boolean isShowing() {
		return (builder != null && builder.isShowing());
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener onDismisslistener) {
		if (builder != null) {
			builder.setOnDismissListener(onDismisslistener);
		}
	}

	public AlertDialogBuilder getBuilder() {
		return builder;
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		builder.setCanceledOnTouchOutside(cancel);
	}

}
