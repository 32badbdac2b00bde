/*
 * Shows a small centered loading dialog during payment, with a looping frame animation and an
 * optional message. showMessage stores the text, sets it on the message view if that exists,
 * configures size, position and style, then shows the dialog. createView, when it runs, inflates
 * the layout, starts the animation and applies any stored message. showMessage and dismiss both do
 * nothing while the hosting Activity is finishing.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.dialog.BaseDialog;

public class ChargeHelper extends BaseDialog {

	private Context context;

	private TextView messageView;

	private ImageView iconView;

	private String message;

	AnimationDrawable animation;// 正在充值的动画
	private View loadingView;
	

	/**
	 * Bound to the thread that constructs the helper. Because dispatchMessage is overridden, every
	 * message it dispatches ends in animation.start, including the Runnable posted by
	 * startAnimation.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {

			animation.start();

		}
		
	};

	public ChargeHelper(Context context) {
		super(context);
		this.context = context;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
	
	@Override
	protected View createView() {
		
		loadingView = LayoutInflater.from(context).inflate(
				R.layout.charge_quick_payment_loading, null);

		messageView = (TextView) loadingView.findViewById(R.id.show_message);

		iconView = (ImageView) loadingView.findViewById(R.id.charge_way_icon);

		// 正在充值提示动画
		animation = (AnimationDrawable) iconView.getBackground();
		// The cast above needs the icon background to be an AnimationDrawable; false makes its
		// frames loop continuously.
		animation.setOneShot(false);
		
		startAnimation();

		// Applies a message that showMessage stored before the view existed; unlike showMessage,
		// an empty message leaves the layout's own text in place.
		if (messageView != null && !TextUtils.isEmpty(message)) {
			messageView.setText(message);
		}
		setTransparent(true);
		
		return loadingView;
	}

	/**
	 * 支付时的loading
	 */
	public void showMessage(final String message) {
		this.message = message;
		if (messageView != null) {
			// A null or empty message falls back to the default loading string.
			messageView.setText(TextUtils.isEmpty(this.message) ? context.getString(R.string.zhengzai_jiazai) : this
					.message);
		}
		
		// No dialog is shown for an Activity that is finishing.
		if(context instanceof Activity && ((Activity)context).isFinishing())
			return;

		setCanceledOnTouchOutside(false);
		setGravity(Gravity.CENTER);
		setWidth(DensityUtil.dp2px(150.0f));
		setStyle(1);
		setAnimation(android.R.style.Animation_Dialog);
		
		showAt(0, 0);

	}

	@Override
	public void dismiss() {
		
		if(context instanceof Activity && ((Activity)context).isFinishing())
			return;
		
		// Exceptions from the base dismiss are logged instead of being thrown to the caller.
		try {
			super.dismiss();
		} catch (Exception e) {
			Logger.exception(e);
		}
	}

	public void startAnimation(){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				animation.start();
			}
		});
		
	}
	
	

}
