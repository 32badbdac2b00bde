/*
 * Builds the recharge screen for one payment channel as a list: an optional ad header,
 * channel-specific content rows, and a footer holding the pay button. Shared state (selected
 * channel, selected amount index, custom amount, phone, code and card fields) is written by click
 * and touch handlers and by the text watchers, which then call notify methods so the affected rows
 * and the footer rebind from that state. The footer recomputes whether paying is allowed on every
 * bind. bindPayInfo must run before rows are built, and submissions go through PayLauncher, with
 * channel 13 needing a code request before the confirming pay tap.
 */
package com.ixlefen.pay.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlefen.pay.R;
import com.ixlefen.pay.YWPayBrowserActivity;
import com.ixlefen.pay.YWPayChannelsActivity;
import com.ixlefen.pay.YWPayDetailActivity;
import com.ixlefen.pay.core.OrderCallback;
import com.ixlefen.pay.core.PayLauncher;
import com.ixlefen.pay.core.app.AppLogger;
import com.ixlefen.pay.core.entity.OrderResult;
import com.ixlefen.pay.core.entity.PayAmountItem;
import com.ixlefen.pay.core.entity.PayChannel;
import com.ixlefen.pay.core.entity.PayInfo;
import com.ixlefen.pay.core.entity.PayRequest;
import com.ixlefen.pay.util.DrawableUtils;
import com.ixlefen.pay.widget.CheckChangeListener;
import com.ixlefen.pay.widget.PayToast;
import com.ixlefen.pay.widget.YWCheckBox;
import com.ixlefen.pay.widget.listview.AdViewHolder;
import com.ixlefen.pay.widget.listview.ListViewAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 支付宝/微信等渠道的充值界面.
 * 
 */

public class PayDetailAdapter extends ListViewAdapter implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, CheckChangeListener {

	/**
	 * Source of channels, ad data and pact text; while null the header and footer are hidden.
	 */
	private PayInfo payInfo;
	private String orderKey;
	private String orderGuid;
	/**
	 * Package-visible because AmountWatcher reads its exchange rate.
	 */
	PayChannel selectedChannel;
	/**
	 * -999 means nothing chosen yet, -1 means the custom amount field is active, and any other
	 * value indexes the channel's amounts list.
	 */
	int selectedAmountIndex = -999;
	/**
	 * Converted custom amount written by AmountWatcher; reset to 0 whenever the custom row binds
	 * while a preset amount is selected.
	 */
	double customAmount;

	/**
	 * Raw custom text last accepted by AmountWatcher; it labels the pay button and becomes the
	 * price text on submit.
	 */
	String customAmountText = "";
	/**
	 * Set when leaving custom mode by tapping a preset; consumed the next time the custom row
	 * binds in custom mode, which clears the stale input once.
	 */
	private boolean clearCustomAmount;
	private AmountWatcher amountWatcher;
	private PhoneWatcher phoneWatcher;
	private FieldWatcher mobileVerCodeWatcher;
	private FieldWatcher cardNumWatcher;
	private FieldWatcher cardPasswordWatcher;
	String mobileNum; // 手机号码
	String mobileVerCode; // 验证码
	String cardNum; // 卡号
	String cardPassword; // 密码
	/**
	 * 60-second countdown started by the code button; cancelled when the code row rebinds and by
	 * cancelVerCodeTimer.
	 */
	private CountDownTimer verCodeTimer;
	/**
	 * True while a submission is in flight; the footer shows loading and onClick ignores further
	 * pay taps.
	 */
	boolean paying;
	/**
	 * Mirrors the pact checkbox and starts checked, so the button can enable without touching it.
	 */
	private boolean agreed = true;
	private ColorStateList selectedTextColor; // 已选中的字体的颜色
	private Handler handler; // 处理输入框的焦点

	public PayDetailAdapter(Context context) {
		super(context);
		// A failure here is only logged and leaves the field null; the bind code checks
		// selectedTextColor for null before using it.
		try {
			selectedTextColor = DrawableUtils.getSelectedTextColor(this.context);
			handler = new Handler();
		} catch (Exception e) {
			AppLogger.log(e);
		}
	}

	/**
	 * Picks the channel whose id matches; if none matches, selectedChannel keeps its previous
	 * value. The amount choice is made only once, while the index is still -999, so later calls
	 * keep the user's selection.
	 */
	public void bindPayInfo(int channelId, String orderKey, String orderGuid, PayInfo payInfo) {
		this.payInfo = payInfo;
		this.orderKey = orderKey;
		this.orderGuid = orderGuid;
		if (this.payInfo != null) {
			// 根据Id查找选择的渠道
			for (PayChannel channel : this.payInfo.getChannels()) {
				if (channel.getChannelId() == channelId) {
					this.selectedChannel = channel;
					break;
				}
			}
			// 如果还没有选择额度，查看是否有默认选择
			if (this.selectedAmountIndex == -999 && selectedChannel != null && selectedChannel.getAmounts() != null) {
				// No break, so the last amount flagged as default wins.
				for (int i = 0; i < selectedChannel.getAmounts().size(); i++) {
					if (selectedChannel.getAmounts().get(i).isDefault()) {
						selectedAmountIndex = i;
					}
				}
				// the amount the app asked for (PayLauncher.pay) wins over the server's default
				long asked = ((Activity) context).getIntent().getLongExtra("ywAmount", 0);
				for (int i = 0; i < selectedChannel.getAmounts().size(); i++) {
					if (selectedChannel.getAmounts().get(i).getAmount() == asked) {
						selectedAmountIndex = i;
					}
				}
			}
			// 默认还是没有选择额度，自动选择第一个
			if (this.selectedAmountIndex == -999) {
				this.selectedAmountIndex = 0;
			}
		}
	}

	// ============================== 广告 ===============================
	@Override
	protected int getHeaderCount() {
		// The ad header row exists only when ad data is present.
		return payInfo != null && payInfo.getAdData() != null ? 1 : 0;
	}

	@Override
	protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
		return new AdViewHolder(new YWPayAdView(context));
	}

	@Override
	protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
		YWPayAdView adView = (YWPayAdView) ((AdViewHolder) holder).getItemView();
		adView.setADData(payInfo.getAdData());
	}

	// ============================== 渠道 ===============================
	@Override
	protected int getContentCount() {
		// Must stay in step with getContentViewType. Channel 12 always has 3 rows: header, amount
		// grid and card form. Other channels have a header, one row per amount, an optional custom
		// row, then carrier rows. Example: channel 13 with 4 amounts and no custom row gives 1 + 4
		// + 3 = 8 rows: 0 header, 1 carrier selector, 2-5 amounts, 6 phone, 7 code.
		int count = 0;
		if (selectedChannel == null) {
			count = 0;
		} else if (selectedChannel.getChannelId() == 12) {
			count = 3;
		} else {
			count = 1;
			ArrayList<PayAmountItem> amounts = selectedChannel.getAmounts();
			if (amounts != null) {
				count += amounts.size();
			}
			if (selectedChannel.isCustomAmountEnabled()) {
				count++;
			}
			// Carrier rows: channel 13 adds selector, phone and code (3), channel 14 adds selector
			// and phone (2), channel 15 adds the selector only.
			if (selectedChannel.getChannelId() == 13) {
				count += 3;
			} else if (selectedChannel.getChannelId() == 14) {
				count += 2;
			} else if (selectedChannel.getChannelId() == 15) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 渠道信息点击位置不同于装配时位置
	 * 需要变换
	 */
	private int toAdapterPosition(int position) {
		// -1 (custom amount) maps to the last content row; other indexes are shifted past the
		// channel header rows, e.g. amount 2 on a carrier channel becomes row 4.
		if (position == -1) {
			return getContentCount() - 1;
		} else {
			return getChannelHeaderCount() + position;
		}
	}

	/**
	 * 渠道信息头部Item个数
	 * 一项：渠道信息
	 * 二项：渠道信息，运营商选择
	 */
	private int getChannelHeaderCount() {
		// Number of content rows before the first amount row, used to translate between row
		// positions and amount indexes.
		if (selectedChannel == null) {
			return 0;
		} else if (isCarrierChannel()) {
			return 2;
		}
		return 1;
	}

	@Override
	protected int getContentViewType(int position) {
		// Example: channel 14 with 3 amounts has 6 rows: 0 gives type 0, 1 gives the selector (5),
		// 2-4 give amount rows (1), 5 gives the phone row (6). Channel 12 maps rows 0, 1, 2 to
		// types 0, 3, 4.
		if (position == 0) {
			return 0; // 渠道显示
		} else {
			if (position == 1) {
				if (isCarrierChannel()) {
					return 5; // 运营商选择
				} else if (isPhoneCardChannel()) {
					return 3; // 充值卡界面
				}
			}
			if (position == getContentCount() - 2 && selectedChannel.getChannelId() == 13) {
				return 6; // 三网手机短信支付，显示手机号码输入框
			} else if (position == getContentCount() - 1) {
				if (selectedChannel.getChannelId() == 14) {
					return 6; // 三网手机支付，移动支付显示手机号码输入框
				} else if (selectedChannel.getChannelId() == 13) {
					return 7; // 三网手机短信支付，联通支付，显示验证码输入框
				} else if (selectedChannel.getChannelId() == 12) {
					return 4; // 手机充值卡界面
				} else if (selectedChannel.isCustomAmountEnabled()) {
					return 2;
				}
			}
			return 1; // 额度显示，固定额度
		}
	}

	@Override
	protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
		AdViewHolder vh = null;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Each view type 0-7 gets its own layout and holder; any other type returns null.
		switch (viewType) {
		case 0:
			View item = inflater.inflate(R.layout.yw_pay_detail_info_item_layout, parent, false);
			vh = new ChannelViewHolder(item);
			break;
		case 1:
			View amountItem = inflater.inflate(R.layout.yw_pay_detail_amount_layout, parent, false);
			vh = new AmountViewHolder(amountItem);
			break;
		case 2:
			View amountItem2 = inflater.inflate(R.layout.yw_pay_detail_amount_custom_layout, parent, false);
			vh = new AmountCustomViewHolder(amountItem2);
			break;
		case 3:
			View grid = inflater.inflate(R.layout.yw_pay_detail_amount_simple, parent, false);
			vh = new AmountGridViewHolder(grid);
			break;
		case 4:
			View phoneCard = inflater.inflate(R.layout.yw_pay_detail_amount_phone_card_layout, parent, false);
			vh = new CardViewHolder(phoneCard);
			break;
		case 5:
			View phoneType = inflater.inflate(R.layout.yw_pay_detail_amount_phone_type_layout, parent, false);
			vh = new ChannelLayoutHolder(phoneType);
			break;
		case 6:
			View phoneNum = inflater.inflate(R.layout.yw_pay_detail_amount_phone_num_layout, parent, false);
			vh = new MobileViewHolder(phoneNum);
			break;
		case 7:
			View verCode = inflater.inflate(R.layout.yw_pay_detail_amount_phone_ver_code_layout, parent, false);
			vh = new VerCodeViewHolder(verCode);
			break;
		}
		return vh;
	}

	@Override
	protected void bindContentViewHolder(RecyclerView.ViewHolder holder, final int index) {
		int viewType = getItemViewType(index);
		switch (viewType) {
		case 0: {
			final ChannelViewHolder cvh = (ChannelViewHolder) holder;
			switch (selectedChannel.getChannelId()) {
			case 1: // 支付宝
				cvh.icon.setImageResource(R.drawable.ywpay_channel_icon_alipay);
				break;
			case 2: // 微信
				cvh.icon.setImageResource(R.drawable.ywpay_channel_icon_wx);
				break;
			case 3: // 财付通
				cvh.icon.setImageResource(R.drawable.ywpay_channel_icon_tenpay);
				break;
			case 4: // Q点
				cvh.icon.setImageResource(R.drawable.ywpay_channel_icon_qpay);
				break;
			case 10: // paypal
				cvh.icon.setImageResource(R.drawable.ywpay_channel_icon_paypal);
				break;
			case 12: // 充值卡
				cvh.icon.setImageResource(R.drawable.ywpay_channel_icon_phone_card);
				break;
			case 13: // 三网手机短信支付渠道
			case 14: // 三网手机支付渠道
			case 15: // 三网手机直充渠道
				cvh.icon.setImageResource(R.drawable.ywpay_channel_icon_phone_sms);
				break;
			default: // 默认
				cvh.icon.setImageResource(R.drawable.ywpay_channel_icon_default);
				break;
			}
			// A promotion channel shows its promotion name instead of its normal name.
			if (!selectedChannel.isPromotion()) {
				cvh.channelName.setText(selectedChannel.getName());
			} else {
				cvh.channelName.setText(selectedChannel.getPromotionName());
			}
			// 显示优惠信息
			if (selectedChannel.isPromotion()) {
				if (!TextUtils.isEmpty(selectedChannel.getPromotionText())) {
					cvh.promText.setVisibility(View.VISIBLE);
					cvh.promText.setText(selectedChannel.getPromotionText());
				} else {
					cvh.promText.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(selectedChannel.getPromotionInfo())) {
					cvh.promInfoText.setVisibility(View.VISIBLE);
					cvh.promInfoText.setText(selectedChannel.getPromotionInfo());
				} else {
					cvh.promInfoText.setVisibility(View.GONE);
				}
			} else {
				cvh.promText.setVisibility(View.GONE);
				cvh.promInfoText.setVisibility(View.GONE);
			}
			// Taps are routed to onClick, which dispatches by view id.
			cvh.getItemView().setOnClickListener(this);
		}
			break;
		case 6: {
			final MobileViewHolder mvh = (MobileViewHolder) holder;
			// 输入手机号
			if (phoneWatcher == null) {
				phoneWatcher = new PhoneWatcher(this);
			}
			// Removing before adding keeps a rebound row from holding the same watcher twice.
			mvh.mobileNumInput.removeTextChangedListener(phoneWatcher);
			mvh.mobileNumInput.addTextChangedListener(phoneWatcher);
			// 清除输入框
			if (!TextUtils.isEmpty(mobileNum)) {
				this.mobileNum = "";
				handler.post(new Runnable() {
					@Override
					public void run() {
						mvh.mobileNumInput.getText().clear();
					}
				});
			}
		}
			break;
		case 7: {
			final VerCodeViewHolder vvh = (VerCodeViewHolder) holder;
			// 获取短信验证码
			vvh.verCodeText.setOnClickListener(this);
			vvh.verCodeText.setTextColor(DrawableUtils.getActionTextColor(context));
			// Rebinding the code row stops any running countdown and restores the request label.
			if (this.verCodeTimer != null) {
				verCodeTimer.cancel();
				verCodeTimer = null;
				vvh.verCodeText.setText(R.string.ywpay_mobile_ver_code_get);
			}
			// Requesting a code needs a phone number.
			vvh.verCodeText.setEnabled(TextUtils.isEmpty(mobileNum) ? false : true);
			// 输入手机验证码
			if (mobileVerCodeWatcher == null) {
				mobileVerCodeWatcher = new FieldWatcher(this, vvh.verCodeInput.getId());
			}
			vvh.verCodeInput.addTextChangedListener(mobileVerCodeWatcher);
			if (!TextUtils.isEmpty(mobileVerCode)) {
				this.mobileVerCode = "";
				handler.post(new Runnable() {
					@Override
					public void run() {
						vvh.verCodeInput.getText().clear();
					}
				});
			}
		}
			break;
		case 4: {
			CardViewHolder cvh = (CardViewHolder) holder;
			if (cardNumWatcher == null) {
				cardNumWatcher = new FieldWatcher(this, cvh.cardNumInput.getId());
			}
			if (cardPasswordWatcher == null) {
				cardPasswordWatcher = new FieldWatcher(this, cvh.cardPasswordInput.getId());
			}
			cvh.cardNumInput.addTextChangedListener(cardNumWatcher);
			cvh.cardPasswordInput.addTextChangedListener(cardPasswordWatcher);
		}
			break;
		case 5: {
			ChannelLayoutHolder lvh = (ChannelLayoutHolder) holder;
			lvh.yidongLayout.setOnClickListener(this);
			lvh.liantongLayout.setOnClickListener(this);
			lvh.dianxinLayout.setOnClickListener(this);
			// Highlights the layout for the current carrier: 14 yidong, 13 liantong, 15 dianxin.
			lvh.dianxinLayout.setSelected(selectedChannel.getChannelId() == 15);
			lvh.liantongLayout.setSelected(selectedChannel.getChannelId() == 13);
			lvh.yidongLayout.setSelected(selectedChannel.getChannelId() == 14);
		}
			break;
		case 2: {
			final AmountCustomViewHolder cvh = (AmountCustomViewHolder) holder;
			// 自定义额度始终在底部，所以判断额度选择
			if (selectedAmountIndex != -1 || customAmount < 0) {
				this.customAmount = 0;
			}
			if (selectedTextColor != null) {
				cvh.ywAmountText.setTextColor(selectedTextColor);
			}
			cvh.ywAmountText.setText(formatAmount(customAmount));
			// The custom row looks selected only in custom mode.
			cvh.ywAmountText.setSelected(selectedAmountIndex != -1 ? false : true);
			// 自定义输入数量
			if (amountWatcher == null) {
				amountWatcher = new AmountWatcher(this);
			}
			// In custom mode the watcher is attached, the field takes focus and the keyboard
			// opens; otherwise the watcher is detached and focus moves to the row, so typing no
			// longer updates the amount.
			if (selectedAmountIndex == -1) {
				amountWatcher.bindHolder(cvh);
				cvh.customAmountInput.addTextChangedListener(amountWatcher);
				cvh.customAmountInput.requestFocus();
				if(clearCustomAmount) {
					cvh.customAmountInput.getText().clear();
					clearCustomAmount = false;
				}
				showKeyboard(cvh.customAmountInput, context);
			} else {
				cvh.customAmountInput.removeTextChangedListener(amountWatcher);
				cvh.getItemView().requestFocus();
				hideKeyboard(context);
			}
			// Lets onTouch switch into custom mode when the field is tapped.
			cvh.customAmountInput.setOnTouchListener(this);
		}
			break;
		case 1:
			if (selectedChannel.getAmounts() != null) {
				AmountViewHolder avh = (AmountViewHolder) holder;
				// Converts the row to an amount index, e.g. row 3 on a carrier channel is amount
				// 1.
				final int realPosition = index - getChannelHeaderCount();
				ArrayList<PayAmountItem> amounts = selectedChannel.getAmounts();
				if (amounts.size() > 0 && realPosition >= 0 && realPosition < amounts.size()) {
					PayAmountItem item = amounts.get(realPosition);
					if (selectedTextColor != null) {
						avh.ywAmountText.setTextColor(selectedTextColor);
					}
					avh.ywAmountText.setText(formatWholeAmount(item.getAmount()));
					avh.ywAmountText.setSelected(selectedAmountIndex == realPosition);
					if (selectedChannel.isPromotion() && !TextUtils.isEmpty(item.getPromotionText())) {
						avh.promText.setVisibility(View.VISIBLE);
						avh.promText.setText(item.getPromotionText());
					} else {
						// INVISIBLE keeps the label's space, so rows stay the same height with or
						// without promotion text.
						avh.promText.setVisibility(View.INVISIBLE);
					}
					if (selectedTextColor != null) {
						avh.amountText.setTextColor(selectedTextColor);
					}
					avh.amountText.setText(formatAmountText(item.getPrice()));
					avh.amountText.setSelected(selectedAmountIndex == realPosition ? true : false);
					avh.selectedIcon.setVisibility(selectedAmountIndex == realPosition ? View.VISIBLE : View.INVISIBLE);
					// The tag carries the amount index that onClick reads back.
					avh.getItemView().setTag(realPosition);
					avh.getItemView().setOnClickListener(this);
				}
			}
			break;
		case 3:
			final AmountGridViewHolder gvh = (AmountGridViewHolder) holder;
			AmountAdapter amountAdapter = new AmountAdapter(context);
			amountAdapter.setData(selectedChannel.getAmounts(), selectedChannel.getCurrencySymbol());
			gvh.amountGrid.setAdapter(amountAdapter);
			gvh.amountGrid.setOnItemClickListener(this);
			// Posted so focus and selection are applied after this bind finishes, highlighting the
			// current index in the grid.
			handler.post(new Runnable() {
				@Override
				public void run() {
					gvh.amountGrid.requestFocusFromTouch();
					gvh.amountGrid.setSelection(selectedAmountIndex);
				}
			});
			break;
		}
	}

	// ============================== 底部 ===============================
	@Override
	protected int getFooterCount() {
		// The footer needs both pay info and a channel.
		return payInfo == null || selectedChannel == null ? 0 : 1;
	}

	@Override
	protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.yw_pay_detail_footer_layout, parent, false);
		return new PayButtonViewHolder(view);
	}

	@Override
	protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, int index) {
		PayButtonViewHolder fvh = (PayButtonViewHolder) holder;
		fvh.pactText.setText(payInfo.getPactText());
		fvh.pactText.setOnClickListener(this);
		// 绑定订阅规则选择框
		fvh.pactCheckBox.setCheck(agreed);
		fvh.pactCheckBox.setOnCheckedChangeListener(this);

		// 支付金额
		String payText;
		// A valid preset index labels the button with its price; otherwise the custom text is
		// used. formatAmountText returns "" for non-positive or unparsable text, and trim drops
		// the trailing space this leaves.
		if (selectedChannel.getAmounts() != null && selectedChannel.getAmounts().size() > 0
				&& selectedAmountIndex >= 0 && selectedAmountIndex < selectedChannel.getAmounts().size()) {
			payText = String.format(context.getResources().getString(R.string.ywpay_start_pay),
					formatAmountText(selectedChannel.getAmounts().get(selectedAmountIndex).getPrice()));
		} else {
			payText = String.format(context.getResources().getString(R.string.ywpay_start_pay),
					formatAmountText(customAmountText));
		}
		fvh.payButton.setText(payText.trim());
		fvh.payButton.setOnClickListener(this);
		// 按钮状态；除移动支付以外，选择协议并且选择金额才能启用按钮
		boolean enabled = false;
		// Example: channel 13 with a preset chosen and the pact agreed still stays disabled until
		// both phone number and code are entered; channel 12 instead needs card number and
		// password.
		if (agreed && (selectedAmountIndex >= 0 || customAmount > 0)) {
			enabled = true;
		}
		if (selectedChannel.getChannelId() == 14 || selectedChannel.getChannelId() == 13) {
			enabled &= !TextUtils.isEmpty(mobileNum);
			if (selectedChannel.getChannelId() == 13) {
				enabled &= !TextUtils.isEmpty(mobileVerCode);
			}
		}
		if (selectedChannel.getChannelId() == 12) {
			enabled &= !TextUtils.isEmpty(cardNum) && !TextUtils.isEmpty((cardPassword));
		}
		fvh.payButton.setEnabled(enabled);
		fvh.payButton.setLoading(paying);
		// 是否显示额外信息
		if (!TextUtils.isEmpty(selectedChannel.getExtraInfo())) {
			fvh.extraInfoText.setText(selectedChannel.getExtraInfo());
			fvh.extraInfoText.setVisibility(View.VISIBLE);
		} else {
			fvh.extraInfoText.setVisibility(View.GONE);
		}
		// PayPal用户信息显示
		if (selectedChannel.getChannelId() == 10 && !TextUtils.isEmpty(payInfo.getPaypalUserInfo())) {
			// The user info is HTML-encoded before being wrapped in the font tag, so its
			// characters render as text rather than markup.
			String userInfoText = String.format(context.getString(R.string.ywpay_paypal_userinfo),
					"<font color=\"#2e9de7\">" + TextUtils.htmlEncode(payInfo.getPaypalUserInfo()) + "</font>");
			fvh.paypalUserInfoText.setText(Html.fromHtml(userInfoText));
			fvh.paypalUserInfoText.setVisibility(View.VISIBLE);
		} else {
			fvh.paypalUserInfoText.setVisibility(View.GONE);
		}
	}

	// ============================== 事件 ===============================
	@Override
	public void onCheckedChanged(YWCheckBox checkBox, boolean isChecked) {
		this.agreed = isChecked;
		notifyFooterItemChanged(0); // 刷新按钮状态
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Grid taps only change the index and refresh the footer; the grid row itself is not
		// rebound.
		view.setSelected(true);
		selectedAmountIndex = pos;
		notifyFooterItemChanged(0);
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		// Opens the channel list with the order key, guid and pay info, and closes this screen.
		if (viewId == R.id.layoutDetailInfo) {
			// 转换界面
			Intent intent = new Intent(context, YWPayChannelsActivity.class);
			intent.putExtra("ywKey", orderKey);
			intent.putExtra("ywGuid", orderGuid);
			intent.putExtra("payInfo", payInfo);
			context.startActivity(intent);
			((Activity) context).finish();
		} else if (viewId == R.id.layoutDetailAmount) {
			// The old index is kept so both the previously and the newly selected rows rebind,
			// e.g. moving from amount 0 to amount 2 on channel 1 rebinds rows 1 and 3; from -1 the
			// custom row rebinds and sees clearCustomAmount.
			final int pos = selectedAmountIndex;
			// 如果从手动输入切换，则清空输入，修正额度和内容
			if (selectedAmountIndex == -1) {
				this.clearCustomAmount = true;
				customAmountText = "";
				customAmount = 0;
			}
				
			selectedAmountIndex = (Integer) view.getTag();
			notifyFooterItemChanged(0);
			// 需要更新选中状态
			notifyContentItemChanged(toAdapterPosition(pos));
			notifyContentItemChanged(toAdapterPosition(selectedAmountIndex));
		} else if (viewId == R.id.btnPay) {
			if (paying || !agreed) return;
			// 提交支付
			if (selectedChannel.getChannelId() != 13) {
				submitPayment();
			} else {
				// 短信，确认验证码
				submitSmsPay();
			}
		} else if (viewId == R.id.txvPact) {
			// 打开规则链接
			Intent intent = new Intent(context, YWPayBrowserActivity.class);
			intent.putExtra("Url", payInfo.getPactUrl());
			context.startActivity(intent);
		} else if (viewId == R.id.layoutChannelYidong) {
			// 选择移动
			switchChannel(14);
		} else if (viewId == R.id.layoutChannelLiantong) {
			// 选择联通
			switchChannel(13);
		} else if (viewId == R.id.layoutChannelDianxin) {
			// 选择电信
			switchChannel(15);
		} else if (viewId == R.id.txvMobileVerCode) {
			// 请求获得验证码
			final View vv = view;
			vv.setEnabled(false);
			// Counts down 60 s in 1 s ticks, showing the remaining seconds; on finish the button
			// re-enables and paying is cleared.
			verCodeTimer = new CountDownTimer(60000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					((TextView) vv).setText(String.format(context.getString(R.string.ywpay_mobile_ver_code_reget), millisUntilFinished / 1000));
				}

				@Override
				public void onFinish() {
					((TextView) vv).setText(R.string.ywpay_mobile_ver_code_get);
					vv.setEnabled(true);
					paying = false;
					notifyFooterItemChanged(0);
				}
			};
			verCodeTimer.start();
			// Requesting the code is what submits a channel 13 order; submitPayment leaves paying
			// unset for channel 13 so the pay button stays usable for confirmation.
			submitPayment();
		}
	}

	private void submitPayment() {
		try {
			if (selectedChannel.getChannelId() != 13) {
				paying = true;
				notifyFooterItemChanged(0);
			}
			long amount = 0;
			String rmbText = "";
			// A preset supplies both amount and price; custom mode truncates customAmount and uses
			// the raw text, e.g. "12" at rate 0.5 gives amount 6 and price 12.00.
			if (selectedAmountIndex >= 0) {
				amount = selectedChannel.getAmounts().get(selectedAmountIndex).getAmount();
				rmbText = selectedChannel.getAmounts().get(selectedAmountIndex).getPrice();
			} else {
				amount = (long) customAmount;
				rmbText = String.valueOf(customAmountText);
				hideKeyboard(context);
			}
			// Empty or unparsable price text throws here; any failure in this method is logged and
			// paying is reset to false.
			BigDecimal amountValue = new BigDecimal(rmbText);
			float rmb = amountValue.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
			PayRequest request = new PayRequest(orderKey, orderGuid, selectedChannel.getChannelId(), selectedChannel.getChannelCode(), amount, rmb);
			// Phone and card fields are attached for every channel, whether or not they were
			// filled.
			request.setMobileNum(mobileNum); // 移动支付
			request.setCardInfo(cardNum, cardPassword); // 充值卡
			PayLauncher.pay(context, request);
		} catch (Exception e) {
			AppLogger.log(e);
			paying = false;
		}
	}

	/**
	 * Confirms the channel 13 order using the activity's order id and the typed code; success asks
	 * the activity to query the order, and an error clears paying and shows the message.
	 */
	private void submitSmsPay() {
		paying = true;
		notifyFooterItemChanged(0);
		YWPayDetailActivity activity = (YWPayDetailActivity) context;
		PayLauncher.confirmSmsPay(activity, orderKey, orderGuid, selectedChannel.getChannelId(), activity.getOrderId(), mobileVerCode, new OrderCallback() {
			@Override
			public void onOrderResult(int code, OrderResult order) {
				((YWPayDetailActivity) context).queryOrder();
			}

			@Override
			public void onOrderError(int code, String message) {
				paying = false;
				notifyFooterItemChanged(0);
				PayToast.show(context, message, Toast.LENGTH_LONG);
			}
		});
	}

	private void switchChannel(int channelType) {
		// Does nothing without a current channel or when the carrier is unchanged; an id missing
		// from the list keeps the current channel. selectedAmountIndex is kept as is.
		if (selectedChannel == null || selectedChannel.getChannelId() == channelType) return;
		for (PayChannel channel : payInfo.getChannels()) {
			if (channel.getChannelId() == channelType) {
				this.selectedChannel = channel;
				break;
			}
		}
		// A full refresh is needed because row count and view types differ between carrier
		// channels.
		notifyDataSetChanged();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Lifting a finger on the custom field switches to custom mode and rebinds the old preset
		// row and the custom row.
		if (view.getId() == R.id.editCustom) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (selectedAmountIndex != -1) {
					final int pos = selectedAmountIndex;
					selectedAmountIndex = -1;
					notifyContentItemChanged(toAdapterPosition(pos));
					notifyContentItemChanged(toAdapterPosition(selectedAmountIndex));
					notifyFooterItemChanged(0);
				}
			}
		}
		// Returning false leaves the touch to the EditText as well, so it still gets focus and
		// cursor handling.
		return false;
	}

	/**
	 * Clears the loading state when the screen resumes mid-payment with rows present.
	 */
	public void onPayResumed() {
		if (paying && payInfo != null && selectedChannel != null) {
			if (getItemCount() > 0) {
				paying = false;
				notifyFooterItemChanged(0);
			}
		}
	}

	private void showKeyboard(EditText editText, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		int inputFlag = 0;
		// Asks for the keyboard on the field, then toggles forced input on top of that.
		imm.showSoftInput(editText, inputFlag);
		//如果输入法在窗口上已经显示，则隐藏，反之则显示  
		inputFlag = InputMethodManager.HIDE_IMPLICIT_ONLY;
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, inputFlag);
	}

	private void hideKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token comes from the adapter's own context; the parameter is used only to
		// obtain the input service.
		imm.hideSoftInputFromWindow(((Activity) this.context).getWindow().getDecorView().getWindowToken(), 0);
	}

	// 格式化金额显示
	private String formatWholeAmount(long amount) {
		return amount + " " + payInfo.getAmountUnit();
	}

	// 格式化金额显示
	String formatAmount(double amount) {
		// Whole values drop the decimal part, e.g. 6.0 shows as "6" plus the unit, while 6.5 keeps
		// ".5".
		if (amount % 1 == 0) {
			// 是整数
			return formatWholeAmount((long) amount);
		} else {
			// 是小数
			return amount + " " + payInfo.getAmountUnit();
		}
	}

	// 格式化金额显示
	private String formatAmountText(String amountText) {
		double amount = 0;
		try {
			amount = Double.valueOf(amountText);
		} catch (Exception e) {
		}
		// Unparsable or non-positive text gives "", e.g. "" or "0"; "10" gives the channel's
		// currency symbol, a space and "10".
		return amount <= 0 ? "" : (selectedChannel.getCurrencySymbol() + " " + amountText);
	}

	private boolean isCarrierChannel() {
		// Channels 13, 14 and 15 share the carrier selector row.
		return selectedChannel != null && (selectedChannel.getChannelId() == 15 || selectedChannel.getChannelId() == 13 || selectedChannel.getChannelId() == 14);
	}

	private boolean isPhoneCardChannel() {
		return selectedChannel != null && selectedChannel.getChannelId() == 12;
	}

	public void cancelVerCodeTimer() {
		// Does nothing when no countdown is running.
		if (verCodeTimer != null) {
			verCodeTimer.cancel();
			verCodeTimer = null;
		}
	}

}
