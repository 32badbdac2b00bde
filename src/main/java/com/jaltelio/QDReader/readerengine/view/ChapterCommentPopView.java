/*
 * Edit-mode popup shown for a marked passage. It is a vertical stack of a top arrow, a content
 * area and a bottom arrow; the content area holds an inflated layout plus a night mask. The
 * constructor builds everything through initView. updateSendTextColor must run before
 * bindClickListeners, because it is where the clickable views are looked up. A tap on the
 * comment-edit row first checks the action limit through postAction, then reports to the listener.
 * A tap on the share row goes to the listener directly, with the bookmark and paragraph the caller
 * set beforehand.
 */
package com.jaltelio.QDReader.readerengine.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.ActionApi;
import com.jaltelio.QDReader.component.api.StatusCallback;
import com.jaltelio.QDReader.component.app.DisplaySettings;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.ColorIds;
import com.jaltelio.QDReader.readerengine.DrawableIds;
import com.jaltelio.QDReader.readerengine.LayoutIds;
import com.jaltelio.QDReader.readerengine.ReaderIds;
import com.jaltelio.QDReader.readerengine.entity.qd.ParagraphItem;

import org.json.JSONObject;

/**
 * <p>
 * 编辑模式标记点击弹窗
 * </p>
 */
public class ChapterCommentPopView extends LinearLayout implements
		View.OnClickListener {

	protected Context context;
	protected ImageView topArrow;
	protected ImageView bottomArrow;
	protected RelativeLayout contentLayout;
	protected long bookId;// 书籍ID
	protected long chapterId;// 章节id
	protected Bookmark bookMarkItem;// 书签

	private View commentEditView;
	private View shareView;
	private View lineView;
	/**
	 * Passed through unchanged to the listener on either click.
	 */
	ParagraphItem paraItem;

	private boolean isParagraphComment = false;
	/**
	 * Passed to the listener and used by updateSendTextColor to decide whether paragraph-comment
	 * send text turns grey.
	 */
	boolean hideSendText = false;

	public ChapterCommentPopView(Context context, boolean isParagraphComment,
			boolean hideSendText) {
		super(context);
		this.context = context;
		this.isParagraphComment = isParagraphComment;
		this.hideSendText = hideSendText;
		initView();
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	protected void initView() {
		this.setOrientation(VERTICAL);
		this.setPadding(DensityUtil.dp2px(10), 0, DensityUtil.dp2px(10), 0);

		// Inflated with no parent; its layout params come from the addView call below.
		View contentView = LayoutInflater.from(context).inflate(
				LayoutIds.v666_chapter_comment_create_pop_view, null);

		topArrow = new ImageView(context);
		this.addView(topArrow);

		contentLayout = new RelativeLayout(context);
		contentLayout.addView(contentView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.addView(contentLayout, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		bottomArrow = new ImageView(context);
		// Rotated 180 degrees so one triangle drawable can point the other way.
		bottomArrow.setRotation(180);
		this.addView(bottomArrow);

		// The content background is always the day shape; the night look comes from the mask that
		// addNightMask lays over it.
		contentView.setBackgroundResource(DrawableIds.pop_bg_day);

		if (DisplaySettings.getNightMode() == 1) {
			topArrow.setImageResource(DrawableIds.pop_night_sanjiao);
			bottomArrow.setImageResource(DrawableIds.pop_night_sanjiao);
		} else {
			topArrow.setImageResource(DrawableIds.pop_day_sanjiao);
			bottomArrow.setImageResource(DrawableIds.pop_day_sanjiao);
		}

		// Order matters. The mask goes on after contentLayout holds the content, so it draws on
		// top. updateSendTextColor assigns the views that bindClickListeners then uses.
		addNightMask();
		updateSendTextColor();
		bindClickListeners();
	}

	/**
	 * Non-paragraph popups always get the grey send text. Paragraph popups get it only when the
	 * show-chapter-comment setting is not 1 and hideSendText is true. For example,
	 * isParagraphComment true with the setting at 1 leaves the color unchanged.
	 */
	protected void updateSendTextColor() {
		commentEditView = findViewById(ReaderIds.llChapterCommentEdit);
		shareView = findViewById(ReaderIds.llShare);
		lineView = findViewById(ReaderIds.ivLine);

		boolean showComment = QDReaderUserSetting.getInstance()
				.getShowChapterComment() == 1;

		if (isParagraphComment) {
			if (showComment) {
			} else {
				if (hideSendText) {
					((TextView) findViewById(ReaderIds.tvChapterCommentSend))
							.setTextColor(getColorRes(ColorIds.text_nine_color));
				}
			}

		} else {
			((TextView) findViewById(ReaderIds.tvChapterCommentSend))
					.setTextColor(getColorRes(ColorIds.text_nine_color));
		}
	}

	protected void bindClickListeners() {
		commentEditView.setOnClickListener(this);
		shareView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ReaderIds.llChapterCommentEdit) {
			// Action id 2 is checked first. A pass calls onSaveMark. A failure calls onSyncData
			// with the server data, or with null when the request itself failed.
			postAction(context, 2, new StatusCallback() {
				@Override
				public void onResult(boolean success, JSONObject resultData) {
					if (success) {
						if (editModeListener != null) {
							editModeListener.onSaveMark(bookMarkItem,
									paraItem, hideSendText);
						}
					} else if (editModeListener != null) {
						editModeListener.onSyncData(resultData);
					}
				}
			});
		} else if (id == ReaderIds.llShare) {
			// Delete is reported without any action-limit check.
			if (editModeListener != null) {
				editModeListener.onDeleteMark(bookMarkItem, paraItem,
						hideSendText);
			}
		}
	}

	/**
	 * A request failure toasts the error and reports false with null. On success, Data.Passed
	 * decides the result: 0 reports false and 1 reports true, both with Data. Because optInt
	 * returns 0 when the key is absent, a missing Passed reports false. If the JSON or Data is
	 * missing, or Passed has any other value, the callback is never called.
	 */
	public static void postAction(final Context context, int actionId,
			final StatusCallback callback) {
		ActionApi.validateActionLimit(context, actionId, new HttpCallback() {
			@Override
			public void onFailure(QDHttpResp response) {
				if (response != null)
					QDToast.show(context, response.getErrorMessage(), 1);

				if (callback != null) {
					callback.onResult(false, null);
				}
			}

			@Override
			public void onSuccess(QDHttpResp response) {
				if (response != null) {
					JSONObject json = response.getJson();
					if (json != null) {
						JSONObject data = json.optJSONObject("Data");
						if (data != null) {
							int passed = data.optInt("Passed");
							if (passed == 0) {
								if (callback != null)
									callback.onResult(false, data);
							} else if (passed == 1) {
								if (callback != null)
									callback.onResult(true, data);
							}
						}
					}
				}
			}
		});
	}

	public void setArrowDirection(int arrowPosition, int arrowMargin) {
		if (topArrow == null || bottomArrow == null) {
			return;
		}
		// Only value 1 shows the top arrow; every other value shows the bottom one. Both arrows
		// are centred horizontally.
		if (arrowPosition == 1) {// 箭头在上方
			topArrow.setVisibility(VISIBLE);
			bottomArrow.setVisibility(GONE);
		} else {// 箭头在下方
			topArrow.setVisibility(GONE);
			bottomArrow.setVisibility(VISIBLE);
		}
		LayoutParams params = new LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;

		topArrow.setLayoutParams(params);
		bottomArrow.setLayoutParams(params);
		this.invalidate();
	}

	/**
	 * 段评发送按钮状态
	 * */
	public void setParagraphCommentSendBtn(boolean isSelectedDigest) {
		// Hides both the edit row and its divider when no digest is selected, so no stray divider
		// is left behind.
		if (commentEditView != null) {
			commentEditView.setVisibility(isSelectedDigest ? VISIBLE : GONE);
		}
		if (lineView != null) {
			lineView.setVisibility(isSelectedDigest ? VISIBLE : GONE);
		}
	}

	public void setParaItem(ParagraphItem paraItem) {
		this.paraItem = paraItem;
	}

	/**
	 * While this is null, both clicks end without any effect beyond the action-limit request.
	 */
	EditModeMarkPopClickListener editModeListener;

	public void setEditModeMarkPopClickListener(
			EditModeMarkPopClickListener listener) {
		this.editModeListener = listener;
	}

	/**
	 * Only in night mode, a mask filling contentLayout is added above the day background.
	 */
	private void addNightMask() {
		if (DisplaySettings.getNightMode() == 1) {
			View nightMaskView = new View(context);
			nightMaskView.setBackgroundResource(DrawableIds.pop_bg_night_mask);
			contentLayout.addView(nightMaskView, new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	public View getContentLayout() {
		return contentLayout;
	}

	protected int getColorRes(int resId) {
		return context.getResources().getColor(resId);
	}

	public void setQDBookId(long bookId) {
		this.bookId = bookId;
	}

	public void setChapterId(long chapterId) {
		this.chapterId = chapterId;
	}

	public void setBookMarkItem(Bookmark bookMarkItem) {
		this.bookMarkItem = bookMarkItem;
	}

}
