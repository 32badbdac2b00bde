/*
 * Builds the RecyclerView list for the charge screen: one ad header, one row per payment channel,
 * and one footer. The constructor casts the context to ChargeActivity and calls loadChannels,
 * which flattens the channel groups into items, drops three channel keys in Google consume mode,
 * and sorts the rest by sortIndex. Content rows are bound by comparing each channel key with
 * selectedItem, so a selection must be set before rows bind. Tapping a row saves that channel in
 * QDConfig and opens ChargeDetailActivity for a result.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.component.entity.book2.ChargeInfo;
import com.jaltelio.QDReader.component.entity.book2.VolumeGroup;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.format.PinyinUtil;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.activity.ChargeActivity;
import com.jaltelio.QDReader.ui.activity.ChargeDetailActivity;
import com.jaltelio.QDReader.ui.holder.ChargeFooterViewHolder;
import com.jaltelio.QDReader.ui.holder.ChargeWayViewHolder;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;
import com.jaltelio.QDReader.ui.view.AdView;
import com.jaltelio.QDReader.ui.view.StateListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChargeAdapter extends HeaderFooterAdapter
{
  private LayoutInflater layoutInflater;
  AdView adView;
  ChargeActivity activity;
  /**
   * Never null once the constructor returns, because loadChannels assigns a fresh list before
   * anything else; getContentItemCount and the footer binding rely on that.
   */
  ArrayList<ChargeInfo> items;
  ChargeInfo defaultItem;
  /**
   * Compared by key in bindContentViewHolder, so it must be set through setSelectedItem before any
   * content row binds.
   */
  ChargeInfo selectedItem;
  /**
   * Set to true only when a load keeps at least one channel; nothing here sets it back to false.
   */
  private boolean showAd = false;

  /**
   * Reads the ChargeInfo that bindContentViewHolder stored as the row's tag; a view without a tag
   * does nothing.
   */
  View.OnClickListener itemClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View v)
    {
      Intent intent = new Intent();
      ChargeInfo info = (ChargeInfo)v.getTag();
      if (info != null) {
        Bundle bundle = new Bundle();
        bundle.putString("url", info.url);
        bundle.putString("key", info.key);
        bundle.putString("name", info.name);
        bundle.putBoolean("isFromChargeActivity", true);
        intent.putExtras(bundle);
        intent.setClass(ChargeAdapter.this.activity, ChargeDetailActivity.class);
        // The chosen channel's name, url and key are saved before the detail screen starts.
        QDConfig.getInstance().SetSetting("SettingLastCharge1", info.name);
        QDConfig.getInstance().SetSetting("SettingLastChargeUrl1", info.url);
        QDConfig.getInstance().SetSetting("SettingLastChargeKey1", info.key);
        // Started for a result, so ChargeActivity receives the outcome under request code 119.
        ChargeAdapter.this.activity.startActivityForResult(intent, 119);
        // The event name is the prefix followed by the pinyin form of the channel name.
        ChargeAdapter.this.activity.logEvent("qd_H_" + PinyinUtil.toPinyinCompat(info.name), false);
      }
    }
  };

  StateListener adListener = new StateListener()
  {
    @Override
    public void onStateChanged(boolean isLoading)
    {
    }
  };

  /**
   * Replaces items with the filtered, sorted channels but does not notify the adapter, so a caller
   * reloading later must refresh the list itself.
   */
  public void loadChannels(ArrayList<VolumeGroup> channelGroups)
  {
    boolean isGoogleConsume = AppConfig.getInstance().isGoogleConsume();

    // Resetting first means a null channelGroups leaves an empty list, not the previous one.
    this.items = new ArrayList<ChargeInfo>();
    if (channelGroups == null) {
      return;
    }
    ArrayList<ChargeInfo> newitems = new ArrayList<ChargeInfo>();
    if (channelGroups.size() > 0) {
      for (int index = 0; index < channelGroups.size(); index++) {
        ArrayList<ChargeInfo> infos = channelGroups.get(index).units;
        for (int j = 0; j < infos.size(); j++) {
          ChargeInfo temp = infos.get(j);
          if (isGoogleConsume) {
            // In Google consume mode the weixin, qqwallet and alipay keys are dropped, matched
            // case-insensitively against the string resources.
            if ((!temp.key.equalsIgnoreCase(this.activity.getString(R.string.charge_channel_weixin))) && (!temp.key.equalsIgnoreCase(this.activity.getString(R.string.charge_channel_qqwallet))) && (!temp.key.equalsIgnoreCase(this.activity.getString(R.string.charge_channel_alipay))))
            {
              newitems.add(temp);
            }
          }
          else {
            newitems.add(temp);
          }
        }
      }
    }

    // bubble sort by sort index, ascending
    for (int i = newitems.size() - 1; i > 0; i--) {
      // Rows are swapped only when the later sortIndex is strictly smaller, so equal indexes keep
      // their group order. For example, [3,1,2] becomes [1,3,2] and then [1,2,3] in the first
      // pass, and the second pass swaps nothing.
      for (int j = 0; j < i; j++) {
        ChargeInfo p = newitems.get(j);
        ChargeInfo q = newitems.get(j + 1);
        int p_index = p.sortIndex;
        if (q.sortIndex < p_index) {
          newitems.set(j, q);
          newitems.set(j + 1, p);
        }
      }
    }
    // Binding the ad header only loads an ad when there is at least one channel.
    if (newitems.size() > 0) {
      this.showAd = true;
    }
    this.items = newitems;
  }

  /**
   * The header and footer are always present, even with no channels; the footer is hidden instead
   * of removed.
   */
  @Override
  protected int getHeaderItemCount()
  {
    return 1;
  }

  @Override
  protected int getFooterItemCount()
  {
    return 1;
  }

  @Override
  protected int getContentItemCount()
  {
    return this.items.size();
  }

  @Override
  protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup viewGroup, int viewType)
  {
    // A new AdView is made for each header holder, and the field keeps the latest one for
    // bindHeaderViewHolder.
    this.adView = new AdView(this.activity, "newcharge");
    return new ItemViewHolder(this.adView);
  }

  @Override
  protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup viewGroup, int viewType)
  {
    LinearLayout view = (LinearLayout)this.layoutInflater.inflate(R.layout.charge_main_listview_footer, viewGroup, false);
    return new ChargeFooterViewHolder(view);
  }

  @Override
  protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup viewGroup, int viewType)
  {
    View view = this.layoutInflater.inflate(R.layout.charge_main_listview_item_icon, viewGroup, false);
    return new ChargeWayViewHolder(view);
  }

  @Override
  protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    if ((this.adView != null) && (this.showAd))
      this.adView.loadAdByPosition(this.adListener);
  }

  @Override
  protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    ChargeFooterViewHolder footerViewHolder = (ChargeFooterViewHolder)holder;

    // Shows the footer only when there are channel rows above it.
    if (this.items.size() > 0)
      footerViewHolder.footerLayout.setVisibility(View.VISIBLE);
    else
      footerViewHolder.footerLayout.setVisibility(View.GONE);
  }

  @Override
  protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    ChargeWayViewHolder way = (ChargeWayViewHolder)holder;
    ChargeInfo info = this.items.get(position);

    // Marks the row whose key equals the selected channel's key with the selected state and the
    // arrow.
    if (info.key.equals(this.selectedItem.key)) {
      way.arrowView.setVisibility(View.VISIBLE);
      way.chargeItem.setSelected(true);
    } else {
      way.chargeItem.setSelected(false);
      way.arrowView.setVisibility(View.GONE);
    }

    way.chargeItem.setTag(info);
    way.chargeItem.setOnClickListener(this.itemClickListener);

    // Holders are reused, so promotion views are hidden first; otherwise a previous row's
    // promotion text could stay visible.
    way.eventView.setVisibility(View.GONE);
    way.infoView.setVisibility(View.GONE);

    // Maps known channel keys to an icon and a default name; a key matching no branch gets neither
    // here.
    if (info.key.equalsIgnoreCase(this.activity.getString(R.string.charge_channel_alipay))) {
      way.logoView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.payicon_alipay));
      way.nameView.setText(R.string.charge_alipay);
    } else if (info.key.equalsIgnoreCase(this.activity.getString(R.string.charge_channel_alipay_debitcard))) {
      way.logoView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.payicon_bankcard));
      way.nameView.setText(R.string.charge_debit1);
    } else if (info.key.equalsIgnoreCase(this.activity.getString(R.string.charge_channel_alipay_creditcard))) {
      way.logoView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.payicon_credit));
      way.nameView.setText(R.string.charge_credit1);
    } else if (info.key.equalsIgnoreCase(this.activity.getString(R.string.charge_channel_mobile_sms))) {
      way.logoView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.payicon_message));
      way.nameView.setText(R.string.charge_mobilemessage);
    } else if (info.key.equalsIgnoreCase(this.activity.getString(R.string.charge_channel_mobile_card))) {
      way.logoView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.payicon_phone));
      way.nameView.setText(R.string.charge_mobilecard);
    } else if (info.key.equalsIgnoreCase(this.activity.getString(R.string.charge_channel_paypal))) {
      way.logoView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.payicon_paypal));
      way.nameView.setText(R.string.charge_paypal);
    } else if (info.key.equalsIgnoreCase(this.activity.getString(R.string.charge_channel_weixin))) {
      way.logoView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.payicon_wechat));
      way.nameView.setText(R.string.charge_weixin);
    } else if (info.key.equalsIgnoreCase(this.activity.getString(R.string.charge_channel_tenpay))) {
      way.logoView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.payicon_caifutong));
      way.nameView.setText(R.string.charge_qqpay);
    } else if (info.key.equalsIgnoreCase(this.activity.getString(R.string.charge_channel_qqwallet))) {
      way.logoView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.payicon_qq));
      way.nameView.setText(R.string.charge_qqwallet);
    }
    try
    {
      JSONObject obj = info.promotionInfo;
      if (obj != null) {
        // optInt and optLong give 0 for missing fields, so a promotion without EndDate is never in
        // its period and stays hidden.
        int isShow = obj.optInt("IsShow");
        long sDate = obj.optLong("StartDate");
        long eDate = obj.optLong("EndDate");
        boolean isInPeriod = isInActivePeriod(sDate, eDate);
        if ((isShow == 1) && (isInPeriod)) {
          way.eventView.setText(obj.optString("Title"));
          way.infoView.setText(obj.optString("SubTitle"));

          way.eventView.setVisibility(View.VISIBLE);
          way.infoView.setVisibility(View.VISIBLE);
        }
      }
    } catch (Exception e) {
      Logger.exception(e);
    }
    // A non-empty name from the channel data replaces the default resource name.
    if (!info.name.equals(""))
      way.nameView.setText(info.name);
  }

  /**
   * Both bounds are exclusive. With start 1000 and end 2000, a current time of 1000 or 2000 gives
   * false and 1500 gives true.
   */
  private boolean isInActivePeriod(long start, long end)
  {
    long curTime = System.currentTimeMillis();

    if ((curTime > start) && (curTime < end)) {
      return true;
    }
    return false;
  }

  public ChargeAdapter(Context context, ArrayList<VolumeGroup> channelGroups) {
    super(context);
    // The context must be a ChargeActivity, or this cast throws.
    this.activity = (ChargeActivity)context;
    loadChannels(channelGroups);
    // layoutInflater is read only when holders are created, so assigning it after loadChannels is
    // enough.
    this.layoutInflater = LayoutInflater.from(context);
  }

  public void setDefaultItem(ChargeInfo defaultItem) {
    this.defaultItem = defaultItem;
  }

  /**
   * Only stores the item; rows already bound show the old selection until the list is refreshed.
   */
  public void setSelectedItem(ChargeInfo selectedItem) {
    this.selectedItem = selectedItem;
  }
}
