/*
 * A gift-sending button widget. setData shows the chosen gift's icon, name and price. A tap sends
 * guests to login; otherwise it asks the helper for a balance check and acts on the result code.
 * For multi-click gifts it runs a 3-second ring countdown that counts further taps. Otherwise a
 * confirm dialog appears, or a balance or error message. When the countdown ends uncancelled,
 * sendGift sends the gift with the tap count, logs a stat and calls resetStatus, which clears the
 * state and notifies the callback. setHelper and setRefreshCallback must be called, and the
 * Context must be an Activity, before any tap.
 */
package com.qq.reader.liveshow.views.customviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.inject.FillDataCallback;
import com.qq.reader.liveshow.inject.IAccount;
import com.qq.reader.liveshow.inject.ISendGiftCallback;
import com.qq.reader.liveshow.inject.QavRDM;
import com.qq.reader.liveshow.inject.QavToast;
import com.qq.reader.liveshow.inject.QavsdkInitializer;
import com.qq.reader.liveshow.model.MySelfInfo;
import com.qq.reader.liveshow.model.im.viewdata.GiftItem;
import com.qq.reader.liveshow.presenters.LiveCustomLayerHelper;
import com.qq.reader.liveshow.utils.ServerUrl;
import com.qq.reader.liveshow.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class SendGiftView extends LinearLayout {

	ISendGiftCallback mCallback;
	Context mContext;
	GiftItem mCurrentGift;
	LiveCustomLayerHelper mCustomHelper;
	
	public ImageView mIconView;
	public TextView mNameView;
	public TextView mPriceView;
	public TextView mSecondView;

	public View mSendLayout;
	public View mSendBtn;
	public View mCountDownLayout;
	
	public CircleProgressDrawable mCountDownDrawable;
	public ObjectAnimator mCountDownViewAnimator;
	/**
	 * Used as the countdown animation's duration in milliseconds, so one countdown lasts three
	 * seconds.
	 */
	private final int COUNT_DOWN_SECOND = 3000;
	private final int COUNT_DOWN_INTERVAL = 100;
	
	private final int PROGRESS_ANGLE = 12;
	private final int MULTI_CLICK_MAX = 999;
	
	/**
	 * Set when a tap starts a balance check and cleared only by resetStatus, so taps on the send
	 * button are ignored while a send is in progress.
	 */
	boolean isSending = false;
	/**
	 * Number of gifts in the current batch; reported to the callback on each tap and passed to the
	 * helper by sendGift.
	 */
	int mClickCount = 0;
	boolean isMultiClickable = false;
	/**
	 * Set by setData when it forces a running countdown to finish, so that the resetStatus reached
	 * from that send skips onSendFinish once.
	 */
	private boolean isSwitch = false;
	
	public SendGiftView(Context context) {
		super(context);
		initUI(context);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
	
	public SendGiftView(Context context, AttributeSet attr) {
		super(context, attr);
		initUI(context);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
    }
	
	private void initUI(Context context){
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.send_gift_layout, this);
		
		mSendLayout = findViewById(R.id.send_gift_layout);
		mIconView = (ImageView) findViewById(R.id.send_gift_icon);
		mNameView = (TextView) findViewById(R.id.send_gift_name);
		mPriceView = (TextView) findViewById(R.id.send_gift_price);
		mSecondView = (TextView) findViewById(R.id.count_down_second);
		
		
		mSendBtn = findViewById(R.id.send_gift_bg);
		mSendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Guests are only asked to log in; the tap is not counted and no stat is logged.
				if (MySelfInfo.getInstance().isGuest()) {
					IAccount account = QavsdkInitializer.getInitalizer().getAccount();
					if (account != null) {
						account.doLogin((Activity)mContext);
					}
				}else{
					if(!isSending){
						isSending = true;
						// The callback branches on an integer code: 0 proceeds with the send, 1
						// means the balance is too low, 2 and 3 show error toasts.
						mCustomHelper.judgeBalance(mCurrentGift.mPrice, new FillDataCallback<Integer>() {
							
							@Override
							public void onComplete(Integer t) {
								mSendLayout.setVisibility(View.GONE);
								switch (t) {
								case 0:
									// The first accepted tap counts as one gift, so a confirmed
									// single-click gift is sent with a count of 1.
									mClickCount++;
									if(isMultiClickable){
										{
											mCountDownLayout.setVisibility(View.VISIBLE);
										}
										mCallback.onMultiClick(mClickCount);
										reStartTimer();
										
									}else{//非多点
										if(!((Activity)mContext).isFinishing()){
											QavsdkInitializer.getInitalizer().getInjectConfig().getGiftDoubleClickDialog(mContext,new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface arg0, int i) {
													// 直接买
													sendGift();
												}
											},new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface arg0, int i) {
													// 算了 关闭
													resetStatus();
													arg0.dismiss();
												}
											},new DialogInterface.OnCancelListener() {
												@Override
												public void onCancel(DialogInterface arg0) {
													// 算了 关闭
													resetStatus();
													arg0.dismiss();
												}
											},mCurrentGift.mName).show();
										}
									}
									break;
								case 1:
									// State is reset before the alert, so the button accepts a new
									// tap once the alert is dismissed.
									resetStatus();
									//余额不足
									if(!((Activity)mContext).isFinishing()){
										QavsdkInitializer.getInitalizer().getInjectConfig().getMoneyNotEnoughAlert(mContext,new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface arg0, int arg1) {
												try {
													// The charge link is built from this gift's price.
													QavsdkInitializer.getInitalizer().getIRedirection().doExecute((Activity)mContext, ServerUrl.QURL.getChargeQurl(mCurrentGift.mPrice,"gift"));
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										},mContext.getResources().getString(R.string.live_show_gift_cost_count,mCurrentGift.mPrice+mCurrentGift.unit)).show();
									}
									break;
								case 2:
									resetStatus();
									//奇怪的错误
									QavToast.showToast(mContext, mContext.getResources().getString(R.string.error_happen_try_later), Toast.LENGTH_SHORT);
									break;
								case 3:
									//网络错误
									resetStatus();
									QavToast.showToast(mContext, mContext.getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT);
									break;

								default:
									break;
								}
							}
						});
						// The event_Z6 stat is logged for every non-guest tap that starts a
						// balance check, whatever result code comes back.
						Map<String,String> map = new HashMap<String, String>();
					 	map.put("origin", mCurrentGift.mId+"");
					 	
					 	QavRDM.stat("event_Z6", map,mContext.getApplicationContext());
					}
				}
			}
		});
		
		// setFrameDelay is static, so the 10 ms frame delay applies to every animator in the
		// process, not just this countdown.
		ObjectAnimator.setFrameDelay(10);
		mCountDownDrawable = new CircleProgressDrawable(); 
		mCountDownDrawable.setColor(mContext.getResources().getColor(R.color.count_down_bg));
		mCountDownDrawable.setBackGroundColor(mContext.getResources().getColor(R.color.count_down_progress_bg));
		// ObjectAnimator sets the drawable's progress property by reflection, so the ring fills
		// from 0 to 1 over the countdown.
		mCountDownViewAnimator = ObjectAnimator.ofFloat(mCountDownDrawable, "progress", 0f,1f);//动画， 在0到1 f的范围内做动画
		mCountDownViewAnimator.setDuration(COUNT_DOWN_SECOND);
		mCountDownViewAnimator.setInterpolator(new LinearInterpolator());
		mCountDownViewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Shows whole seconds left, rounded up: at 1200 ms played, (3000 - 1200) / 1000 =
				// 1.8, so "2" is shown.
				mSecondView.setText(String.valueOf((int)(Math.ceil((COUNT_DOWN_SECOND-animation.getCurrentPlayTime())/1000f))));;
			}
		});
		mCountDownViewAnimator.addListener(new AnimatorListenerAdapter() {
			
			// Animator.cancel fires onAnimationCancel and then onAnimationEnd; this flag stops
			// each restart from sending the gift, while a natural end or end() still sends.
			private boolean isCanceled = false;
			@Override
			public void onAnimationStart(Animator animation) {
				isCanceled = false;
				mSecondView.setText(String.valueOf(3));
			};
			@Override
			public void onAnimationCancel(Animator animation) {
				isCanceled = true;
				
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				if(!isCanceled){
						sendGift();
				}
			}
		});
		
		mCountDownLayout = findViewById(R.id.count_down_layout);
		mCountDownLayout.setBackgroundDrawable(mCountDownDrawable);
		mCountDownLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				mClickCount++;
				// The click that passes 999 is clamped back before it is reported to the
				// callback, and end() sends immediately instead of restarting.
				if(mClickCount>MULTI_CLICK_MAX){
					mClickCount = MULTI_CLICK_MAX;
					mCallback.onMultiClick(mClickCount);
					mCountDownViewAnimator.end();
				}else{
					mCallback.onMultiClick(mClickCount);
				//重新倒计时
					reStartTimer();
				}
			}
		});
	}

	public void setData(GiftItem item){
		// Switching gifts mid-countdown sends the pending batch first: end() triggers sendGift
		// while mCurrentGift still holds the old gift. The isSwitch flag keeps onSendFinish from
		// firing for that send.
		if(isSending){
			if(mCountDownViewAnimator!=null && mCountDownViewAnimator.isStarted()){
				isSwitch = true;
				mCountDownViewAnimator.end();
			}
		}
		mCurrentGift = item;
		// Gifts of type 2 take the confirm-dialog path; all other types use the tap-counting
		// countdown.
		if(mCurrentGift.mType == 2){
			isMultiClickable = false;
		}else{
			isMultiClickable = true;
		}
		this.mCountDownLayout.setVisibility(View.INVISIBLE);
		this.mSendLayout.setVisibility(View.VISIBLE);
		UIUtils.showGiftIcon(mContext, mIconView, mCurrentGift.mImgUrl);
		mNameView.setText(mCurrentGift.mName);
		mPriceView.setText(""+mCurrentGift.mPrice);
		
	}
	
	public void setHelper(LiveCustomLayerHelper helper){
		mCustomHelper = helper;
	}
	
	public void setRefreshCallback(ISendGiftCallback callback){
		mCallback = callback;
	}
	
	/**
	 * Sends with the accumulated count and logs it as event_Z8 before resetStatus zeroes
	 * mClickCount; the order matters.
	 */
	final void sendGift(){
		mCustomHelper.sendGift(mCurrentGift.mId, mClickCount);
		Map<String,String> map2 = new HashMap<String, String>();
		map2.put("origin", mCurrentGift.mId+"");
		map2.put("count", mClickCount+"");
		QavRDM.stat("event_Z8", map2, mContext.getApplicationContext());
		resetStatus();
	}
	
	public void loadGiftAnimation(){
		this.setVisibility(View.VISIBLE);
		this.startAnimation(UIUtils.getBloomAnim(this.getContext(),100));
	}
	
	
	
	/**
	 * Notifies onSendFinish unless this reset came from a gift switch in setData. It also clears
	 * isMultiClickable, so a later tap before the next setData takes the dialog path.
	 */
	public void resetStatus(){
		this.mCountDownLayout.setVisibility(View.INVISIBLE);
		this.mClickCount = 0;
		if(isSwitch){
			isSwitch = false;
		}else{
			mCallback.onSendFinish();
		}
		isMultiClickable = false;
		isSending = false;
	}
	
	/**
	 * Cancelling first rewinds a running countdown to three seconds; because of the cancel flag,
	 * this restart does not trigger a send.
	 */
	final void reStartTimer(){
		if(mCountDownViewAnimator!=null){
			mCountDownViewAnimator.cancel();
			mCountDownViewAnimator.start();
		}
	}
	
}
