/*
 * Renders a vertical list of recommended book lists. Each row is inflated from a shared layout and
 * shows a triple cover, name, description, an optional colored label and the book and collection
 * counts. Callers set the title and divider flags first, then call setItems, which copies the data
 * and rebuilds all rows through renderItems and bindItem. Tapping a row's content area opens
 * RecomBookListDetailActivity with the list id stored in that row's tag.
 */
package com.jaltelio.QDReader.ui.view.author;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.book.BookListItem;
import com.jaltelio.QDReader.component.entity.BookListSummary;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.ui.activity.RecomBookListDetailActivity;
import com.jaltelio.QDReader.ui.widget.QDTripleOverloppedImageView;

import java.util.ArrayList;
import java.util.List;

public class QDPersonalBookListView extends LinearLayout implements View.OnClickListener{

	private RelativeLayout titleLayout;				//标题layout
	private TextView titleView;						//标题
	private ImageView moreButton;					//更多按钮
	private TextView signatureView;					//签名
	private QDTripleOverloppedImageView coverView;	//封面
	private TextView nameView;						//书单名称
	private TextView briefView;						//书单简介
	private TextView countView;						//书数，收藏数
	private View itemDivider;						//分割线
	private boolean showTopDivider;					//头分隔
	private boolean showBottomDivider;				//底分隔
	private View topDivider; //头分割线
	private View bottomDivider; //尾分割线
	private RelativeLayout contentLayout;
	private String title;
	private TextView creatorNameView;								//创建者名称
	private ImageView creatorImage;									//创建者图标
	
	/**
	 * Background of the most recent label, tinted per row.
	 */
	private Drawable background;
	/**
	 * Internal copy of the data; all rows are rebuilt from it.
	 */
	private ArrayList<BookListItem> items = new ArrayList<BookListItem>();

	public QDPersonalBookListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public QDPersonalBookListView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// By default there is no divider above the first row and one divider below the last.
		showTopDivider = false;
		showBottomDivider = true;
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundResource(R.drawable.item_bg);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 添加数据
	 * @param bookList
	 */
	public void setItems(List<BookListItem> bookList) {
		// A null or empty list is ignored and leaves the rows from any earlier call in place, so
		// renderItems never gets an empty list from here.
		if(bookList == null || bookList.size() == 0) {
			return;
		}
		if(null != items) {
			items.clear();
		}
		items.addAll(bookList);
		renderItems();
	}

	private void renderItems() {
		if(items == null || items.size() == 0) {
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);
		// Old rows are removed so that each render reflects only the current items.
		removeAllViews();
		for(int i = 0;i < items.size();i ++) {
			bindItem(i);
		}
	}

	/**
	 * 负责创建item视图，和填充数据的函数
	 * @param index
	 */
	private void bindItem(int index) {
		// Any exception while binding, for instance a null title on the first row, is logged, and
		// that row is not added.
		try {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.recom_book_list_short_detail_layout, null);
			initViews(view);
			//初始化标题
			if(index == 0) {
				// The title is cut before its first '(' so a suffix in parentheses is dropped;
				// "Lists(12)" shows as "Lists", and a title without '(' is used whole.
				int start = title.indexOf('(');
				boolean isAvailable = (start > -1 && (start <= title.length()));
				String subTitle = isAvailable ? title.substring(0, start) : title;
				titleView.setText(subTitle);
				titleLayout.setVisibility(View.VISIBLE);
				topDivider.setVisibility(showTopDivider ? View.VISIBLE : View.GONE);
			} else {
				titleLayout.setVisibility(View.GONE);
				topDivider.setVisibility(View.GONE);
			}
			//设值
			BookListItem item = items.get(index);
			if (item != null){
				coverView.setBookCovers(item.getSecondBookId(),item.getFirstBookId(),item.getThirdBookId());
				nameView.setText(item.getBookListName());
				briefView.setText(item.getDescription());
				int signatureColor = item.getEmptyKeyValue();
				// The label shows only for a type from 1 to 5 or above 100 with non-blank text;
				// otherwise it is INVISIBLE and keeps its space. So 3 and 101 show, while 0, 6 and
				// 100 hide.
				if (signatureColor <= 0 || (signatureColor >= 6 && signatureColor <= 100) || StringUtil.isBlank(item.getLabel())) {
					signatureView.setVisibility(View.INVISIBLE);
				} else {
					signatureView.setVisibility(View.VISIBLE);
					signatureView.setText(item.getLabel());
					background = signatureView.getBackground();
					if (background != null){
						// SRC mode replaces the drawable's pixels with the color that
						// BookListSummary.colorForType gives for this type.
						background.setColorFilter(BookListSummary.colorForType(signatureColor), PorterDuff.Mode.SRC);
					}
				}

				// The format string receives the book count and then the collection count.
				String countString = String.format(getResources().getString(R.string.recombooklist_booknum_collectnum), item.getBookCount(), item.getCollectCount());
				float width =countView.getPaint().measureText(countString);
				countView.setText(countString);
				int maxWidth = getResources().getDisplayMetrics().widthPixels - dpToPx(155) - (int) width;
				//防止最后一个item的分割线显示
				boolean isLastItem = index == items.size() - 1;
				itemDivider.setVisibility(isLastItem ? View.GONE : View.VISIBLE);
				// The bottom module divider can appear only under the last row, and only when
				// showBottomDivider is set; with three items, only index 2 can show it.
				bottomDivider.setVisibility(isLastItem && showBottomDivider ? View.VISIBLE : View.GONE);
				// The list id is stored as the tag so that onClick can read it without keeping the
				// item.
				contentLayout.setTag(item.getBookListId());
				addView(view);
			}
		} catch (Exception e) {
			Logger.exception(e);
		}
	}

	/**
	 * Points the shared row fields at the views of the row being built. The more button and the
	 * creator views are always hidden here.
	 */
	private void initViews(View itemView) {
		//初始化
		titleLayout = (RelativeLayout) itemView.findViewById(R.id.layoutTitle);
		titleView = (TextView) itemView.findViewById(R.id.tvTitle);
		moreButton = (ImageView) itemView.findViewById(R.id.ivMoreBtn);
		moreButton.setVisibility(View.GONE);
		signatureView = (TextView) itemView.findViewById(R.id.tvSignature);
		//封面
		coverView = (QDTripleOverloppedImageView) itemView.findViewById(R.id.qdivCover);
		// The cover has a fixed size of 72 by 68 dp, with left, top and right margins of 16, 10
		// and 12 dp, all converted to pixels through DensityUtil.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.width = dpToPx(72);
		layoutParams.height = dpToPx(68);
		layoutParams.setMargins(dpToPx(16), dpToPx(10), dpToPx(12), 0);
		coverView.setLayoutParams(layoutParams);

		nameView = (TextView) itemView.findViewById(R.id.tvName);
		briefView = (TextView) itemView.findViewById(R.id.tvBrief);
		countView = (TextView) itemView.findViewById(R.id.tvCount);
		itemDivider = itemView.findViewById(R.id.vItemDivider);
		topDivider = itemView.findViewById(R.id.vTopModuleDivider);
		bottomDivider = itemView.findViewById(R.id.vBottomModuleDivider);
		//创建者
		creatorNameView = (TextView)itemView.findViewById(R.id.tvCreatorName);
		creatorNameView.setVisibility(GONE);
		creatorImage = (ImageView)itemView.findViewById(R.id.qdivCreatorImg);
		creatorImage.setVisibility(GONE);
		contentLayout = (RelativeLayout)itemView.findViewById(R.id.layoutContent);
		contentLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutContent:
			// Only a Long tag, which bindItem sets, opens a detail screen; any other tag is
			// ignored.
			if (!(v.getTag() instanceof Long)){
				return;
			}
			openDetail(((Long)v.getTag()).longValue());
			break;
		default:
			break;
		}
	}

	private void openDetail(long id) {
		// The detail activity receives the id in the RecomBookListId extra.
		Intent intent = new Intent(getContext(), RecomBookListDetailActivity.class);
		intent.putExtra("RecomBookListId",id);
		getContext().startActivity(intent);
	}
	
	/**
	 * These flags are read during binding, so they must be set before setItems.
	 */
	public void setShowTopDivider(boolean showTopDivider) {
		this.showTopDivider = showTopDivider;
	}

	public void setShowBottomDivider(boolean showBottomDivider) {
		this.showBottomDivider = showBottomDivider;
	}

	private int dpToPx(float dp) {
		return DensityUtil.dp2px(dp);
	}

}
