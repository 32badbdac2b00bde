/*
 * Lists offer-wall games with icon, name, introduction and the prize for finishing each, and opens
 * a game detail screen when a row is tapped. setItems holds the list without notifying.
 * bindContentViewHolder tags each row with its position, and onClick reads that tag to start the
 * detail activity. The footer from the base class can show a basement message once loading more is
 * complete and setShowBasement(true) has been called.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.component.entity.BagItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.WallOfferGameDetailActivity;
import com.jaltelio.QDReader.ui.holder.LoadingMoreViewHolder;

import java.util.List;

public class WallOfferAdapter extends HeaderFooterAdapter implements View.OnClickListener
{
	private List<BagItem> games;
	private BaseActivity activity;
	/**
	 * When true, the footer shows the basement title once loading more is complete.
	 */
	private boolean showBasement;

	public WallOfferAdapter(Context context)
	{
		super(context);
		// The context must be a BaseActivity, which supplies text, event logging and the start of
		// the detail screen.
		activity = (BaseActivity) context;
	}

	public void setItems(List<BagItem> gameList)
	{
		this.games = gameList;
	}

	public BagItem getGame(int position)
	{
		if (games != null)
		{
			return games.get(position);
		}
		return null;
	}

	@Override
	protected int getHeaderItemCount()
	{
		return 0;
	}

	@Override
	protected int getContentItemCount()
	{
		if (games == null)
		{
			return 0;
		}
		return games.size();
	}

	@Override
	protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType)
	{
		View convertView = inflater.inflate(R.layout.walloffer_game_list_item, null);
		return new WallOfferViewHolder(this, convertView);
	}

	@Override
	protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position)
	{

	}

	@Override
	protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		// The base class binds the footer first; this method only swaps its text afterwards.
		super.bindFooterViewHolder(holder, position);
		if (isLoadMoreComplete())
		{
			if (showBasement && (holder instanceof LoadingMoreViewHolder))
			{
				((LoadingMoreViewHolder) holder).loadingMoreView.getInfoText().setText(
						activity.getText(R.string.basement_title));
			}
		}
	}

	@Override
	protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		WallOfferViewHolder gameHolder = (WallOfferViewHolder) holder;
		BagItem item = getGame(position);
		if (item == null)
		{
			return;
		}
		GlideLoaderUtil.loadImage(gameHolder.iconView, item.icon);

		gameHolder.nameView.setText(item.name);

		gameHolder.textView.setText(item.introduction);

		gameHolder.downloadLayout.setTag(position);
		// Stage 3 is shown as completed, with no prize type.
		if (item.stage == 3)
		{
			gameHolder.numberView.setText(R.string.yiwancheng);
			gameHolder.typeView.setText("");
		}
		else
		{
			gameHolder.numberView.setText("" + item.woodPrize);
			// prizeType 5 and 6 share one label. Any other value leaves typeView's text as it was,
			// which on a recycled row is the earlier game's label.
			switch (item.prizeType)
			{
			case 1:
				gameHolder.typeView.setText(R.string.youxibi);
				break;
			case 2:
				gameHolder.typeView.setText(R.string.jifen);
				break;
			case 3:
				gameHolder.typeView.setText(R.string.jingyanzhi);
				break;
			case 4:
				gameHolder.typeView.setText(R.string.choujiangdaoju);
				break;
			case 5:
				gameHolder.typeView.setText(R.string.game_qidianbi);
				break;
			case 6:
				gameHolder.typeView.setText(R.string.game_qidianbi);
				break;
			}
		}
		// onClick reads this position tag back.
		gameHolder.mainLayout.setTag(position);
		gameHolder.mainLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Only the main row layout opens the detail screen.
		if (v.getId() != R.id.download && v.getId() == R.id.mMainLayout)
		{
			int position = (Integer) v.getTag();
			openGameDetail(position);
		}
	}

	private void openGameDetail(int position)
	{
		// Positions past the end of the list are ignored.
		if (games.size() >= 0 && position < games.size())
		{
			// Logs the tap, then starts the detail screen for the game's bagId with request code
			// 112.
			activity.logEvent("qd_D18", false);

			Intent intent = new Intent();
			intent.setClass(activity, WallOfferGameDetailActivity.class);
			intent.putExtra("id", games.get(position).bagId);
			activity.startActivityForResult(intent, 112);
		}

	}

	public void setShowBasement(boolean b)
	{
		showBasement = b;
	}
}
