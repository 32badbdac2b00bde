/*
 * Base for drop-down panels shown under an anchor view. The constructor builds the content once
 * through the subclass's createView, setData hands a JSON object to the subclass's parseData, and
 * show wraps that content in a new full-width popup. Subclasses store the height through
 * setPopupHeight, and show reads it. A PanelListener, when set, hears every dismissal; subclasses
 * call its onConfirm themselves.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

import org.json.JSONObject;

public abstract class BasePopup {

	protected JSONObject data;
	protected LayoutInflater inflater;
	protected BaseActivity activity;
	protected PanelListener listener;
	/**
	 * Read only in show, so a height set by setPopupHeight after show takes effect on the next
	 * show.
	 */
	protected int height = LayoutParams.WRAP_CONTENT;

	QDPopupWindow popupWindow;
	
	View contentView;
	View anchor;

	public BasePopup(BaseActivity context, View anchor) {
		this.activity = context;
		this.anchor = anchor;

		inflater = LayoutInflater.from(activity);
		// createView runs here, before the subclass's own field initializers, so a subclass field
		// assigned inside createView must not have an initializer or it is reset afterwards.
		contentView = createView();
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public void setData(JSONObject data) {
		this.data = data;
		parseData();
	}

	protected abstract void parseData();
	protected abstract View createView();
	protected abstract void setPopupHeight(int height);

	public void setListener(PanelListener listener) {
		this.listener = listener;
	}

	/**
	 * Builds a fresh window on every call and replaces the stored reference, so dismiss only
	 * reaches the most recently shown window.
	 */
	public void show(){
		popupWindow = new QDPopupWindow(activity);
		popupWindow.setContentView(contentView);
		popupWindow.setHeight(height);
		popupWindow.setWidth(LayoutParams.FILL_PARENT);
		popupWindow.setFocusable(true);
		// A background is set together with outside-touchable so that touches outside the panel
		// close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		// Zero offsets place the panel directly under the anchor's bottom-left corner.
		popupWindow.showAsDropDown(anchor, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Predicate.class);
				}
			}

			@Override
			public void onDismiss() {
				// The listener field is read at dismissal time, so a listener set after show is
				// still called.
				if(listener != null)
					listener.onDismiss();
			}
		});
	}

	public void dismiss(){
		// Guards against dismiss before show, when popupWindow is still null, and against
		// dismissing twice.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

}
