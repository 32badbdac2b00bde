/*
 * Shows a grid of share targets in a dialog and turns a tapped target into a launch of
 * ShareActivity carrying a ShareItem. show() builds the adapter from comma-separated option codes,
 * and the adapter tags each icon with its integer code and sends taps back to onClick. onClick
 * stops codes 1, 2, 3 and 5 with a toast when the matching app is missing, then shareTo reports
 * stats. For ShareType 0 it loads book details first and builds a new ShareItem from them; for
 * other types it launches the share at once. show() must run before taps arrive because it creates
 * dialog, and fetchShareInfo creates the loadingDialog that dismissLoading reads.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.jaltelio.QDReader.component.api.BookDetailApi;
import com.jaltelio.QDReader.component.api.BookCallback;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.ShareItem;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.widget.customerview.QDGridView;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.PackageChecker;
import com.jaltelio.QDReader.other.ShareHelper;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.ShareActivity;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShareGridDialog implements View.OnClickListener {

	/**
	 * Package names handed to PackageChecker to tell whether a target app is installed.
	 */
	private final String wechatPackage = "com.tencent.mm";
	private final String qqPackage = "com.tencent.mobileqq";
	private final String weiboPackage = "com.sina.weibo";
	private final String alipayPackage = "com.eg.android.AlipayGphone";
	private final String tiebaPackage = "com.baidu.tieba";
	/**
	 * Created in show() and null until then, which is why both dismiss sites check it first.
	 */
	AlertDialogBuilder dialog;
	/**
	 * Replaced on each fetchShareInfo call; it shows progress while book details load.
	 */
	ChargeHelper loadingDialog;
	BaseActivity activity;
	private ShareItem shareItem;
	/**
	 * Read once at construction; when true, show() offers only code 3, whatever shareOption holds.
	 */
	private boolean useFixedOptions;
	private View contentView;
	private QDGridView shareGrid;
	private ShareGridOptionAdapter adapter;

	/**
	 * The context must be a BaseActivity or the cast throws ClassCastException. If login is needed
	 * and missing, the login screen starts, but construction still goes on.
	 */
	public ShareGridDialog(Context context, ShareItem shareItem, boolean needLogin) {
		this.activity = (BaseActivity) context;
		this.shareItem = shareItem;
		if (!activity.isLoggedIn() && needLogin) {
			activity.startLoginActivity();
		}
		this.useFixedOptions = AppConfig.getInstance().isUseFixedOptions();
		// Inflated once with no parent; show() looks up the grid inside this view.
		this.contentView = LayoutInflater.from(context).inflate(R.layout.share_dialog_grid_layout, null);
	}

	public void show() {
		// TextUtils.isEmpty also covers null, so a missing option list falls back to four targets.
		// The note names these targets in order.
		if (TextUtils.isEmpty(this.shareItem.shareOption)) {
			this.shareItem.shareOption = "2,1,3,5";// WX,PYQ,QQ,SINA
		}
		dialog= new AlertDialogBuilder(activity);
		shareGrid = (QDGridView) contentView.findViewById(R.id.shareContainer);
		// With fixed options the grid has one cell, code 3; otherwise the default "2,1,3,5" gives
		// four cells in that order.
		if (useFixedOptions) {
			adapter = new ShareGridOptionAdapter(this, "3".split(","));
		} else {
			adapter = new ShareGridOptionAdapter(this, this.shareItem.shareOption.split(","));
		}
		shareGrid.setAdapter(adapter);
		dialog.setCustomView(contentView).show();
	}

	/**
	 * 分享到
	 */
	private void shareTo(int type) {
		// Book shares report the tapped code with the book id and an empty list id.
		if (shareItem.ShareType == 0) {
			reportShareEvent(type,String.valueOf(shareItem.BookId),"");
		}

        if (shareItem.ShareType == 6){
            // EndIndex points just past the marker. A missing marker makes indexOf return -1, so
            // EndIndex is 10, which the check below rejects because the marker is 11 characters
            // long. For "a?bookListId=42", indexOf gives 2, EndIndex gives 13, the length is 15,
            // and the id is "42". If the URL ends at the marker, EndIndex equals the length and
            // the id stays empty.
            int EndIndex = shareItem.Url.indexOf("bookListId=") + "bookListId=".length();
            int Length = shareItem.Url.length();
            String bookListId = "";
            if (EndIndex < Length && EndIndex >= "bookListId=".length()){
                bookListId = shareItem.Url.substring(EndIndex,Length);
                Logger.d("recomBookList : shareId"+bookListId);
                reportShareEvent(type,"",bookListId);
            }

            // Saves the last book-list share as JSON: the id (possibly empty), the time in seconds
            // and the code. Any failure is only logged and the share still goes ahead.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("bookListId", bookListId);
                jsonObject.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                jsonObject.put("channel", String.valueOf(type));
                QDConfig.getInstance().SetSetting("SettingRecomBookListShare", jsonObject.toString());
            }catch (Exception e){
                Logger.exception(e);
            }
        }

		// Book shares need details first, so for them the launch happens later in the load
		// callback. Every other type sends the current item with ShareTarget set to the tapped
		// code.
		if (shareItem.ShareType == 0) {
			fetchShareInfo(type);
		} else {
			Intent intent = new Intent();
			shareItem.ShareTarget = type;
			intent.putExtra("ShareItem", shareItem);
			intent.setClass(activity, ShareActivity.class);
			activity.startActivity(intent);
			if (dialog != null)
				dialog.dismiss();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.share_option_icon) {
			// The adapter sets this tag to the option's Integer code, so the cast holds for the
			// icons it binds.
			int type = (Integer) v.getTag();
			switch (type) {
			// Codes 1 and 2 both need the wechatPackage app, 3 needs qqPackage and 5 needs
			// weiboPackage. A missing app shows a toast 159dp up and cancels the share; other
			// codes go straight to shareTo.
			case 1:
				if (!PackageChecker.getInstance().isPackageInstalled(activity, wechatPackage)) {
					QDToast.show(activity, activity.getString(R.string.share_wechat_toast), Toast.LENGTH_SHORT,
							DensityUtil.dp2px(159.0F));
					return;
				}
				break;
			case 2:
				if (!PackageChecker.getInstance().isPackageInstalled(activity, wechatPackage)) {
					QDToast.show(activity, activity.getString(R.string.share_wechat_toast), Toast.LENGTH_SHORT,
							DensityUtil.dp2px(159.0F));
					return;
				}
				break;
			case 3:
				if (!PackageChecker.getInstance().isPackageInstalled(activity, qqPackage)) {
					QDToast.show(activity, activity.getString(R.string.share_qq_toast), Toast.LENGTH_SHORT,
							DensityUtil.dp2px(159.0F));
					return;
				}
				break;
			case 5:
				if (!PackageChecker.getInstance().isPackageInstalled(activity, weiboPackage)) {
					QDToast.show(activity, activity.getString(R.string.share_weibo_toast), Toast.LENGTH_SHORT,
							DensityUtil.dp2px(159.0F));
					return;
				}
				break;
			default:
				break;

			}
			shareTo(type);
		}
	}

	/**
	 * Each code from 0 to 7 maps to its own event name, and both params are sent every time. For
	 * example, code 3 tracks qd_E36; codes outside 0 to 7 send nothing.
	 */
	private void reportShareEvent(int type,String shareId,String bookListId){
		ParamEntry BookId = new ParamEntry(20161017,shareId);
		ParamEntry BookList = new ParamEntry(20161023,bookListId);
		if (type == 0){
			StatsReporter.track("qd_E40", false, BookId, BookList);
		}else if (type == 1){
			StatsReporter.track("qd_E33", false, BookId, BookList);
		}else if (type == 4){
			StatsReporter.track("qd_E35",false,BookId,BookList);
		}else if (type == 2){
			StatsReporter.track("qd_E34",false,BookId,BookList);
		}else if (type == 3){
			StatsReporter.track("qd_E36",false,BookId,BookList);
		}else if (type == 5){
			StatsReporter.track("qd_E38",false,BookId,BookList);
		}else if (type == 6) {
			StatsReporter.track("qd_E37",false,BookId,BookList);
		}else if (type == 7){
			StatsReporter.track("qd_E39",false,BookId,BookList);
		}

	}

	/**
	 * Loads the book named by ShareHelper.shareBookId rather than shareItem.BookId. On success it
	 * builds a fresh ShareItem from the response and launches it.
	 */
	private void fetchShareInfo(final int type) {
		loadingDialog = new ChargeHelper(activity);
		loadingDialog.showMessage(activity.getString(R.string.zhengzai_jiazai));
		BookDetailApi.loadBookDetail(activity, ShareHelper.shareBookId, false, 0, new BookCallback() {

			@Override
			public void onSuccess(JSONObject book, JSONObject context) {
				dismissLoading();
				// A null book shows the ErrorCode message for -10006, and the share dialog stays
				// open.
				if (book == null) {
					QDToast.show(activity, ErrorCode.getResultMessage(-10006), false);
					return;
				}
				String bookDesc = book.optString("Description");
				// shareBookTitle is a format pattern that takes the book name as its argument.
				String sharetitle = String.format(ShareHelper.shareBookTitle, book.optString("BookName"));
				String shareImgUrl = Urls.getShareCoverImageUrl(ShareHelper.shareBookId);
				String shareContentUrl = Urls.getShareLinkUrl(0, ShareHelper.shareBookId, 0, 0,
						QDUserManager.getInstance().getUserId(), null, null);

				ShareItem bookShareItem = new ShareItem();
				// Codes 1 and 2 wrap the link. It is URL-encoded as UTF-8 and passed as furl, with
				// tdcid=2 and the book id, to a fixed page. If encoding fails, the plain link is
				// used, as it is for every other code.
				if (type == 1 || type == 2) {
					try {
						String encodeContentUrl = URLEncoder.encode(shareContentUrl, "UTF-8");
						String callQDReaderParams = "?tdcid=2&bookid=" + ShareHelper.shareBookId + "&furl="
								+ encodeContentUrl;
						bookShareItem.Url = "http://pages.reader.example/pages/share/callreader/index.htm" + callQDReaderParams;
					} catch (UnsupportedEncodingException e) {
						Logger.exception(e);
						bookShareItem.Url = shareContentUrl;
					}
				} else {
					bookShareItem.Url = shareContentUrl;
				}

				bookShareItem.Title = sharetitle;
				// Code 5 gets a fixed ":" description in place of the book description.
				if (type == 5) {
					bookShareItem.Description = ":";// 新浪微博的描述固定为分隔符
				} else {
					bookShareItem.Description = bookDesc;
				}
				bookShareItem.ImageUrl = shareImgUrl;
				// The new item is a book share for the same book id, and its target is the tapped
				// code.
				bookShareItem.ShareType = 0;
				bookShareItem.BookId = ShareHelper.shareBookId;

				Intent intent = new Intent();
				bookShareItem.ShareTarget = type;
				intent.putExtra("ShareItem", bookShareItem);
				intent.setClass(activity, ShareActivity.class);
				activity.startActivity(intent);
				if (dialog != null)
					dialog.dismiss();
			}

			@Override
			public void onError(String message) {
				// Once the activity is finishing, the error is dropped entirely, with no toast and
				// no dismissal.
				if (!activity.isFinishing()) {
					dismissLoading();
					QDToast.show(activity, message, false);

				}
			}

		});
	}

	/**
	 * Call only after fetchShareInfo has created loadingDialog, because it is read without a null
	 * check.
	 */
	final void dismissLoading() {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * @param platType 0:默认
	 */
	final GradientDrawable createIconBackground(int platType) {
		// Makes a 48dp oval with a color per code. Code 1001 and any unknown code get the same
		// grey, which the adapter uses when a target app is missing.
		GradientDrawable icon_bg = new GradientDrawable();
		icon_bg.setShape(GradientDrawable.OVAL);
		icon_bg.setSize(DensityUtil.dp2px(48.0F), DensityUtil.dp2px(48.0F));
		switch (platType) {
		case 1:
			icon_bg.setColor(activity.getResources().getColor(R.color.color_449447));
			break;
		case 2:
			icon_bg.setColor(activity.getResources().getColor(R.color.color_00c700));
			break;
		case 3:
			icon_bg.setColor(activity.getResources().getColor(R.color.color_00b9fb));
			break;
		case 5:
			icon_bg.setColor(activity.getResources().getColor(R.color.color_fb001d));
			break;
		case 1001:
			icon_bg.setColor(activity.getResources().getColor(R.color.d2d3d5));
			break;
		default:
			icon_bg.setColor(activity.getResources().getColor(R.color.d2d3d5));
			break;
		}
		return icon_bg;
	}

	/**
	 * Returns null until show() has run.
	 */
	public AlertDialogBuilder getDialog() {
		return dialog;
	}
}
