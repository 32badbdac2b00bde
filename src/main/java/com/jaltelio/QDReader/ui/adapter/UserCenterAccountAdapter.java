package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.AdInfo;
import com.jaltelio.QDReader.component.entity.MenuEntry;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.imageloader.ImageLoader;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;
import com.jaltelio.QDReader.ui.holder.FindItemViewHolder;
import com.jaltelio.QDReader.ui.holder.UserCenterViewHolder;

import java.util.List;

import org.json.JSONObject;

/**
 * Menu list under one account header row. While binding, an ad banner is placed once, above the
 * first grouped item that is not at position 0.
 */
public class UserCenterAccountAdapter extends HeaderFooterAdapter
{
	private List<MenuEntry> items;
	private JSONObject headerData;
	private AdInfo footerData;
	private boolean footerShown = false;
	private MainGroupActivity activity;
	private LayoutInflater layoutInflater;

	public UserCenterAccountAdapter(Context context)
	{
		super(context);
		// The context must be a MainGroupActivity; any other context fails this cast with a
		// ClassCastException.
		activity = (MainGroupActivity) context;
		layoutInflater = LayoutInflater.from(context);
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}
	
	public void setHeaderData(JSONObject data)
	{
		headerData = data;
	}

	public void setFooterData(AdInfo data)
	{
		footerData = data;
	}

	/**
	 * Only a true argument clears the flag. Call it before a full rebind, or the ad stays hidden
	 * because an earlier bind already showed it.
	 */
	public void resetFooterShown(boolean reset)
	{
		if (reset)
			footerShown = false;

	}
	
	public void setItems(List<MenuEntry> items) 
	{
		this.items = items;
	}


	private MenuEntry getMenuEntry(int position) 
	{
		return items !=null ? items.get(position) : null;
	}
	
	@Override
	protected int getContentItemCount()
	{
		return items !=null ? items.size() : 0;
	}

	
	@Override
	protected int getHeaderItemCount()
	{
		// The header row always exists, even while headerData is still null.
		return 1;
	}

	/**
	 * A badge shows when the entry's pointVersion is newer than the value stored under
	 * "SettingUser_" plus its key. An unset key reads as "0", so pointVersion 3 gives a badge
	 * against nothing stored or against "2". A stored value that is not an integer makes parseInt
	 * throw NumberFormatException.
	 */
	public boolean hasUnreadBadge(MenuEntry menu)
	{
		int seenVersionCode = Integer.parseInt(QDConfig.getInstance()
				.GetSetting("SettingUser_" + menu.key, "0"));
		return menu.pointVersion > seenVersionCode;
	}
	
	
	@Override
	protected android.support.v7.widget.RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent,int viewType)
	{
		View view = layoutInflater.inflate(R.layout.usercenter_account_header, null);
		return new UserCenterViewHolder(view, activity);
	}

	@Override
	protected void bindHeaderViewHolder(android.support.v7.widget.RecyclerView.ViewHolder baseHolder, int position)
	{
		UserCenterViewHolder holder = (UserCenterViewHolder) baseHolder;
		holder.bindData(headerData);
	}
	
	@Override
	protected android.support.v7.widget.RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) 
	{
		 View view = layoutInflater.inflate(R.layout.usercenter_account_item, null);
		return new FindItemViewHolder(view, activity);
	}

	@Override
	protected void bindContentViewHolder(android.support.v7.widget.RecyclerView.ViewHolder viewHolder,int position) 
	{
		FindItemViewHolder holder = (FindItemViewHolder) viewHolder;
		MenuEntry menu = getMenuEntry(position);
		if (menu == null)
			return;

		holder.setItem(menu);
		
		// Flag 1 opens a new group and flag 0 hides the group views. Any other value leaves
		// whatever state the recycled holder had.
		if (menu.newGroupFlag == 1) 
		{
			// the ad is shown once, above the first new group after the top item
			if (position == 0|| footerShown|| footerData == null) 
			{
				holder.divideAboveAdView.setVisibility(View.GONE);
				holder.adView.setVisibility(View.GONE);
			}else 
			{
				holder.adView.bindAd(footerData);
				holder.adView.setVisibility(View.VISIBLE);
				holder.divideAboveAdView.setVisibility(View.VISIBLE);
				// This is set during bind, so the ad goes to the first qualifying row bound. After
				// scrolling, that may not be the first such row in the list.
				footerShown = true;
			}

			holder.layout.setVisibility(View.VISIBLE);
		} 
		else if (menu.newGroupFlag == 0) 
		{
			holder.divideAboveAdView.setVisibility(View.GONE);
			holder.adView.setVisibility(View.GONE);
			holder.layout.setVisibility(View.GONE);
		}
		
		
		// Each view below is set in both branches because holders are reused and would otherwise
		// keep the previous entry's state.
		if (!TextUtils.isEmpty(menu.icon)) 
		{
			holder.icon.setVisibility(View.VISIBLE);
			ImageLoader.display(holder.icon,menu.icon);
		}else 
			holder.icon.setVisibility(View.GONE);


		
		if (!TextUtils.isEmpty(menu.name)) 
		{
			holder.nameText.setVisibility(View.VISIBLE);
			holder.nameText.setText(menu.name);
		}
		else 
			holder.nameText.setVisibility(View.GONE);

		if (!StringUtil.isEmpty(menu.subTitle)) 
		{
			// Only the "Ploy" entry shows its subtitle in the red text view. The other subtitle
			// view is hidden so just one is visible.
			if (!StringUtil.isEmpty(menu.key)&& "Ploy".equals(menu.key)) 
			{
				holder.subRedTitleText.setVisibility(View.VISIBLE);
				holder.subRedTitleText.setText(menu.subTitle);
				holder.subTitleText.setVisibility(View.GONE);
			} 
			else 
			{
				holder.subTitleText.setVisibility(View.VISIBLE);
				holder.subTitleText.setText(menu.subTitle);
				holder.subRedTitleText.setVisibility(View.GONE);
			}
		} 
		else 
		{
			holder.subTitleText.setVisibility(View.GONE);
			holder.subRedTitleText.setVisibility(View.GONE);
		}
		
		
		if (!TextUtils.isEmpty(menu.subIcon)) 
		{
			holder.subIcon.setVisibility(View.VISIBLE);
			ImageLoader.display(holder.subIcon,menu.subIcon);
		} 
		else 
			holder.subIcon.setVisibility(View.GONE);

		
		if (hasUnreadBadge(menu))
		{
			holder.pointView.setVisibility(View.VISIBLE);
			holder.setRefreshPending(true);
		} 
		else 
		{
			holder.pointView.setVisibility(View.GONE);
			holder.setRefreshPending(false);
		}
		
		if (menu.visible) 
		{
			holder.underLineView.setVisibility(View.VISIBLE);
		} else 
		{
			holder.underLineView.setVisibility(View.GONE);
		}

		if (menu.showDivider) 
		{
			holder.bottomView.setVisibility(View.VISIBLE);
		} else 
		{
			holder.bottomView.setVisibility(View.GONE);
		}

	}
}
