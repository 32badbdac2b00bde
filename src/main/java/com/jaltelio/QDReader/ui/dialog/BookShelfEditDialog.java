/*
 * Shows the long-press edit dialog for one bookshelf entry and carries out the row actions it
 * offers: pin, delete, move, rename, share, download, auto-buy and the reader-interaction pages.
 * The constructor captures the shelf item, its book and the stored offline flag. refresh() then
 * either hands entries without a book to a group menu, or shows this dialog and binds one of three
 * layouts chosen by bookType. The online layout starts loadBookDetail, whose callback fills the
 * fan panel, sets the auto-buy toggle and replaces the shared bookInfo with server data. Every
 * tapped view reaches the single onClick dispatcher, and deletion goes through a confirmation
 * dialog before deleteBook runs.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.component.api.BookApi3;
import com.jaltelio.QDReader.component.api.BookDetailListener;
import com.jaltelio.QDReader.component.api.BookRequests;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.bll.manager.CommentCacheManager;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.BookshelfSyncManager;
import com.jaltelio.QDReader.component.bll.manager.AuthorInfoCacheManager;
import com.jaltelio.QDReader.component.bll.manager.ChapterListManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.component.bll.manager.EssenceReviewCacheManager;
import com.jaltelio.QDReader.component.app.DisplaySettings;
import com.jaltelio.QDReader.component.entity.ShelfBannerItem;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.SessionHolder;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.file.FileUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil.CoverType;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.checkbox.QDListViewCheckBox;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.framework.widget.dialog.BaseDialog;
import com.jaltelio.QDReader.framework.widget.textview.BubbleTextView;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.framework.widget.toggbutton.OnToggleChangedListener;
import com.jaltelio.QDReader.framework.widget.toggbutton.ToggleButton;
import com.jaltelio.QDReader.helper.BookTimeFormatter;
import com.jaltelio.QDReader.other.ShareHelper;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.BookShelfGroupActivity;
import com.jaltelio.QDReader.ui.activity.ChooseHongbaoTypeActivity;
import com.jaltelio.QDReader.ui.activity.InteractionActivity;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;
import com.jaltelio.QDReader.ui.view.Dismissable;
import com.jaltelio.QDReader.ui.widget.TextViewForLevels;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so every clickable row registered in createView is
 * handled by the one onClick method, which switches on the view id.
 */
public class BookShelfEditDialog extends BaseDialog implements View.OnClickListener
{
	/**
	 * Action rows that the bind methods show or hide per book type. For example, rename appears
	 * only for local books, while share and download appear only for "qd" books.
	 */
	private View downloadLayout, deleteLayout, moveLayout, shareLayout, taolunLayout, dashangLayout, hongbaoLayout,
			yuepiaoLayout, tuijianLayout, renameLayout;
	/**
	 * Starts disabled in createView. bindAudioLayout or bindLocalBookLayout enables it straight
	 * away, and for "qd" books it is enabled only once loadBookDetail reports success or error.
	 */
	View showTopLayout;
	private MoveToGroupDialog moveDialog;
	/**
	 * Set by DeleteCheckBoxListener and read by deleteBook. It decides whether a local book's file
	 * on disk is deleted along with its shelf entry.
	 */
	boolean deleteChecked = false;
	QDListViewCheckBox deleteCheckBox;
	private BookShelfItem shelfItem;
	/**
	 * Begins as the shelf item's book. loadBookDetail may replace it up to twice with server data,
	 * each time keeping the original bookId and isTop, so later actions use the refreshed flags.
	 */
	ShelfBookItem bookInfo;
	private TextView bookNameText, fansValue, fansRank, fansUpdateText, unloginText, userName, topText;
	private ImageView categoryImage, bookImage, headImage, fansHelp, monthTicketIcon, activityIcon;
	private ImageView errorBg;
	private RelativeLayout bookLayout, subscribeLayout, activityLayout;
	ToggleButton subscribeToggle;
	ProgressBar loadingBar;
	private TextViewForLevels fansRankIcon;
	/**
	 * Host notification hook set through setCallback. Every use checks it for null, so the dialog
	 * still works without it, but the host is then not told about pins, deletions or downloads.
	 */
	private ShelfGroupCallback callback;
	BaseActivity activity;
	private BubbleTextView monthTicketBubble;
	private BubbleTextView recomBubble;
	/**
	 * Computed once in the constructor from the stored "IsOffline" setting. loadBookDetail writes
	 * a new setting value but does not update this field, so it keeps the value seen at
	 * construction.
	 */
	private boolean offlineBook = false;
	/**
	 * Created lazily by openActionPage. Its lifecycle is forwarded through onPause, onResume and
	 * onDestroy.
	 */
	private BookReadingPopup readingPopup;
	private Dismissable dismissListener;
	/**
	 * Category id cached in shelf settings under "QDCategoryId". updateCategoryCover only stores
	 * and loads a new category when this is empty.
	 */
	private String categoryIdText;
	private View night2View;
	private View night3View;
	private View night4View;
	private TextView monthTicketText;
	private TextView rewardText;
	private ImageView rewardView;
	private TextView activityTitle;
	private TextView activitySubtitle;

	/**
	 * The context is cast to BaseActivity, so the dialog must be created from one. shelfItem must
	 * be non-null because getBookItem is called on it right away. The dismiss listener is built
	 * here so child dialogs can receive it.
	 */
	public BookShelfEditDialog(Context context, BookShelfItem shelfItem)
	{
		super(context);
		activity = (BaseActivity) context;
		this.shelfItem = shelfItem;
		this.bookInfo = shelfItem.getBookItem();
		this.offlineBook = isOfflineBook();
		ensureDismissListener();
	}

	/**
	 * Returns true only when the shelf setting keyed by the row id bookId is exactly the string
	 * "1". A null book, or any other value, gives false.
	 */
	private boolean isOfflineBook()
	{
		if (bookInfo != null)
			return "1".equals(BookShelfManager.getInstance().getBookSetting(bookInfo.bookId, "IsOffline"));
		return false;
	}

	public void dismissDialog()
	{
		this.dismiss();
	}

	/**
	 * The session id is set to the shelf tab string before the detail page opens. Audio books open
	 * only when linkedBookId (the text book) is positive.
	 */
	protected void openBookDetail()
	{
		// Both type checks ignore case. An audio book without a positive linkedBookId, or any
		// other type, opens nothing, yet the onClick branch for the book row still dismisses the
		// dialog afterwards.
		if ("qd".equalsIgnoreCase(bookInfo.bookType))
		{
			SessionHolder.getInstance().setSessionId(activity.getString(R.string.main_shujia));
			BookListItem bookListItem = new BookListItem(bookInfo);
			activity.openBookDetailFromView(null, bookNameText, bookListItem);
		} else if ("audio".equalsIgnoreCase(bookInfo.bookType) && bookInfo.linkedBookId > 0)
		{
			SessionHolder.getInstance().setSessionId(activity.getString(R.string.main_shujia));
			BookListItem bookListItem = new BookListItem(bookInfo.linkedBookId);
			activity.openBookDetailFromView(null, bookNameText, bookListItem);
		}
	}

	/**
	 * Passes the book name and qdBookId, plus a "from" tag naming this dialog, to the red-packet
	 * type chooser. Callers check isLost first.
	 */
	private void openHongbaoChooser()
	{
		Intent i = new Intent(activity, ChooseHongbaoTypeActivity.class);
		i.putExtra("bookName", bookInfo.bookName);
		i.putExtra("bookId", bookInfo.qdBookId);
		i.putExtra("from", "BookShelfEditDialog");
		activity.startActivity(i);
	}

	/**
	 * Inflates the layout, looks up every view and wires listeners, but binds no book data.
	 * refresh() must run afterwards to fill the layout for the book type.
	 */
	@Override
	protected View createView()
	{
		contentView = inflater.inflate(R.layout.dialog_bookshelf_edit, null);
		bookLayout = (RelativeLayout) contentView.findViewById(R.id.book);
		bookNameText = (TextView) contentView.findViewById(R.id.bookNameTxt);
		fansValue = (TextView) contentView.findViewById(R.id.fans_value);
		fansRank = (TextView) contentView.findViewById(R.id.fans_rank);
		fansHelp = (ImageView) contentView.findViewById(R.id.fans_help);
		fansRankIcon = (TextViewForLevels) contentView.findViewById(R.id.fans_rank_icon);
		fansUpdateText = (TextView) contentView.findViewById(R.id.fans_update_txt);
		unloginText = (TextView) contentView.findViewById(R.id.unlogin_txt);
		errorBg = (ImageView) contentView.findViewById(R.id.error_bg);
		userName = (TextView) contentView.findViewById(R.id.username);
		headImage = (ImageView) contentView.findViewById(R.id.headImg);
		categoryImage = (ImageView) contentView.findViewById(R.id.categoryImage);
		bookImage = (ImageView) contentView.findViewById(R.id.bookImage);
		subscribeLayout = (RelativeLayout) contentView.findViewById(R.id.dingyueLayout);
		activityLayout = (RelativeLayout) contentView.findViewById(R.id.rl_activity);
		subscribeToggle = (ToggleButton) contentView.findViewById(R.id.dingyueBtn);
		topText = (TextView) contentView.findViewById(R.id.showTopTxt);
		downloadLayout = contentView.findViewById(R.id.download_layout);
		deleteLayout = contentView.findViewById(R.id.delete_layout);
		moveLayout = contentView.findViewById(R.id.move_layout);
		showTopLayout = contentView.findViewById(R.id.showtop_layout);
		shareLayout = contentView.findViewById(R.id.share_layout);
		taolunLayout = contentView.findViewById(R.id.taolun_layout);
		dashangLayout = contentView.findViewById(R.id.dashang_layout);
		yuepiaoLayout = contentView.findViewById(R.id.yuepiao_layout);
		tuijianLayout = contentView.findViewById(R.id.tuijian_layout);
		rewardView = (ImageView) contentView.findViewById(R.id.icon_ds);
		rewardText = (TextView) contentView.findViewById(R.id.txvDS);
		monthTicketIcon = (ImageView) contentView.findViewById(R.id.icon_yp);
		monthTicketText = (TextView) contentView.findViewById(R.id.txvYP);
		monthTicketBubble = (BubbleTextView) contentView.findViewById(R.id.bubble_yp);
		recomBubble = (BubbleTextView) contentView.findViewById(R.id.bubble_tj);
		night2View = contentView.findViewById(R.id.night2);
		night3View = contentView.findViewById(R.id.night3);
		night4View = contentView.findViewById(R.id.night4);
		activityIcon = (ImageView) contentView.findViewById(R.id.iv_activity);
		activityTitle = (TextView) contentView.findViewById(R.id.tv_activity_title);
		activitySubtitle = (TextView) contentView.findViewById(R.id.tv_activity_subtitle);

		// Night mode value 1 covers two sections with a fixed overlay colour. The third overlay,
		// night4, is handled only when a banner exists in bindBookLayout.
		if (DisplaySettings.getNightMode() == 1)
		{
			night2View.setVisibility(View.VISIBLE);
			night3View.setVisibility(View.VISIBLE);
			night2View.setBackgroundColor(0xb6000000);
			night3View.setBackgroundColor(0xb6000000);
		} else
		{
			night2View.setVisibility(View.GONE);
			night3View.setVisibility(View.GONE);
		}
		loadingBar = (ProgressBar) contentView.findViewById(R.id.mLoadingBar);
		// The setting must parse as an integer. Its default "0" makes the red-packet row
		// INVISIBLE, so it keeps its space in the layout, whereas other rows use GONE.
		String showHongbao = QDConfig.getInstance().GetSetting("SettingHasHongBao", "0");
		hongbaoLayout = contentView.findViewById(R.id.hongbao_layout);
		if (Integer.valueOf(showHongbao) == 1)
			hongbaoLayout.setVisibility(View.VISIBLE);
		else
			hongbaoLayout.setVisibility(View.INVISIBLE);
		// The banner row stays hidden unless bindBookLayout finds a ShelfBannerItem on the shelf
		// item.
		activityLayout.setVisibility(View.GONE);
		renameLayout = contentView.findViewById(R.id.rename_layout);
		subscribeToggle.setOnToggleChanged(toggleListener);
		activityLayout.setOnClickListener(this);
		downloadLayout.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
		moveLayout.setOnClickListener(this);
		showTopLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		taolunLayout.setOnClickListener(this);
		dashangLayout.setOnClickListener(this);
		yuepiaoLayout.setOnClickListener(this);
		tuijianLayout.setOnClickListener(this);
		hongbaoLayout.setOnClickListener(this);
		renameLayout.setOnClickListener(this);
		bookLayout.setOnClickListener(this);
		fansHelp.setOnClickListener(this);
		unloginText.setOnClickListener(this);
		headImage.setOnClickListener(this);

		showTopLayout.setEnabled(false);
		return contentView;
	}

	/**
	 * There are three outcomes. An entry without a book (a group) opens GroupActionMenu and this
	 * dialog is never shown. Otherwise the dialog is shown transparent, and a non-null book is
	 * bound by its exact-case type: "qd" is online, "audio" is audio, and anything else is treated
	 * as a local file.
	 */
	public void refresh()
	{
		if (!(shelfItem.hasBookItem()))
		{
			showGroupMenu();
		} else if (shelfItem.getBookItem() != null || shelfItem.getBookItems() != null)
		{
			this.setTransparent(true);
			this.show();
			if (bookInfo != null)
			{
				// bookType must be non-null here, because equals is called on it directly.
				if (bookInfo.bookType.equals("qd"))
				{
					bindBookLayout();
				} else if (bookInfo.bookType.equals("audio"))
				{
					bindAudioLayout();
				} else
				{
					bindLocalBookLayout();
				}
			}
		}
	}

	private void showGroupMenu()
	{
		// The menu receives dismissListener, so finishing a group action closes this dialog and
		// reloads the hosting shelf.
		new GroupActionMenu(context, shelfItem, dismissListener).show();
	}

	/**
	 * Builds the listener only once. onDestroy nulls it, so any child dialog opened after that
	 * receives null.
	 */
	private void ensureDismissListener()
	{
		if (dismissListener == null)
		{
			dismissListener = new Dismissable()
			{
				@Override
				public void onDismiss()
				{
					// Dismisses this dialog first, then refreshes the shelf on the two known
					// hosts. MainGroupActivity uses refreshBookShelf and BookShelfGroupActivity
					// uses reloadShelf. Any other context is only dismissed.
					BookShelfEditDialog.this.dismiss();
					boolean isShelfScene = context instanceof MainGroupActivity;
					if (isShelfScene)
					{
						((MainGroupActivity) context).refreshBookShelf();
					} else if (context instanceof BookShelfGroupActivity)
					{
						((BookShelfGroupActivity) context).reloadShelf();
					}

				}

			};
		}
	}

	/**
	 * The audio layout hides the fan panel, the subscribe row, share, download and rename. It
	 * makes no network request, so the pin row is enabled immediately.
	 */
	private void bindAudioLayout()
	{
		contentView.findViewById(R.id.bottom_btn_layout1).setVisibility(View.GONE);
		contentView.findViewById(R.id.user_info_layout).setVisibility(View.GONE);
		contentView.findViewById(R.id.dingyueLayout).setVisibility(View.GONE);
		contentView.findViewById(R.id.book_detail_txt).setVisibility(View.GONE);
		categoryImage.setVisibility(View.GONE);
		errorBg.setVisibility(View.VISIBLE);
		shareLayout.setVisibility(View.GONE);
		downloadLayout.setVisibility(View.GONE);
		renameLayout.setVisibility(View.GONE);
		bookNameText.setText(bookInfo.bookName);
		showTopLayout.setEnabled(true);
		// The detail link is shown only when the audio book has a positive linkedBookId, because
		// openBookDetail needs it.
		if (bookInfo.linkedBookId > 0)
		{
			contentView.findViewById(R.id.book_detail_txt).setVisibility(View.VISIBLE);
		}
		// isTop equal to 1 means pinned, so the row offers to unpin. Any other value offers to
		// pin.
		if (bookInfo.isTop == 1)
		{
			topText.setText(activity.getString(R.string.quxiao_zhiding));
		} else
		{
			topText.setText(activity.getString(R.string.zhiding));
		}
		// 封面
		GlideLoaderUtil.loadCover(CoverType.AUDIO, bookInfo.qdBookId, bookImage, R.drawable.defaultcover, R.drawable.defaultcover);
		// The category setting is read by qdBookId, whereas "IsOffline" is keyed by the shelf row
		// id bookId.
		categoryIdText = BookShelfManager.getInstance().getBookSetting(bookInfo.qdBookId, "QDCategoryId");
		if (!TextUtils.isEmpty(categoryIdText))
		{
			GlideLoaderUtil.loadImage(categoryImage, Urls.getBookDetailCategoryImageUrl(categoryIdText), 0, R.drawable.bookdetail_background);
		}
	}

	/**
	 * The local-file layout shows rename instead of share and download. It formats the name
	 * through the local_book_name string and, with no detail request, enables the pin row at once.
	 */
	private void bindLocalBookLayout()
	{
		contentView.findViewById(R.id.bottom_btn_layout1).setVisibility(View.GONE);
		contentView.findViewById(R.id.user_info_layout).setVisibility(View.GONE);
		contentView.findViewById(R.id.dingyueLayout).setVisibility(View.GONE);
		contentView.findViewById(R.id.book_detail_txt).setVisibility(View.GONE);
		categoryImage.setVisibility(View.GONE);
		errorBg.setVisibility(View.VISIBLE);
		shareLayout.setVisibility(View.GONE);
		downloadLayout.setVisibility(View.GONE);
		renameLayout.setVisibility(View.VISIBLE);
		// local_book_name must contain a single format slot for the book name.
		bookNameText.setText(String.format(activity.getString(R.string.local_book_name), bookInfo.bookName));
		showTopLayout.setEnabled(true);
		if (bookInfo.isTop == 1)
		{
			topText.setText(activity.getString(R.string.quxiao_zhiding));
		} else
		{
			topText.setText(activity.getString(R.string.zhiding));
		}
	}

	/**
	 * The order is labels, cover, banner, category art, section visibility, and finally the
	 * login-dependent fan panel. The fan panel ends in loadBookDetail, with force set to true when
	 * logged in and false when logged out.
	 */
	private void bindBookLayout()
	{
		if (bookInfo == null)
			return;

		BookTimeFormatter.fillBookTimeLabels(context, bookInfo);

		bookNameText.setText(bookInfo.bookName);
		GlideLoaderUtil.loadCover(CoverType.BOOK, bookInfo.qdBookId, bookImage, R.drawable.defaultcover, R.drawable.defaultcover);

		// Banner data comes from the shelf item, not from the book. A null banner leaves the
		// activity row hidden, as set in createView.
		ShelfBannerItem banner = shelfItem.getExtra();
		int nightMode = DisplaySettings.getNightMode();
		if (banner != null)
		{
			activityLayout.setVisibility(View.VISIBLE);
			activityTitle.setText(TextUtils.isEmpty(banner.getTitle()) ? "" : banner.getTitle());
			activitySubtitle.setText(TextUtils.isEmpty(banner.getContent()) ? "" : banner.getContent());
			// The icon is loaded only for a non-empty image URL. Otherwise the ImageView keeps
			// whatever the layout gives it.
			if (banner.getImage() != null && !TextUtils.isEmpty(banner.getImage()))
			{
				GlideLoaderUtil.loadImage(activityIcon, banner.getImage());
			}
			if (nightMode == 1)
			{
				night4View.setVisibility(View.VISIBLE);
				night4View.setBackgroundDrawable(activity.getDrawable(R.drawable.bg_book_shelf_activity_night));
			} else
			{
				night4View.setVisibility(View.GONE);
			}

		}

		// Offline books get the static background and skip the category lookup.
		// updateCategoryCover also returns early for them, so a server reply cannot overwrite it.
		if (offlineBook)
		{
			categoryImage.setImageResource(R.drawable.bookdetail_background);
		} else
		{
			categoryIdText = BookShelfManager.getInstance().getBookSetting(bookInfo.qdBookId, "QDCategoryId");
			if (!TextUtils.isEmpty(categoryIdText))
			{
				GlideLoaderUtil.loadImage(categoryImage, Urls.getBookDetailCategoryImageUrl(categoryIdText), 0, R.drawable.bookdetail_background);
			}
		}
		subscribeLayout.setVisibility(View.VISIBLE);
		if (bookInfo.isTop == 1)
		{
			topText.setText(getString(R.string.quxiao_zhiding));
		} else
		{
			topText.setText(getString(R.string.zhiding));
		}

		// All four sections are reset to visible first, then the rules below hide some of them.
		// The last setVisibility call wins, so this order decides the final state.
		contentView.findViewById(R.id.bottom_btn_layout1).setVisibility(View.VISIBLE);
		contentView.findViewById(R.id.user_info_layout).setVisibility(View.VISIBLE);
		contentView.findViewById(R.id.dingyueLayout).setVisibility(View.VISIBLE);
		contentView.findViewById(R.id.book_detail_txt).setVisibility(View.VISIBLE);
		// Exclusive books hide the fan panel and the month-ticket row, and they show the subscribe
		// row only when the book is neither paid nor free. Non-exclusive books show it only when
		// bookStatus equals the lianzai string; for example, a book whose status is the wanben
		// string, or any other status, hides it.
		if (bookInfo.isExclusive())
		{
			contentView.findViewById(R.id.user_info_layout).setVisibility(View.GONE);
			yuepiaoLayout.setVisibility(View.GONE);
			if (bookInfo.isPaid())
			{
				contentView.findViewById(R.id.dingyueLayout).setVisibility(View.GONE);
			} else if (bookInfo.isFree())
			{
				contentView.findViewById(R.id.dingyueLayout).setVisibility(View.GONE);
			} else
			{
				contentView.findViewById(R.id.dingyueLayout).setVisibility(View.VISIBLE);
			}
		} else
		{
			yuepiaoLayout.setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.user_info_layout).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.dingyueLayout).setVisibility(View.VISIBLE);
			if (context.getString(R.string.lianzai).equals(bookInfo.bookStatus))
			{
				contentView.findViewById(R.id.dingyueLayout).setVisibility(View.VISIBLE);

			} else if (context.getString(R.string.wanben).equals(bookInfo.bookStatus))
			{
				contentView.findViewById(R.id.dingyueLayout).setVisibility(View.GONE);
			} else
			{
				contentView.findViewById(R.id.dingyueLayout).setVisibility(View.GONE);
			}
		}

		shareLayout.setVisibility(View.VISIBLE);
		downloadLayout.setVisibility(View.VISIBLE);
		renameLayout.setVisibility(View.GONE);

		// Logged-out path. loadBookDetail immediately shows the loading bar again and hides the
		// toggle until its callback runs, which overrides the two settings just made.
		if (!activity.isLoggedIn())
		{ // 退出状态
			fansRankIcon.setVisibility(View.GONE);
			fansHelp.setVisibility(View.GONE);
			fansRank.setVisibility(View.GONE);
			fansValue.setVisibility(View.GONE);
			userName.setVisibility(View.GONE);
			contentView.findViewById(R.id.unlogin_txt).setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
			subscribeToggle.setVisibility(View.VISIBLE);
			GlideLoaderUtil.loadAvatar(headImage, "", R.drawable.user_default, R.drawable.user_default);
			loadBookDetail(false);
		} else
		{ // 登录状态
			// Logged-in path. The name and avatar come from the local user manager, and the rank
			// and fan-value texts hold error placeholders until applyFansInfo replaces them.
			fansHelp.setVisibility(View.VISIBLE);
			fansRank.setVisibility(View.VISIBLE);
			fansValue.setVisibility(View.VISIBLE);
			userName.setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.unlogin_txt).setVisibility(View.GONE);

			String qdHeadImage = QDUserManager.getInstance().getHeadImageUrl();
			if (!TextUtils.isEmpty(qdHeadImage))
			{
				GlideLoaderUtil.loadAvatar(headImage, qdHeadImage, R.drawable.user_default, R.drawable.user_default);
			}

			userName.setText(QDUserManager.getInstance().getUserName());
			fansRank.setText(getString(R.string.error_pai_hang));
			fansValue.setText(getString(R.string.error_current_fans_value));
			loadBookDetail(true);
		}
	}

	/**
	 * autoBuyFlag true means cancelling auto-buy. The toggle listener passes !on, so switching the
	 * toggle on sends false here. Each rejected or failed outcome reverts the toggle by flipping
	 * its current state, so the switch shows the state before the tap.
	 */
	private void requestAutoBuy(final boolean autoBuyFlag)
	{
		// Completed books, and books whose subscribeFlag is 0, never reach the server. The toast
		// is shown and the toggle is flipped back locally.
		if (activity.getString(R.string.wanben).equals(bookInfo.bookStatus) || bookInfo.subscribeFlag == 0)
		{
			QDToast.show(context, activity.getString(R.string.bookshelf_editdialog_auto_bug_txt), false);
			if (subscribeToggle.isToggleOn())
			{
				subscribeToggle.toggleOff();
			} else
			{
				subscribeToggle.toggleOn();
			}

		} else
		{
			// The request flag is the inverse of autoBuyFlag. For example, enabling auto-buy calls
			// this with false and sends true.
			boolean flag = false;
			if (!autoBuyFlag)
				flag = true;
			BookRequests.requestBookUpdates(activity, bookInfo.qdBookId, flag, new HttpCallback()
			{
				@Override
				public void onFailure(QDHttpResp errorResp)
				{
					// Transport failure: the toggle is flipped back to its pre-tap position.
					if (subscribeToggle.isToggleOn())
					{
						subscribeToggle.toggleOff();
					} else
					{
						subscribeToggle.toggleOn();
					}
				}

				// These overrides only delegate to HttpCallback and add no behaviour.
				@Override
				public void onResponse(QDHttpResp response)
				{
					super.onResponse(response);
				}

				@Override
				public void onStart()
				{
					super.onStart();
				}

				@Override
				public void onRequest()
				{
					super.onRequest();
				}

				@Override
				public void onProgress(long totalLength, long currentLength)
				{
					super.onProgress(totalLength, currentLength);
				}

				@Override
				public void onSuccess(QDHttpResp response)
				{
					// A response without JSON is treated as a failure and reverts the toggle.
					JSONObject jsonObject = response.getJson();
					if (jsonObject == null)
					{
						if (subscribeToggle.isToggleOn())
						{
							subscribeToggle.toggleOff();
						} else
						{
							subscribeToggle.toggleOn();
						}
					} else
					{
						// Result 0 means success. A cancel shows a fixed string, an enable shows
						// the server's Message. A non-zero Result shows the Message as an error
						// and reverts the toggle.
						int result = jsonObject.optInt("Result");
						if (result == 0)
						{
							if (autoBuyFlag)
							{
								QDToast.show(context, R.string.chenggong_quxiao_zidongdingyue, true);
							} else
							{
								QDToast.show(context, jsonObject.optString("Message"), true);
							}
						} else
						{
							QDToast.show(context, jsonObject.optString("Message"), false);
							if (subscribeToggle.isToggleOn())
							{
								subscribeToggle.toggleOff();
							} else
							{
								subscribeToggle.toggleOn();
							}
						}
					}
				}
			});
		}
	}

	/**
	 * force is passed straight to BookApi3.loadBookDetail. The loading bar replaces the toggle
	 * until a callback arrives, and with a null book no request is made, so the bar stays visible.
	 */
	private void loadBookDetail(boolean force)
	{
		loadingBar.setVisibility(View.VISIBLE);
		subscribeToggle.setVisibility(View.GONE);
		if (bookInfo != null)
		{
			BookApi3.loadBookDetail(bookInfo.qdBookId, force, new BookDetailListener()
			{
				@Override
				public void onSuccess(JSONObject baseObject, JSONObject data, JSONObject freeUse)
				{
					// Every success restores the toggle and enables pinning before any of the
					// three JSON parts is examined.
					loadingBar.setVisibility(View.GONE);
					subscribeToggle.setVisibility(View.VISIBLE);
					showTopLayout.setEnabled(true);

					// baseObject carries the fan data for the current user. It is applied before
					// the book data is handled.
					if (baseObject != null)
					{

						applyFansInfo(baseObject);
					}

					if (data != null)
					{
						String message = data.optString("Message");
						int result = data.optInt("Result");
						// A message equal to the shujia_bucunzai string marks the row offline with
						// "1" and skips the book refresh. A non-zero Result toasts and returns,
						// which also skips the freeUse handling and the ticket and reward flag
						// updates below.
						if (message != null && activity.getString(R.string.shujia_bucunzai).equals(message))
						{
							BookShelfManager.getInstance().setBookSetting(bookInfo.bookId, "IsOffline", "1");
						} else
						{
							if (result != 0)
							{
								QDToast.show(activity, message, false);
								return;
							}
							// The new item keeps the shelf row id and pin state. Later setTop,
							// removeBooks and setting calls therefore still target the same shelf
							// row, and the pin label stays correct.
							ShelfBookItem newBook = new ShelfBookItem(data.optJSONObject("Data"));

							newBook.bookId = bookInfo.bookId;
							newBook.isTop = bookInfo.isTop;
							bookInfo = newBook;
							// The IsOffline setting is keyed by the shelf row id (bookInfo.bookId),
							// while QDCategoryId is keyed by qdBookId. Look both up with the same
							// key type they were written with.
							String value = String.valueOf(bookInfo.getOfflineFlag());
							// 缓存书已下架状态
							BookShelfManager.getInstance().setBookSetting(bookInfo.bookId, "IsOffline", value);

							// Uses the same "Data" object that built the new item. This has no
							// effect for offline books or when a category is already cached.
							updateCategoryCover(data.optJSONObject("Data"));
						}
					}

					// When Result is 0, freeUse replaces bookInfo a second time, so its fields
					// override those from data. It then updates the category art and the ticket
					// bubbles.
					if (freeUse != null)
					{
						String message = freeUse.optString("Message");
						int result = freeUse.optInt("Result");
						if (result == 0)
						{
							ShelfBookItem newBook = new ShelfBookItem(freeUse);
							newBook.bookId = bookInfo.bookId;
							newBook.isTop = bookInfo.isTop;
							bookInfo = newBook;
							updateCategoryCover(freeUse);
							updateTicketCounts(freeUse);
						}
					}
					// Flags are read from whichever bookInfo is now current. Only the value 1
					// enables the month-ticket and reward rows; any other value dims them.
					setMonthTicketEnabled(bookInfo.monthTicketFlag == 1);
					setRewardEnabled(bookInfo.rewardFlag == 1);
				}

				@Override
				public void onError(String message)
				{

					// On error, the toast and placeholder texts come from onLoadFailed. The pin
					// row is enabled anyway, so pinning still works without detail data.
					onLoadFailed(message);
					showTopLayout.setEnabled(true);
				}
			});
		}
	}

	/**
	 * Restores the toggle and hides the fan-level icon, the help icon and the upgrade text. The
	 * name, rank and value are reset to error placeholders.
	 */
	private void onLoadFailed(String message)
	{
		QDToast.show(context, message, false);
		loadingBar.setVisibility(View.GONE);
		subscribeToggle.setVisibility(View.VISIBLE);
		userName.setText(getString(R.string.error_username));
		fansRank.setText(getString(R.string.error_pai_hang));
		fansValue.setText(getString(R.string.error_current_fans_value));
		fansHelp.setVisibility(View.GONE);
		fansRankIcon.setVisibility(View.GONE);
		fansUpdateText.setVisibility(View.GONE);

	}

	/**
	 * Checks run in this order: login, network, then lost book. Only after all of them pass is the
	 * toggle set explicitly to the requested state and requestAutoBuy(!on) sent.
	 */
	OnToggleChangedListener toggleListener = new OnToggleChangedListener()
	{
		@Override
		public void onToggleChanged(boolean on)
		{
			// Stats are reported before any check, with an empty id when no book is bound.
			StatsReporter.track(on ? "qd_A28" : "qd_A29", false, new ParamEntry(20161017, bookInfo != null ? String.valueOf(bookInfo.bookId) : ""));
			if (!activity.isLoggedIn())
			{
				activity.startLoginActivity();
				// A logged-out tap is undone using the requested state, not isToggleOn, and the
				// dialog closes after login is launched.
				if (on)
				{
					subscribeToggle.toggleOff();
				} else
				{
					subscribeToggle.toggleOn();
				}
				dismissDialog();
				return;
			} else
			{
				// A missing network shows the shared error message for that code and flips the
				// toggle back.
				if (!NetworkUtils.isNetworkAvailable())
				{
					QDToast.show(activity, ErrorCode.getResultMessage(-10004), false);
					if (subscribeToggle.isToggleOn())
					{
						subscribeToggle.toggleOff();
					} else
					{
						subscribeToggle.toggleOn();
					}
				} else
				{

					// Lost books stop here with a toast and close the dialog, without touching the
					// toggle.
					if (bookInfo.isLost())
					{
						QDToast.show(activity, activity.getString(R.string.book_losted), false);
						dismissDialog();
						return;
					}
					if (on)
					{
						subscribeToggle.toggleOn();
						requestAutoBuy(false);
					} else
					{
						subscribeToggle.toggleOff();
						requestAutoBuy(true);
					}
				}
			}
		}
	};

	/**
	 * Skipped for a null object or an offline book, and also when a category id is already cached.
	 * Otherwise "0" selects the default background. Any other value, including the empty string
	 * returned for a missing key, is stored under the JSON BookId and loaded as the image.
	 */
	private void updateCategoryCover(JSONObject data)
	{
		if (data == null || offlineBook)
		{
			return;
		}
		String categoryId = data.optString("CategoryId");
		if (TextUtils.isEmpty(categoryIdText))
		{
			if ("0".equals(categoryId))
			{
				categoryImage.setImageResource(R.drawable.bookdetail_background);
			} else
			{
				BookShelfManager.getInstance().setBookSetting(data.optInt("BookId"), "QDCategoryId", categoryId);
				GlideLoaderUtil.loadImage(categoryImage, Urls.getBookDetailCategoryImageUrl(categoryId));
			}
		}
	}

	/**
	 * Enables or disables the month-ticket row and swaps in a dimmed icon and grey text when
	 * disabled. Clicks on a disabled row are not delivered to onClick.
	 */
	private void setMonthTicketEnabled(boolean enabled)
	{
		yuepiaoLayout.setEnabled(enabled);
		if (!enabled)
		{
			monthTicketIcon.setImageResource(R.drawable.icon_month_ticket_dis_s);
			monthTicketText.setTextColor(activity.getResources().getColor(R.color.color_alpha_9b9b9b));
		} else
		{
			monthTicketIcon.setImageResource(R.drawable.icon_month_ticket);
			monthTicketText.setTextColor(activity.getResources().getColor(R.color.color_4a4a4a));
		}
	}

	/**
	 * The same pattern as the month-ticket row, applied to the reward row.
	 */
	private void setRewardEnabled(boolean enabled)
	{
		dashangLayout.setEnabled(enabled);
		if (!enabled)
		{
			rewardView.setImageResource(R.drawable.icon_reward_dis_s);
			rewardText.setTextColor(activity.getResources().getColor(R.color.color_alpha_9b9b9b));
		} else
		{
			rewardView.setImageResource(R.drawable.icon_reward);
			rewardText.setTextColor(activity.getResources().getColor(R.color.color_4a4a4a));
		}
	}

	/**
	 * The month bubble changes only when the "MonthTicket" key exists: a positive count shows it,
	 * and zero or less hides it. The recommendation bubble needs all three ticket keys present.
	 * FreeType 0 reads TicketAvallableMM, 1 or 3 read TicketAvailableMain, 2 reads
	 * TicketAvallableWX, and any other type leaves 0 and hides it. For example, FreeType 3 with
	 * TicketAvailableMain 5 shows "5".
	 */
	private void updateTicketCounts(JSONObject freeUse)
	{
		if (freeUse.optInt("Result") == 0)
		{
			if (freeUse.has("MonthTicket"))
			{
				int monthCount = freeUse.optInt("MonthTicket");
				if (monthCount > 0)
				{
					monthTicketBubble.setVisibility(View.VISIBLE);
					monthTicketBubble.setText(String.valueOf(monthCount));
				} else
				{
					monthTicketBubble.setVisibility(View.GONE);
				}
			}
			int freeType = freeUse.optInt("FreeType");
			if (freeUse.has("TicketAvailableMain") && freeUse.has("TicketAvallableMM") && freeUse.has("TicketAvallableWX"))
			{
				// the recommendation ticket count to show depends on the free type
				int recomCount = 0;
				if (freeType == 0)
				{
					recomCount = freeUse.optInt("TicketAvallableMM");
				} else if (freeType == 1 || freeType == 3)
				{
					recomCount = freeUse.optInt("TicketAvailableMain");
				} else if (freeType == 2)
				{
					recomCount = freeUse.optInt("TicketAvallableWX");
				}
				if (recomCount > 0)
				{
					recomBubble.setVisibility(View.VISIBLE);
					recomBubble.setText(String.valueOf(recomCount));
				} else
				{
					recomBubble.setVisibility(View.GONE);
				}
			} else
			{
				recomBubble.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The offline check mirrors the one in loadBookDetail. A non-zero Result only hides the level
	 * icon and shows the local user name. On success, a rank of 1 to 500 is shown as a number (37
	 * gives pai_hang formatted with 37), while 0 or 600 shows the unranked text. Levels 0 to 10
	 * show the level badge.
	 */
	private void applyFansInfo(JSONObject jsonObject)
	{
		if (jsonObject != null)
		{
			subscribeToggle.setVisibility(View.VISIBLE);
			int result = jsonObject.optInt("Result");
			String message = jsonObject.optString("Message");
			if (message != null && activity.getString(R.string.shujia_bucunzai).equals(message))
			{
				BookShelfManager.getInstance().setBookSetting(bookInfo.bookId, "IsOffline", "1");
			}

			if (result != 0)
			{
				fansRankIcon.setVisibility(View.GONE);
				userName.setText(QDUserManager.getInstance().getUserName());
			} else
			{
				int fansRanking = jsonObject.optInt("FansRank");
				int fansValueInt = jsonObject.optInt("Amount");
				int fansLev = jsonObject.optInt("FansLevel");
				String levelName = jsonObject.optString("RankName");
				if (fansRanking <= 500 && fansRanking > 0)
				{
					fansRank.setText(String.format(getString(R.string.pai_hang), fansRanking));
				} else
				{
					fansRank.setText(getString(R.string.wei_shang_bang));
				}
				fansValue.setText(String.format(getString(R.string.current_fans_value), fansValueInt));

				if (fansLev >= 0 && fansLev <= 10)
				{
					setFansLevel(fansLev, levelName);
				} else
				{
					fansRankIcon.setVisibility(View.GONE);
				}

				// The server NickName is used only when the local user manager has no name.
				if (TextUtils.isEmpty(QDUserManager.getInstance().getUserName()))
				{
					userName.setText(jsonObject.optString("NickName"));
				}
				fansUpdateText.setText(jsonObject.optString("UpgradeDesc"));
				// The avatar is taken from the server only when no local head URL exists.
				// updateHeadImageUrl stores the value and returns the URL to load.
				if (TextUtils.isEmpty(QDUserManager.getInstance().getHeadImageUrl()))
				{
					String headImge = jsonObject.optString("RealImageUrl", "");
					headImge = QDUserManager.getInstance().updateHeadImageUrl(headImge);
					GlideLoaderUtil.loadAvatar(headImage, headImge, R.drawable.user_default, R.drawable.user_default);
				}
				// The toggle mirrors the server's IsBookAutoBuy state, where only the value 1
				// counts as on.
				if (jsonObject.optInt("IsBookAutoBuy") == 1)
				{
					subscribeToggle.toggleOn();
				} else
				{
					subscribeToggle.toggleOff();
				}

				// Runs only when the stored head URL is still empty after the update above. It
				// then loads the raw server URL.
				if (TextUtils.isEmpty(QDUserManager.getInstance().getHeadImageUrl()))
				{
					String headImge = jsonObject.optString("RealImageUrl");
					GlideLoaderUtil.loadAvatar(headImage, headImge, R.drawable.user_default, R.drawable.user_default);
				}

			}
		}
	}

	/**
	 * Shows the level badge with type 1, the given level and the server's rank name in white text.
	 */
	private void setFansLevel(int fansLev, String levelName)
	{
		fansRankIcon.setVisibility(View.VISIBLE);
		fansRankIcon.setTypeAndLevel(1, fansLev);
		fansRankIcon.setTextColor(activity.getResources().getColor(R.color.white));
		fansRankIcon.setText(levelName);
	}

	/**
	 * A pinned book (isTop 1) calls setTop with 2 to unpin, and any other value calls it with 1 to
	 * pin. On success the label flips, the host callback fires, a shelf sync starts and the dialog
	 * closes. A failed pin shows the maximum-count toast and closes; a failed unpin shows nothing
	 * and leaves the dialog open.
	 */
	private void toggleTop()
	{
		if (bookInfo != null)
		{
			boolean ret = false;
			String bid = String.valueOf(bookInfo.qdBookId);
			ParamEntry param = new ParamEntry(20161017, bid);
			if (bookInfo.isTop == 1)
			{
				StatsReporter.track("qd_A34", false, param);

				ret = BookShelfManager.getInstance().setTop(bookInfo.bookId, 2, bookInfo.bookType);
				if (ret)
				{
					topText.setText(activity.getString(R.string.zhiding));
					QDToast.show(context, context.getString(R.string.bookshelf_cancel_show_top), true);
				}
			} else
			{
				StatsReporter.track("qd_A33", false, param);

				ret = BookShelfManager.getInstance().setTop(bookInfo.bookId, 1, bookInfo.bookType);
				if (ret)
				{
					topText.setText(activity.getString(R.string.quxiao_zhiding));
					QDToast.show(context, context.getString(R.string.bookshelf_show_top), true);
				} else
				{
					QDToast.show(context, activity.getString(R.string.maxcount_showtop), false);
					dismissDialog();
				}
			}
			if (ret)
			{
				if (callback != null)
					callback.onDismiss();
				BookshelfSyncManager.getInstance().startSync(null);
				dismissDialog();
			}
		}
	}

	/**
	 * Non-"qd" books are refused with a toast. "pj" opens the interaction activity. The codes
	 * "ds", "yp" and "tj" open a reading popup on the matching tab, but only when no popup is
	 * currently showing. The dialog is dismissed before selectTab runs.
	 */
	private void openActionPage(String requestPage)
	{
		if (!bookInfo.bookType.equals("qd"))
		{
			QDToast.show(context, activity.getString(R.string.localbook_not_vote), 5 * 1000);
			return;
		}

		String bid = String.valueOf(bookInfo.qdBookId);
		ParamEntry param = new ParamEntry(20161017, bid);

		if (requestPage.equals("pj"))
		{
			StatsReporter.track("qd_A36", false, param);
		} else if (requestPage.equals("ds"))
		{
			StatsReporter.track("qd_A37", false, param);
		} else if (requestPage.equals("yp"))
		{
			StatsReporter.track("qd_A38", false, param);
		} else if (requestPage.equals("tj"))
		{
			StatsReporter.track("qd_A39", false, param);
		}

		if (requestPage.equals("pj"))
		{
			Intent pingJiaIntent = new Intent(context, InteractionActivity.class);
			pingJiaIntent.putExtra("requestPage", requestPage);
			pingJiaIntent.putExtra("qdbookid", bookInfo.qdBookId);
			context.startActivity(pingJiaIntent);
		} else
		{

			if (readingPopup == null || !readingPopup.isShowing())
			{
				readingPopup = new BookReadingPopup(context, bookInfo.qdBookId, bookInfo.bookName);
				dismissDialog();
				readingPopup.selectTab(requestPage);
			}
		}
	}

	/**
	 * The rename dialog receives the shared dismiss listener, so a completed rename closes this
	 * dialog and reloads the shelf.
	 */
	private void openRenameDialog()
	{
		new EditNameDialog(context, bookInfo, dismissListener).showDialog();
	}

	/**
	 * The category comes from the shelf item's category when one is set, otherwise from the item's
	 * own book, and defaults to 0. The local bookInfo reads the shelf item's book, not the
	 * refreshed field.
	 */
	private void openMoveToGroup()
	{
		int categoryId = 0;
		List<BookShelfItem> shelfItems = new ArrayList<>();
		shelfItems.add(shelfItem);
		if (shelfItem.getCategory() == null)
		{
			ShelfBookItem bookInfo = shelfItem.getBookItem();
			if (bookInfo != null)
			{
				categoryId = bookInfo.categoryId;
			}
		} else
		{
			categoryId = shelfItem.getCategory().categoryId;
		}
		moveDialog = new MoveToGroupDialog(context, categoryId, dismissListener);
		moveDialog.setBookShelfItems(shelfItems);
	}

	/**
	 * The stats type is 0 for "qd", 2 for "audio" and 1 for anything else; for example, "txt"
	 * gives 1. The shelf row is removed by its bookId, but the caches below are all cleared by
	 * qdBookId.
	 */
	final void deleteBook()
	{
		if (bookInfo == null)
		{
			return;
		}
		int type = 0;
		type = bookInfo.bookType.endsWith("qd") ? 0 : bookInfo.bookType.endsWith("audio") ? 2 : 1;
		StatsReporter.track("qd_A52", false, new ParamEntry(20161017, String.valueOf(bookInfo.qdBookId)), new ParamEntry(20162012, String.valueOf(type)));

		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(bookInfo.bookId);

		// Nothing else happens unless the shelf removal succeeds. A failure shows the delete_fail
		// toast only.
		boolean isSuccess = BookShelfManager.getInstance().removeBooks(list);
		if (isSuccess)
		{
			// 删除本地书
			if ((bookInfo.qdBookId <= 0 || (!bookInfo.bookType.equalsIgnoreCase("qd"))) && deleteChecked)
			{
				// The file on disk is deleted only for books that are not online (no positive
				// qdBookId, or a type other than "qd") and only when the user ticked the checkbox.
				FileUtil.deleteFile(bookInfo.filePath);
			}
			// This fully qualified ChapterCacheManager is the reader-engine page cache; the
			// AuthorInfoCacheManager is cleared below.
			com.jaltelio.QDReader.readerengine.cache.ChapterCacheManager.getInstance().clearPageType(bookInfo.qdBookId, QDRichPageType.PAGE_TYPE_ALL);
			ChapterListManager.removeInstance(bookInfo.qdBookId);
			EssenceReviewCacheManager.getInstance().deleteBookEssenceReviews(bookInfo.qdBookId);
			AuthorInfoCacheManager.getInstance().deleteCachedBook(bookInfo.qdBookId);
			CommentCacheManager.getInstance().hasBookCommentCount(bookInfo.qdBookId);
			CommentCacheManager.getInstance().deleteBookComments(bookInfo.qdBookId);
			QDToast.show(context, activity.getString(R.string.delete_success), true);
			// A running download for the removed book is cancelled so it does not keep writing
			// chapters for a book that is no longer on the shelf.
			if (QDBookDownloadManager.getInstance().isDownloading(bookInfo.qdBookId))
			{
				QDBookDownloadManager.getInstance().removeTask(bookInfo.qdBookId);
			}
			this.dismissDialog();
			// The host is told which shelf item was removed, so it can update its list.
			if (shelfItem != null && callback != null)
			{
				callback.onItemSelected(shelfItem);
			} else
			{
				QDToast.show(context, activity.getString(R.string.delete_fail), false);
			}
		} else
		{
			QDToast.show(context, activity.getString(R.string.delete_fail), false);
		}
	}

	/**
	 * Logged-out users are sent to login and the dialog closes. Logged-in users share the book and
	 * the dialog stays open.
	 */
	private void openShare()
	{
		if (!((BaseActivity) context).isLoggedIn())
		{ // 退出状态
			((BaseActivity) context).startLoginActivity();
			this.dismissDialog();
		} else
		{
			if (bookInfo != null)
			{
				ShareHelper.shareBook(activity, bookInfo.qdBookId);
				StatsReporter.track("qd_A35", false, new ParamEntry(20161017, String.valueOf(bookInfo.qdBookId)));
			}
		}
	}

	/**
	 * Resolves string resources through the dialog's context, so resource texts here are looked up
	 * the same way as through context.getString.
	 */
	public String getString(int resid)
	{
		return context.getString(resid);
	}

	/**
	 * The checks run in order: network, an already running download, then login for paid books. A
	 * paid book queues a whole-book task, any other book queues a chapter-list task, and the host
	 * is then notified through onGroupCut. The early return for login skips that notification.
	 */
	private void downloadBook()
	{
		if (!NetworkUtils.isNetworkAvailable())
		{
			QDToast.show(activity, ErrorCode.getResultMessage(-10004), false);
		} else
		{
			if (QDBookDownloadManager.getInstance().isDownloading(bookInfo.qdBookId))
			{
				QDToast.show(activity, activity.getString(R.string.bookshelf_download_notify_txt), Toast.LENGTH_LONG);
			} else
			{
				if (bookInfo.isPaid())
				{
					if (!activity.isLoggedIn())
					{
						activity.startLoginActivity();
						return;
					} else
					{
						QDBookDownloadManager.getInstance().addWholeBookTask(bookInfo.qdBookId, true, true);
					}
				} else
				{
					QDBookDownloadManager.getInstance().addChapterListTask(bookInfo.qdBookId, false, true);
				}

				if (callback != null)
				{
					callback.onGroupCut();
				}

			}
		}
	}

	/**
	 * The file-delete checkbox appears only for local books, not "qd" or "audio". The confirm
	 * button runs deleteBook through ConfirmDeleteListener. onClick dismisses this edit dialog
	 * right after the confirmation opens, so deleteBook runs later against an already dismissed
	 * dialog.
	 */
	private void showDeleteDialog()
	{
		AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
		View view = LayoutInflater.from(activity).inflate(R.layout.bookshelf_localbook_delete_dialog, null);
		deleteCheckBox = (QDListViewCheckBox) view.findViewById(R.id.checkBox);

		if (bookInfo.bookType.equalsIgnoreCase("qd") || bookInfo.bookType.equalsIgnoreCase("audio"))
		{
			view.findViewById(R.id.checkbox_layout).setVisibility(View.GONE);
		} else
		{
			view.findViewById(R.id.checkbox_layout).setVisibility(View.VISIBLE);
		}
		view.findViewById(R.id.checkbox_layout).setOnClickListener(new BookShelfEditDialog.DeleteCheckBoxListener());
		alertDialogBuilder.setTitle(R.string.wenxin_tishi).setDesc(R.string.quedingyaoshanchu);
		alertDialogBuilder.setSureButton(R.string.queding, new BookShelfEditDialog.ConfirmDeleteListener(alertDialogBuilder));

		alertDialogBuilder.setCancelButton(R.string.quxiao, new BookShelfEditDialog.CancelDeleteListener(alertDialogBuilder));
		alertDialogBuilder.setCustomViewWithoutMargins(view);
		alertDialogBuilder.showCentered();
	}

	/**
	 * Most branches read bookInfo fields directly, so a bound book is required. Lost books are
	 * handled per action: they are refused, or, for the book row, redirected to the lost-books
	 * screen.
	 */
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		ParamEntry param = null;
		// The stats parameter uses qdBookId, or an empty id when no book is bound.
		String bid = bookInfo != null ? String.valueOf(bookInfo.qdBookId) : "";
		param = new ParamEntry(20161017, bid);
		if (id == R.id.share_layout || id == R.id.icon_share)
		{
			if (bookInfo.isLost())
			{
				QDToast.show(activity, activity.getString(R.string.book_losted), false);
				dismissDialog();
				return;
			}
			openShare();
		} else if (id == R.id.rl_activity)
		{
			// The banner row opens the banner's deep link only when an action URL exists.
			// Otherwise the tap does nothing and the dialog stays open.
			ShelfBannerItem banner = shelfItem.getExtra();
			if (banner != null && !TextUtils.isEmpty(banner.getActionUrl()))
			{
				activity.openDeepLink(banner.getActionUrl());
				dismissDialog();
				StatsReporter.track("qd_A143", false, param);
			}
		} else if (id == R.id.book)
		{
			// 书
			if (bookInfo.bookType.equals("qd"))
			{
				// A lost online book opens the lost-books screen instead of its detail page. Both
				// paths then close the dialog.
				if (bookInfo.isLost())
				{
					activity.openLostBooks();
				} else
				{
					openBookDetail();
					StatsReporter.track("qd_A65", false, param);
				}
				dismissDialog();
			} else if (bookInfo.bookType.equals("audio"))
			{
				openBookDetail();
				dismissDialog();
				StatsReporter.track("qd_A65", false, param);
			}
		} else if (id == R.id.showtop_layout)
		{
			// 置顶
			if (bookInfo.bookType.equalsIgnoreCase("audio"))
			{
				// Audio books report an extra pin event before the shared pin toggle runs.
				StatsReporter.track("qd_A102", false, param);
			}
			toggleTop();
		} else if (id == R.id.taolun_layout)
		{
			// Each interaction row refuses lost books the same way, then hands its code to
			// openActionPage.
			if (bookInfo.isLost())
			{
				QDToast.show(activity, activity.getString(R.string.book_losted), false);
				dismissDialog();
				return;
			}
			openActionPage("pj");
		} else if (id == R.id.dashang_layout)
		{
			if (bookInfo.isLost())
			{
				QDToast.show(activity, activity.getString(R.string.book_losted), false);
				dismissDialog();
				return;
			}
			openActionPage("ds");
		} else if (id == R.id.yuepiao_layout)
		{
			if (bookInfo.isLost())
			{
				QDToast.show(activity, activity.getString(R.string.book_losted), false);
				dismissDialog();
				return;
			}
			openActionPage("yp");
		} else if (id == R.id.tuijian_layout)
		{
			if (bookInfo.isLost())
			{
				QDToast.show(activity, activity.getString(R.string.book_losted), false);
				dismissDialog();
				return;
			}
			openActionPage("tj");
		} else if (id == R.id.delete_layout || id == R.id.icon_delete)
		{
			// Preview books and regular books report different delete events. The regular event
			// also carries the type code 0, 2 or 1, derived as in deleteBook.
			if (BookShelfManager.getInstance().isPreviewBook(String.valueOf(bookInfo.qdBookId)))
			{
				StatsReporter.track("qd_A51", false, param);
			} else
			{
				int type = 0;
				type = bookInfo.bookType.endsWith("qd") ? 0 : bookInfo.bookType.endsWith("audio") ? 2 : 1;
				StatsReporter.track("qd_A31", false, param, new ParamEntry(20162012, String.valueOf(type)));
			}

			if (bookInfo.bookType.equalsIgnoreCase("audio"))
			{
				StatsReporter.track("qd_A101", false);
			}
			// The confirmation must be shown before this dialog is dismissed, because the
			// confirmation is built from activity, not from this dialog.
			showDeleteDialog();
			dismissDialog();
		} else if (id == R.id.move_layout || id == R.id.icon_move)
		{
			// 移动
			if (bookInfo.bookType.equalsIgnoreCase("qd"))
			{
				StatsReporter.track("qd_A32", false, param);
			} else if (bookInfo.bookType.equalsIgnoreCase("audio"))
			{
				StatsReporter.track("qd_A100", false, param);
			}
			// Moving builds a dialog for this single entry. Stats are reported only for "qd" and
			// "audio" types.
			openMoveToGroup();
		} else if (id == R.id.rename_layout)
		{
			openRenameDialog();
		} else if (id == R.id.download_layout || id == R.id.icon_download)
		{
			// 下载
			StatsReporter.track("qd_A30", false, param);
			// Lost books show a download-specific message. In every case the dialog closes
			// afterwards.
			if (bookInfo.isLost())
			{
				QDToast.show(activity, activity.getString(R.string.losted_books_download), false);
			} else
			{
				downloadBook();
			}
			dismissDialog();
		} else if (id == R.id.fans_help)
		{
			activity.openBrowserWithBottomBar(Urls.getHelpFszUrl(), true);
		} else if (id == R.id.hongbao_layout)
		{
			// 送礼
			StatsReporter.track("qd_A40", false, param);
			// Lost books are refused here. Otherwise the chooser opens and the dialog stays open.
			if (bookInfo.isLost())
			{
				QDToast.show(activity, activity.getString(R.string.book_losted), false);
				dismissDialog();
			} else
			{
				openHongbaoChooser();
			}

		} else if (id == R.id.unlogin_txt || id == R.id.headImg)
		{
			// These views act only for logged-out users. A logged-in tap does nothing.
			if (!activity.isLoggedIn())
			{ // 退出状态
				activity.startLoginActivity();
				dismissDialog();
			}
		}
	}

	/**
	 * Set this before any action that notifies the host, namely pinning, deleting and downloading.
	 */
	public void setCallback(ShelfGroupCallback callback)
	{
		this.callback = callback;
	}

	/**
	 * Forwards lifecycle events to the reading popup, if one was ever created.
	 */
	public void onPause()
	{
		if (readingPopup != null)
		{
			readingPopup.onPause();
		}
	}

	public void onResume()
	{
		if (readingPopup != null)
		{
			readingPopup.onResume();
		}
	}

	/**
	 * Also drops the dismiss listener, so dialogs opened after destruction no longer close this
	 * dialog or reload the shelf.
	 */
	public void onDestroy()
	{
		if (readingPopup != null)
		{
			readingPopup.onDestroy();
		}
		this.dismissListener = null;
	}

	/**
	 * Flips the shared deleteChecked flag on each tap and animates the checkbox to match.
	 */
	class DeleteCheckBoxListener implements View.OnClickListener
	{
		DeleteCheckBoxListener()
		{
		}

		@Override
		public void onClick(View v)
		{
			deleteChecked = !deleteChecked;
			deleteCheckBox.setCheckAnimation(deleteChecked);
		}
	}

	/**
	 * Runs the deletion first, then closes the confirmation only if it is still showing.
	 */
	class ConfirmDeleteListener implements DialogInterface.OnClickListener
	{
		final AlertDialogBuilder builder;

		ConfirmDeleteListener(AlertDialogBuilder $builder)
		{
			this.builder = $builder;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			deleteBook();

			if (builder != null && builder.isShowing())
			{
				builder.dismiss();
			}
		}
	}

	/**
	 * Only closes the confirmation. The edit dialog has already been dismissed by onClick, so
	 * nothing reopens.
	 */
	class CancelDeleteListener implements DialogInterface.OnClickListener
	{
		final AlertDialogBuilder builder;

		CancelDeleteListener(AlertDialogBuilder $builder)
		{
			this.builder = $builder;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			if (builder != null && builder.isShowing())
			{
				builder.dismiss();
			}
		}
	}
}
