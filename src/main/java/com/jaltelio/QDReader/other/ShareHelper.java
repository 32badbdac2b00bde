/*
 * Builds share content for books, votes, donations, passages and notes and shows it in a
 * ShareGridDialog. The texts come from string resources loaded once in a static block. Each is
 * formatted with the book name and the app name, then paired with a cover image URL and a link URL
 * from Urls, keyed by the numeric share type that each method passes. Most entry points go through
 * shareContent into showShareDialog, which shows the dialog and, on dismiss, restores reader full
 * screen. shareBook and shareSilently build their dialogs directly.
 */
package com.jaltelio.QDReader.other;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.ShareItem;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.util.AnimationHelper;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.helper.AppUtils;
import com.jaltelio.QDReader.ui.activity.QDReaderActivity;
import com.jaltelio.QDReader.ui.dialog.ShareGridDialog;

/**
 * Static entry points that fill a ShareItem and show it in ShareGridDialog.
 */
public class ShareHelper {
    /**
     * Set by shareBook to the last book shared; being static, it keeps that value across calls and
     * dialogs.
     */
    public static long shareBookId = 0;
    public static String shareBookTitle = null;

    private static String shareVoteTitle = null;
    private static String shareVoteDesc = null;

    private static String shareDonateTitle = null;
    private static String shareDonateDesc = null;

    private static String shareMarkTitle = null;
    private static String sharePassageTitle = null;
    private static String shareParagraphTitle = null;

    static {
        // Runs once, when the class is first used; AppHolder.getApplication() must already be
        // non-null at that point, or loading the resources fails.
        Context context = AppHolder.getApplication();
        shareBookTitle = context.getString(R.string.share_book_title);
        shareVoteTitle = context.getString(R.string.share_vote_title);
        shareVoteDesc = context.getString(R.string.share_vote_des);

        shareDonateTitle = context.getString(R.string.share_donate_title);
        shareDonateDesc = context.getString(R.string.share_donate_des);

        shareMarkTitle = context.getString(R.string.share_mark_title);
        sharePassageTitle = context.getString(R.string.share_paragraph_title);
        shareParagraphTitle = context.getString(R.string.share_paragraph_title);

    }

    public ShareHelper() {
        // never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public static void shareBook(final Activity activity, long bookId) {
        shareBook(activity, bookId, null);

    }

    /**
     * Fills only the book id, type 0 and the option, with no title, text or URLs, unlike
     * shareContent; the dialog is shown with isShowAll true.
     */
    public static void shareBook(final Activity activity, long bookId, String shareOption) {
        shareBookId = bookId;
        ShareItem item = new ShareItem();
        item.BookId = bookId;
        item.ShareType = 0;
        item.shareOption = shareOption;
        ShareGridDialog shareDialog = new ShareGridDialog(activity, item, true);
        shareDialog.show();
        shareDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Full screen is put back only when all three conditions hold: the activity is a
                // QDReaderActivity, the user's full-screen setting is 1, and the device is not a
                // full-screen device.
                boolean fullScreen = QDReaderUserSetting.getInstance().getFullScreen() == 1;
                if (activity instanceof QDReaderActivity && (fullScreen) && !ScreenUtil.isFullScreenDevice()) {
                    AnimationHelper.setFullScreen(activity.getWindow().getDecorView(), activity, fullScreen);
                }
            }
        });

    }

    public static void shareBookWithDetails(final Activity activity, long bookId, String bookName, String title, String desc) {
        shareBookWithDetails(activity, bookId, bookName, title, desc, null);
    }

    public static void shareBookWithDetails(final Activity activity, long bookId, String bookName, String title, String desc, String shareOption) {
        // A null or empty title or description becomes an empty string, so the length checks below
        // never see null.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        if (TextUtils.isEmpty(desc)) {
            desc = "";
        }

        // Both values are cut to their first 50 characters; for example, an 80-character
        // description sends only characters 0 to 49, both in the link and as the dialog text.
        String titleDetails = title.length() > 50 ? title.substring(0, 50) : title;
        String descDetails = desc.length() > 50 ? desc.substring(0, 50) : desc;
        // shareMarkTitle takes the book name and then the app name as its format arguments.
        String shareTitle = String.format(shareMarkTitle, bookName, AppUtils.getAppName(activity));
        String shareImageUrl = Urls.getShareCoverImageUrl(bookId);
        // The type 1 link carries the user id and the shortened title and description, with 0 in
        // both numeric slots.
        String shareLinkUrl = Urls.getShareLinkUrl(1, bookId, 0, 0, QDUserManager.getInstance().getUserId(), titleDetails, descDetails);
        shareContent(activity, shareTitle, descDetails, shareLinkUrl, shareImageUrl, 1, shareOption);
    }

    public static void shareVote(final Activity activity, long bookId, String bookName, int votedType, int votesCount, String shareOption) {
        String shareDesc = String.format(shareVoteDesc, AppUtils.getAppName(activity));
        String votedTypeName = "";
        // Types 0, 1 and 2 all use the yue_piao string and type 3 uses tuijianpiao; any other type
        // leaves an empty name in the title.
        if (votedType == 0) {
            votedTypeName = activity.getString(R.string.yue_piao);
        } else if (votedType == 1) {
            votedTypeName = activity.getString(R.string.yue_piao);
        } else if (votedType == 2) {
            votedTypeName = activity.getString(R.string.yue_piao);
        } else if (votedType == 3) {
            votedTypeName = activity.getString(R.string.tuijianpiao);
        }
        // The format arguments are, in order: book name, vote count, vote type name, app name.
        String shareTitle = String.format(shareVoteTitle, bookName, votesCount, votedTypeName, AppUtils.getAppName(activity));
        String shareImageUrl = Urls.getShareCoverImageUrl(bookId);
        // The type 2 link carries the vote type and the vote count in its two numeric slots.
        String shareLinkUrl = Urls.getShareLinkUrl(2, bookId, votedType, votesCount, QDUserManager.getInstance().getUserId(), null, null);
        shareContent(activity, shareTitle, shareDesc, shareLinkUrl, shareImageUrl, 2, shareOption);
    }

    public static void shareDonate(final Activity activity, long bookId, String bookName, int moneyCount, String shareOption) {

        String shareDesc = String.format(shareDonateDesc, AppUtils.getAppName(activity));
        String shareTitle = String.format(shareDonateTitle, bookName, moneyCount, AppUtils.getAppName(activity));

        String shareImageUrl = Urls.getShareCoverImageUrl(bookId);
        // The type 3 link passes moneyCount in both numeric slots.
        String shareLinkUrl = Urls.getShareLinkUrl(3, bookId, moneyCount, moneyCount, QDUserManager.getInstance().getUserId(), null, null);

        shareContent(activity, shareTitle, shareDesc, shareLinkUrl, shareImageUrl, 3, shareOption);

    }

    public static void shareContent(final Activity activity, String title, String desc, String linkUrl, String imageUrl, int shareType) {
        shareContent(activity, title, desc, linkUrl, imageUrl, shareType, null);
    }

    public static void shareContent(final Activity activity, String title, String desc, String linkUrl, String imageUrl, int shareType, String shareOption) {
        ShareItem item = new ShareItem();
        item.Url = linkUrl;
        item.Title = title;
        item.Description = desc;
        item.ImageUrl = imageUrl;
        item.ShareType = shareType;
        item.shareOption = shareOption;

        // isShowAll is false only for share type 6; showShareDialog builds its own ShareItem from
        // the same values.
        showShareDialog(activity,shareType != 6,title,desc,linkUrl,imageUrl,shareType,shareOption);

    }

    public static void showShareDialog(final Activity activity, boolean isShowAll, String title, String desc, String linkUrl, String imageUrl, int shareType, String shareOption) {

        ShareItem item = new ShareItem();
        item.Url = linkUrl;
        item.Title = title;
        item.Description = desc;
        item.ImageUrl = imageUrl;
        item.ShareType = shareType;
        item.shareOption = shareOption;
        ShareGridDialog shareDialog = new ShareGridDialog(activity, item, isShowAll);

        shareDialog.show();

        // The dismiss listener is attached after show(), through getDialog(), and re-applies full
        // screen under the same three conditions as in shareBook.
        shareDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                boolean fullScreen = QDReaderUserSetting.getInstance().getFullScreen() == 1;
                if (activity instanceof QDReaderActivity && fullScreen && !ScreenUtil.isFullScreenDevice()) {
                    AnimationHelper.setFullScreen(activity.getWindow().getDecorView(), activity, fullScreen);
                }
            }
        });

    }


    public static void shareContentQuietly(final Activity activity, String title, String desc, String linkUrl, String imageUrl, int shareType, String shareOption, boolean isShowDialog) {
        // Always passes skipHandleResult as false, so the item's appHandleResult ends up true.
        shareSilently(activity, title, desc, linkUrl, imageUrl, shareType, shareOption, isShowDialog, false);
    }

    public static void shareSilently(final Activity activity, String title, String desc, String linkUrl, String imageUrl, int shareType, String shareOption, boolean isShowDialog, boolean skipHandleResult) {
        ShareItem item = new ShareItem();
        item.Url = linkUrl;
        item.Title = title;
        item.Description = desc;
        item.ImageUrl = imageUrl;
        item.ShareType = shareType;
        item.shareOption = shareOption;
        // appHandleResult is the inverse of skipHandleResult.
        item.appHandleResult = !skipHandleResult;

        // Shown with isShowAll true and no dismiss listener, so full screen is not re-applied when
        // this dialog closes.
        ShareGridDialog shareDialog = new ShareGridDialog(activity, item, true);
        shareDialog.show();

    }

    public static void shareParagraph(final Activity activity, long bookId, String bookName, String desc, String shareOption) {
        if (TextUtils.isEmpty(desc)) {
            desc = "";
        }
        // The description, cut to 50 characters, is both the dialog text and the link's title slot
        // for this type 9 share.
        String descDetails = desc.length() > 50 ? desc.substring(0, 50) : desc;
        // The title here is formatted from sharePassageTitle with the book name and the app name.
        String shareTitle = String.format(sharePassageTitle, bookName, AppUtils.getAppName(activity));
        String shareImageUrl = Urls.getShareCoverImageUrl(bookId);
        String shareLinkUrl = Urls.getShareLinkUrl(9, bookId, 0, 0, QDUserManager.getInstance().getUserId(), descDetails, null);
        shareContent(activity, shareTitle, descDetails, shareLinkUrl, shareImageUrl, 9, shareOption);
    }

    public static void sharePassage(final Activity activity, long bookId, String bookName, String desc, String shareOption) {
        if (TextUtils.isEmpty(desc)) {
            desc = "";
        }
        String descDetails = desc.length() > 50 ? desc.substring(0, 50) : desc;
        // Type 10 share with the same truncation as shareParagraph, but its title is formatted
        // from shareParagraphTitle.
        String shareTitle = String.format(shareParagraphTitle, bookName, AppUtils.getAppName(activity));
        String shareImageUrl = Urls.getShareCoverImageUrl(bookId);
        String shareLinkUrl = Urls.getShareLinkUrl(10, bookId, 0, 0, QDUserManager.getInstance().getUserId(), descDetails, null);
        shareContent(activity, shareTitle, descDetails, shareLinkUrl, shareImageUrl, 10, shareOption);
    }

    /** Shares a marked passage with the reader's note or review: the note leads, the passage follows. */
    public static void shareNote(final Activity activity, long bookId, String bookName, String refText, String noteText) {
        // sharePassage keeps only 50 characters of the joined text, so a note of 49 or more
        // characters, plus the joining space, leaves none of the passage in the shared text.
        sharePassage(activity, bookId, bookName, joinNote(noteText, refText), null);
    }

    /**
     * An empty note returns ref unchanged, an empty ref returns the note, and otherwise the two
     * are joined by one space; for example, note "Nice" and ref "The rain fell" give "Nice The
     * rain fell". With both empty, ref is returned, and sharePassage then turns it into an empty
     * string.
     */
    private static String joinNote(String note, String ref) {
        if (TextUtils.isEmpty(note)) {
            return ref;
        }
        return TextUtils.isEmpty(ref) ? note : note + " " + ref;
    }
}
