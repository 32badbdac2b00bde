/*
 * Builds a share dialog for a chapter comment: a ShareItem pointing at the review's web page, plus
 * a card view with book details, the comment, the publisher and an optional quoted passage. The
 * dialog is set up on the calling thread. A ShareImageLoader on the thread pool then draws a QR
 * code of the review link, and ShareImageUiRunnable puts it on the card and shows the dialog on
 * the UI thread. If no QR code bitmap is produced, the dialog is never shown.
 */
package com.jaltelio.QDReader.helper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.ShareItem;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.ui.dialog.ShareDismissListener;
import com.jaltelio.QDReader.ui.dialog.ShareDialog;

public class ShareDialogHelper {
    public ShareDialogHelper() {
        // never runs; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Overload with no quoted text, so the card's reference area stays hidden.
     */
    public static void showChapterCommentShare(Activity activity, long bookId, long chapterId, String bookName, String chapterName, String authorName, String bookCoverImageUrl, String shareText, String nickName, String userIconUrl, long reviewId, String title, ShareDismissListener listener) {
        showChapterCommentShareDetailed(activity, bookId, chapterId, bookName, chapterName, authorName, bookCoverImageUrl, shareText, nickName, userIconUrl, null, reviewId, title, listener);
    }

    /**
     * reviewId builds both the shared link and the QR code content; bookId and chapterId are only
     * handed to the dialog as stat ids.
     */
    public static void showChapterCommentShareDetailed(
            final Activity activity,
            final long bookId,
            final long chapterId,
            final String bookName,
            final String chapterName,
            final String authorName,
            final String bookCoverImageUrl,
            final String shareText,
            String nickName,
            String userIconUrl,
            String textReference,
            final long reviewId,
            final String title,
            final ShareDismissListener listener) {
        // With no nickname, both the name and the avatar come from the current user, overwriting
        // any avatar passed in. If the manager is null, both stay as given.
        if (StringUtil.isEmpty(nickName)) {
            QDUserManager manager = QDUserManager.getInstance();
            if (manager != null) {
                nickName = manager.getUserName();
                userIconUrl = manager.getHeadImageUrl();
            }
        }

        final String chapterReviewUrl = Urls.getChapterReviewWebUrl(String.valueOf(reviewId));

        ShareItem shareItem = new ShareItem();
        // The title is the chapter_comment_share_title format filled with the nickname and then
        // the app name.
        shareItem.Url = chapterReviewUrl;
        shareItem.Title = String.format(activity.getString(R.string.chapter_comment_share_title), nickName
                , AppUtils.getAppName(activity));
        shareItem.Description = shareText;
        shareItem.ImageUrl = bookCoverImageUrl;
        shareItem.ShareType = 7;

        ShareDialog shareDialog = new ShareDialog(activity, shareItem, false, listener);
        shareDialog.setTitle(title);
        shareDialog.setPrimaryStatId(bookId);
        shareDialog.setSecondaryStatId(chapterId);

        // Inflated with no parent because the dialog takes it as its content view below.
        View view = LayoutInflater.from(activity).inflate(R.layout.share_chapter_comment_content_layout, null);
        final ShareCardHolder holder = new ShareCardHolder(view);
        holder.bookName.setText(bookName);
        holder.chapterName.setText(chapterName);
        holder.authorName.setText(activity.getString(R.string.bookauthor_title) + " " + authorName);
        GlideLoaderUtil.loadImage(holder.bookCover, bookCoverImageUrl, R.drawable.defaultcover, R.drawable.defaultcover);
        holder.appName.setText(AppUtils.getAppName(activity));
        holder.comment.setText(shareText);
        GlideLoaderUtil.loadImage(holder.avatar, userIconUrl);
        holder.publisher.setText(nickName);
        if (StringUtil.isEmpty(textReference)) {
            holder.referenceLayout.setVisibility(View.GONE);
        } else {
            holder.referenceLayout.setVisibility(View.VISIBLE);
            // Only leading whitespace is stripped: two spaces and a newline before the quote are
            // removed, while trailing whitespace is kept.
            holder.referenceText.setText(textReference.replaceAll("^\\s+", ""));
        }

        shareDialog.setContentView(view);
        shareDialog.setHideLabels(true);

        // The dialog is not shown here; showing waits for the QR code, so the card never appears
        // without it.
        ThreadPool.getInstance(0).submit(new ShareImageLoader(chapterReviewUrl, activity, holder, shareDialog));
    }
}
