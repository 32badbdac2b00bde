/*
 * Builds the rows of a payment-channel list, with an optional ad header above them. setData stores
 * the ad data and click listener, then collectChannels turns the PayInfo channel list into the
 * channels field. First-recharge channels keep their incoming order; other channels are reduced to
 * one per channel id. The header and content overrides read adData and channels to size, create
 * and bind rows, and every channel row shares the one listener, telling rows apart by a pay-type
 * tag.
 */
package com.ixlefen.pay.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlefen.pay.core.entity.AdData;
import com.ixlefen.pay.core.entity.PayChannel;
import com.ixlefen.pay.core.entity.PayInfo;
import com.ixlefen.pay.R.drawable;
import com.ixlefen.pay.R.layout;
import com.ixlefen.pay.widget.listview.AdViewHolder;
import com.ixlefen.pay.widget.listview.ListViewAdapter;

import java.util.ArrayList;

public class PayChannelAdapter extends ListViewAdapter {


	private View.OnClickListener clickListener;

	/**
	 * Holds first-recharge channels first, then one normal channel per channel id.
	 */
	private ArrayList<PayChannel> channels;
	private AdData adData;

	public PayChannelAdapter(Context context) {
		super(context);
	}

	public void setData(PayInfo payInfo, View.OnClickListener listener) {
		adData = payInfo.getAdData();
		clickListener = listener;
		collectChannels(payInfo);
	}

	private void collectChannels(PayInfo payInfo) {
		// An empty input returns before channels is reassigned, so the list from any earlier call
		// stays in place.
		if (payInfo == null || payInfo.getChannels().size() == 0) {
			return;
		}
		channels = new ArrayList<PayChannel>();

		//按渠道标识(chanid)归类，每个渠道标识只保留一个渠道
		SparseArray<PayChannel> normalChannels = new SparseArray<PayChannel>();

		for (PayChannel channel : payInfo.getChannels()) {
			if (channel.isFirstRecharge()) { //是否为首充渠道？
				//首充渠道，不对其进行归类,直接加上list
				channels.add(channel);
			} else {
				//正常流程
				int typeFlag = 0;// 细分场景类型，如果有rechargeMode则取该值,否则只根据渠道标识(chanid)决定
				// Example: id 1000 without a recharge mode gives typeFlag 14, so a later duplicate
				// with pay type 14 replaces the stored one. With a recharge mode, typeFlag equals
				// the channel's own pay type, so the later duplicate always replaces. Otherwise
				// only pay type 0 replaces.
				if (channel.getChannelId() == 1000) {
					typeFlag = 14;
				}
				if (channel.hasRechargeMode()) {
					typeFlag = channel.getPayType();
				}


				// The first channel seen for an id is kept unless a later one passes the typeFlag
				// check.
				if (normalChannels.indexOfKey(channel.getChannelId()) < 0) {
					//还未放入
					normalChannels.put(channel.getChannelId(), channel);
				} else {
					//已经放入了
					//类型与细分场景一致时，替换已放入的渠道
					if (channel.getPayType() == typeFlag) {
						normalChannels.put(channel.getChannelId(), channel);
					}
				}
			}
		}


		//把归类后的渠道加入到channels中
		for (int i = 0; i < normalChannels.size(); i++) {
			// SparseArray iterates keys in ascending order, so normal channels come out sorted by
			// channel id. For example, ids 5 then 2 come out as 2 then 5.
			channels.add((PayChannel) normalChannels.get(normalChannels.keyAt(i)));
		}


	}

	//以下几个重写方法，完成各种Holder的创建和数据的填充
	//整个List最多有1个广告Holder
	@Override
	protected int getHeaderCount() {
		return adData != null ? 1 : 0;
	}

	@Override
	protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int
			viewType) {
		return new AdViewHolder(new YWPayAdView(context));

	}

	@Override
	protected void bindHeaderViewHolder(RecyclerView.ViewHolder
										holder, int position) {
		AdViewHolder viewHolder = (AdViewHolder) holder;
		((YWPayAdView) viewHolder.getItemView()).setADData(adData);
	}

	@Override
	protected int getContentCount() {
		return channels != null ? channels.size() : 0;
	}

	@Override
	protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup
											 parent, int viewType) {
		// attachToRoot is false so the RecyclerView attaches the row itself, while parent's layout
		// params still apply.
		View view = LayoutInflater.from(context).inflate(layout.yw_pay_channels_item_layout, parent, false);
		return new ChannelViewHolder(view);
	}

	@Override
	protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int
			position) {
		PayChannel channel = channels.get(position);

		ChannelViewHolder channelHolder = (ChannelViewHolder) holder;


		// A null entry collapses its row instead of binding data.
		if (channel == null) {
			channelHolder.getItemView().setVisibility(View.GONE);
		} else {
			ViewGroup.LayoutParams layoutParams = channelHolder.getItemView().getLayoutParams();

			// The taller 65 height is used only when the promotion info line below will be
			// visible.
			if (channel.isFirstRecharge() && !TextUtils.isEmpty(channel.getPromotionInfo())) {
				layoutParams.height = context.getResources().getDimensionPixelSize(com.ixlefen.pay.R.dimen.length_65);
			} else {
				layoutParams.height = context.getResources().getDimensionPixelSize(com.ixlefen.pay.R.dimen.length_57);
			}

			channelHolder.getItemView().setLayoutParams(layoutParams);

			// The pay type selects the icon. Types 13 to 15 share the SMS icon, and unknown types
			// get the default icon.
			switch (channel.getPayType()) {
				case 1: {
					channelHolder.icon.setImageResource(drawable.ywpay_channel_icon_alipay);
					break;
				}

				case 2: {
					channelHolder.icon.setImageResource(drawable.ywpay_channel_icon_wx);
					break;
				}

				case 3: {
					channelHolder.icon.setImageResource(drawable.ywpay_channel_icon_tenpay);
					break;
				}

				case 4: {
					channelHolder.icon.setImageResource(drawable.ywpay_channel_icon_qpay);
					break;
				}

				case 10: {
					channelHolder.icon.setImageResource(drawable.ywpay_channel_icon_paypal);
					break;
				}

				case 12:
					channelHolder.icon.setImageResource(drawable.ywpay_channel_icon_phone_card);
					break;

				case 13:
				case 14:
				case 15:
					channelHolder.icon.setImageResource(drawable.ywpay_channel_icon_phone_sms);
					break;

				default:
					channelHolder.icon.setImageResource(drawable.ywpay_channel_icon_default);
			}

			// First-recharge rows show their promotion name instead of the channel name.
			channelHolder.channelName.setText(channel.isFirstRecharge() ? channel.getPromotionName() : channel.getName());

			if (channel.isFirstRecharge()) {
				if (!TextUtils.isEmpty(channel.getPromotionText())) {
					channelHolder.promText.setVisibility(View.VISIBLE);
					channelHolder.promText.setText(channel.getPromotionText());
				} else {
					channelHolder.promText.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(channel.getPromotionInfo())) {
					channelHolder.promInfoText.setVisibility(View.VISIBLE);
					channelHolder.promInfoText.setText(channel.getPromotionInfo());
				} else {
					channelHolder.promInfoText.setVisibility(View.GONE);
				}
			} else {
				// Rows are recycled, so both promotion views are hidden explicitly; otherwise text
				// left over from an earlier first-recharge binding could show.
				channelHolder.promText.setVisibility(View.GONE);
				channelHolder.promInfoText.setVisibility(View.GONE);
			}


			// The shared listener reads this integer pay-type tag to know which channel was
			// clicked.
			channelHolder.getItemView().setTag(channel.getPayType());
			channelHolder.getItemView().setOnClickListener(clickListener);
		}
	}

}
