/*
 * Row for one recommended game: bindGame fills the image, name and description from a JSON object,
 * stores the action URL as a tag on the row and on the inner layout, reports a stats event, and
 * shows or hides a "related games" title. Callers should call setGameId before bindGame, because
 * the stats event reads gameId while binding and otherwise reports 0 or the id from an earlier
 * bind.
 */
package com.jaltelio.QDReader.ui.recombooklist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.imageloader.ImageLoader;

import org.json.JSONObject;

public class RecomGameViewHolder extends RecyclerView.ViewHolder {
	public View itemLayout;
	public View dividerView;
	public LinearLayout titleLayout;
	public TextView relativeGameText;
	public ImageView gameImage;
	public TextView gameNameText;
	public TextView gameDescText;
	public long gameId;
	public View.OnClickListener clickListener;
	public Context context;

	/**
	 * The click listener is kept here and attached to itemLayout only when a non-null game is
	 * bound.
	 */
	public RecomGameViewHolder(Context context, View itemView, View.OnClickListener clickListener) {
		super(itemView);
		this.context = context;
		dividerView = itemView.findViewById(R.id.vItemDivider);
		titleLayout = (LinearLayout) itemView.findViewById(R.id.title_layout);
		relativeGameText = (TextView) itemView.findViewById(R.id.relativeGame);
		gameImage = (ImageView) itemView.findViewById(R.id.img);
		itemLayout = itemView.findViewById(R.id.item_layout);
		gameNameText = (TextView) itemView.findViewById(R.id.game_name);
		gameDescText = (TextView) itemView.findViewById(R.id.game_description);

		this.clickListener = clickListener;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public void setGameId(long gameId) {
		this.gameId = gameId;
	}

	/**
	 * An index of 0 or more shows the title, so index 0 shows it; -1 or less hides it.
	 */
	public void bindGame(JSONObject gameObject, int gameIndex) {
		bindGameInfo(gameObject);
		if (gameIndex > -1) {
			showRelativeTitle(gameIndex);
		} else {
			hideRelativeTitle();
		}
	}

	/**
	 * A null game is only logged, and the views keep their old content. Missing JSON keys give
	 * empty strings from optString.
	 */
	private void bindGameInfo(JSONObject game) {
		if (game == null) {
			Logger.e("RecomBookList:", "game item is null");
		} else {
			ImageLoader.display(gameImage, game.optString("GameImgUrl"));
			gameNameText.setText(game.optString("GameName"));
			gameDescText.setText(game.optString("GameDesc"));
			// The same action URL goes on both views, so a listener can read it from whichever
			// view it is handed.
			itemView.setTag(game.optString("GameActionUrl"));
			itemLayout.setTag(game.optString("GameActionUrl"));
			if (clickListener != null) {
				itemLayout.setOnClickListener(clickListener);
			}

			StatsReporter.track("qd_Q98", false, new ParamEntry(20161023, String.valueOf(gameId)));
		}
	}

	private void showRelativeTitle(int gameIndex) {
		relativeGameText.setText(context.getString(R.string.recombooklist_relative_games));
		titleLayout.setVisibility(View.VISIBLE);
	}

	private void hideRelativeTitle() {
		titleLayout.setVisibility(View.GONE);
	}

	/**
	 * Hiding uses GONE, so the row takes no space in the list.
	 */
	public void setItemVisible(boolean visible) {
		itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
