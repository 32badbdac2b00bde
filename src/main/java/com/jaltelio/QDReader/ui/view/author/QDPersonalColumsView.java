/*
 * Shows a vertical list of special columns. Each row has a title, a description, like and comment
 * counts and up to two stacked book covers. setColumns copies the data and rebuilds the rows
 * through renderColumns and bindColumn, and the whole view is hidden when there is nothing to
 * show. The section title and the top divider appear only on the first row, so setTitle and
 * setShowTopDivider must be called before setColumns. A tap opens SpecialColumnDetailActivity for
 * the column held in the row's tag.
 */
package com.jaltelio.QDReader.ui.view.author;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.ColumnInfo;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.ui.activity.SpecialColumnDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class QDPersonalColumsView extends LinearLayout implements View.OnClickListener {

	private ImageView shadowView; // 阴影
	private ImageView coverView; // 封面
	private TextView tagTitleView; // 标题
	private TextView titleView;
	private TextView descriptionView;
	private TextView extraView;
	private RelativeLayout titleLayout; // 标题padding父布局
	private View topDivider;

	private boolean showTopDivider;
	private String title;

	private List<ColumnInfo> columns = new ArrayList<ColumnInfo>();

	public QDPersonalColumsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public QDPersonalColumsView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundResource(R.drawable.item_bg);
	}

	/**
	 * Replaces rather than appends: the copy is cleared and refilled, and all rows are rebuilt;
	 * columns must not be null.
	 */
	public void setColumns(List<ColumnInfo> columns) {
		if (null != this.columns) {
			this.columns.clear();
		}
		this.columns.addAll(columns);
		renderColumns();
	}

	private void renderColumns() {
		// An empty list hides the view entirely instead of leaving an empty container.
		if (columns == null || columns.size() == 0) {
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);
		removeAllViews();
		for (int i = 0; i < columns.size(); i++) {
			bindColumn(i);
		}
	}

	/**
	 * Inflates a new row and points the shared view fields at it, so after a render they refer to
	 * the last row.
	 */
	private void bindColumn(int index) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.item_special_column, null);
		topDivider = view.findViewById(R.id.vTopModuleDivider);
		titleLayout = (RelativeLayout) view.findViewById(R.id.layoutTitle);
		shadowView = (ImageView) view.findViewById(R.id.ivShadow);
		tagTitleView = (TextView) view.findViewById(R.id.tvTagTitle);
		titleView = (TextView) view.findViewById(R.id.tvTitle);
		descriptionView = (TextView) view.findViewById(R.id.tvDescription);
		extraView = (TextView) view.findViewById(R.id.tvExtra);
		coverView = (ImageView) view.findViewById(R.id.ivCover);

		ColumnInfo column = columns.get(index);
		// A null entry is inflated but not added, so it leaves no row.
		if (column == null) {
			return;
		}
		if (index == 0) {
			if (showTopDivider) {
				topDivider.setVisibility(View.VISIBLE);
			} else {
				topDivider.setVisibility(View.GONE);
			}
			titleLayout.setVisibility(View.VISIBLE);
			tagTitleView.setText(title);
		} else {
			titleLayout.setVisibility(View.GONE);
		}

		// Trims surrounding whitespace; a column's title must not be null.
		titleView.setText(column.title.trim());
		descriptionView.setText(column.description);
		StringBuffer sb = new StringBuffer();
		// The extra line is the localized like count with its unit, a middle-dot separator, then
		// the localized comment count with its unit.
		sb.append(FormatUtils.formatWanCountLocalized(getContext(), column.likeCount)).append(getResources().getString(R.string.zan_one))
				.append(" · ").append(FormatUtils.formatWanCountLocalized(getContext(), column.commentCount))
				.append(getResources().getString(R.string.pinglun));
		extraView.setText(sb.toString());
		view.setOnClickListener(this);
		// onClick reads the column id from this ColumnInfo tag.
		view.setTag(column);
		setCoverView(column);
		addView(view);
	}

	/**
	 * Uses the first book id as the main cover and the second, if there is one, as the shadow
	 * cover behind it. With no ids, the cover loads id 0 with the default cover as placeholder,
	 * and the shadow is hidden. For example, ids [7] show cover 7 without a shadow, while [7, 9]
	 * show both covers.
	 */
	private void setCoverView(ColumnInfo column) {
		long cover = 0;
		long shadow = 0;
		boolean hasShadow = true;
		if (column != null && column.bookIds != null && column.bookIds.length > 0) {
			cover = column.bookIds[0];
			if (column.bookIds.length > 1) {
				shadow = column.bookIds[1];
			} else {
				hasShadow = false;
			}
		} else {
			hasShadow = false;
		}
		GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, cover, coverView, R.drawable.defaultcover, R.drawable.defaultcover);
		if (hasShadow) {
			shadowView.setVisibility(View.VISIBLE);
			GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, shadow, shadowView, R.drawable.rectangle_stroke_e2e3e5_solid_f2f3f2_radius_1_shape,
					R.drawable.rectangle_stroke_e2e3e5_solid_f2f3f2_radius_1_shape);
		} else {
			shadowView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Inside an Activity, the detail screen is started for a result with request code 1031;
		// any other context starts it plainly.
		Intent intent = new Intent();
		intent.setClass(getContext(), SpecialColumnDetailActivity.class);
		long columnId = ((ColumnInfo) v.getTag()).columnId;
		intent.putExtra("columnId", columnId);
		if (getContext() instanceof Activity) {
			((Activity) getContext()).startActivityForResult(intent, 1031);
		} else {
			getContext().startActivity(intent);
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Read only when the first row is bound.
	 */
	public void setShowTopDivider(boolean showTopDivider) {
		this.showTopDivider = showTopDivider;
	}

}
