/*
 * Footer row with the "add book list" and "create book list" buttons; updateButtons styles them
 * from state held by InteractionHolder (context, showCreate, checked, clickListener) and attaches
 * the shared click listener to both.
 */
package com.jaltelio.QDReader.ui.recombooklist;

import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.widget.drawable.RoundBgDrawable;

public class RecomFooterViewHolder extends InteractionHolder {

	private TextView tvIconAndMessage;
	private View btnLayout;
	private TextView btnCreateBookList;
	private TextView btnAddBookList;


	/**
	 * The create button is looked up inside the button layout, while the add button and the
	 * message view are looked up from the whole item view.
	 */
	public RecomFooterViewHolder(View itemView) {
		super(itemView);
		btnLayout = itemView.findViewById(R.id.recom_book_list_footer_btn_layout);

		btnCreateBookList = (TextView) btnLayout.findViewById(R.id.btnCreateBookList);
		btnAddBookList = (TextView) itemView.findViewById(R.id.btnAddBookList);
		tvIconAndMessage = (TextView) itemView.findViewById(R.id.tvIconAndMessage);
		tvIconAndMessage.setVisibility(View.VISIBLE);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}


	@Override
	public void updateButtons() {

		btnAddBookList.setVisibility(View.VISIBLE);
		btnAddBookList.setTextColor(context.getResources().getColor(R.color.interaction_btn_txt_db4b56));
		RoundBgDrawable addReadDrwable  = new RoundBgDrawable(context.getResources().getColor(R.color.interaction_btn_txt_db4b56), DensityUtil.dp2px(1));
		btnAddBookList.setBackgroundDrawable(addReadDrwable);
		//如果可以创建书单
		if(showCreate){
			btnCreateBookList.setVisibility(View.VISIBLE);
			// Stores the boxed checked flag as the button's tag. Both branches use the same text,
			// and only the text colour and the 1dp border colour change.
			btnCreateBookList.setTag(checked);
			if(checked){
				btnCreateBookList.setText(context.getString(R.string.recombooklist_create_list_text));
				btnCreateBookList.setTextColor(context.getResources().getColor(R.color.interaction_btn_txt_db4b56));
				RoundBgDrawable drawable  = new RoundBgDrawable(context.getResources().getColor(R.color.interaction_btn_txt_db4b56), DensityUtil.dp2px(1));
				btnCreateBookList.setBackgroundDrawable(drawable);
			}
			else{
				btnCreateBookList.setText(context.getString(R.string.recombooklist_create_list_text));
				btnCreateBookList.setTextColor(context.getResources().getColor(R.color.color_cccccc));
				RoundBgDrawable unCheckcDrawable  = new RoundBgDrawable(context.getResources().getColor(R.color.color_cccccc), DensityUtil.dp2px(1));
				btnCreateBookList.setBackgroundDrawable(unCheckcDrawable);
			}
			// The listener is attached only when the create button is shown, so a hidden button
			// gets none.
			btnCreateBookList.setOnClickListener(clickListener);
		}
		else {
			btnCreateBookList.setVisibility(View.GONE);
		}
		btnAddBookList.setOnClickListener(clickListener);
	}


}
