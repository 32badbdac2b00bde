/*
 * Shows one comment row and runs its long-press menu. bind fills the avatar, name, time, platform,
 * body and id views, stores the CommentInfo as a tag on the root view, and records the commenter's
 * user id and the selfCreated flag. A long press reads that tag back and opens a CommentPopView in
 * a popup over the body text. Clicks in that popup go through MenuClickListener, which closes the
 * popup and then asks the CommentCallback for a reply, confirms and sends a delete, or sends a
 * report. Delete and report results come back as toasts, and delete results also go to the same
 * callback.
 */
package com.jaltelio.QDReader.ui.recombooklist;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.ApiRequests;
import com.jaltelio.QDReader.component.api.BookListApi;
import com.jaltelio.QDReader.component.api.MessageListener;
import com.jaltelio.QDReader.component.entity.CommentInfo;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.framework.widget.textview.MessageTextView;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.BookNavigator;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.ui.adapter.CommentCallback;
import com.jaltelio.QDReader.ui.dialog.RecomCommentDialog;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;
import com.jaltelio.QDReader.ui.view.CommentPopView;

import org.json.JSONObject;
import com.jaltelio.QDReader.core.format.FormatUtils;

/**
 * Holds one row view. authorId and selfCreated are overwritten on every bind and read by
 * showPopup, so the menu matches whichever item was bound last.
 */
public class CommentViewHolder extends ItemViewHolder {
    public long authorId;
    public ImageView headImage;
    public TextView userName;
    public TextView timeText;
    public TextView fromText;
    public MessageTextView bodyText;
    public TextView commentIdText;
    /**
     * Replaced on each long press. MenuClickListener dismisses it before handling a click, which
     * works because the menu views exist only inside a popup built by showPopup.
     */
    QDPopupWindow popupWindow;
    Context context;
    CommentCallback actionListener;
    /**
     * Widens delete rights beyond the comment's own author, and is passed to onLoadingChanged
     * after a successful delete.
     */
    boolean selfCreated = false;
    private RecomCommentDialog menuHelper;
    private View rootView;

    public CommentViewHolder(View rootView, Context context, CommentCallback actionListener) {
        super(rootView);
        this.context = context;
        this.actionListener = actionListener;
        headImage = (ImageView) rootView.findViewById(R.id.imgUserHead);
        userName = (TextView) rootView.findViewById(R.id.txvUserName);
        timeText = (TextView) rootView.findViewById(R.id.txvForumTime);
        fromText = (TextView) rootView.findViewById(R.id.txvFrom);
        bodyText = (MessageTextView) rootView.findViewById(R.id.txvForumBody);
        commentIdText = (TextView) rootView.findViewById(R.id.txvCommentId);

        this.rootView = rootView;
        // Field initializers run before the constructor body, so longClickListener is already set
        // here.
        this.rootView.setOnLongClickListener(longClickListener);

        menuHelper = new RecomCommentDialog(this.context);
        menuHelper.setCallback(actionListener);

        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void setAuthorId (long authorId) {
        this.authorId = authorId;
    }

    public void setSelfCreated(boolean selfCreated) {
        this.selfCreated = selfCreated;
    }

    /**
     * Must run before any long press: the popup reads the CommentInfo tag set here, and authorId
     * comes from info.userId.
     */
    public void bind(final CommentInfo info, boolean selfCreated) {
        GlideLoaderUtil.loadAvatar(headImage, info.headImageUrl);
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar opens the co-author's page when coAuthorId is positive, otherwise the
                // commenter's page. For example, coAuthorId 0 with userId 42 opens page 42.
                if (info.coAuthorId > 0L) {
                    BookNavigator.openPersonalPage(context, info.coAuthorId);
                } else {
                    BookNavigator.openPersonalPage(context, info.userId);
                }
            }
        });
        userName.setText(info.nickName);
        timeText.setText(FormatUtils.formatTimeAgo(info.createTime));
        fromText.setText(FormatUtils.getPlatformName(info.deviceType));
        bodyText.setText(info.content);
        commentIdText.setText(Long.toString(info.commentId));

        // The shared long-click listener only receives the clicked view, so it reads the entity
        // back from this tag.
        rootView.setTag(R.id.tag_entity, info);

        setAuthorId(info.userId);
        setSelfCreated(selfCreated);
    }

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // A view without this tag gives null, and showPopup then does nothing. Returning true
            // consumes the press.
            CommentInfo tag = (CommentInfo) v.getTag(R.id.tag_entity);
            showPopup(tag);
            return true;
        }
    };

    private void showPopup(CommentInfo info) {
        if (info != null) {
            int width;

            // Delete is offered to the comment's author, or to anyone when selfCreated is set;
            // report is offered to anyone but the author. For example, if the signed-in user is
            // the author and selfCreated is false, delete shows, report hides, and the width below
            // is 60dp.
            boolean deleteVisible = (QDUserManager.getInstance().getUserId() == authorId || selfCreated);
            boolean reportVisible = (QDUserManager.getInstance().getUserId() != authorId);
            // The width is 113dp whenever report shows, whatever selfCreated is, and 60dp when
            // only delete can show.
            if (reportVisible) {
                if (selfCreated) {
                    width = DensityUtil.dp2px(113.0f);
                } else {
                    width = DensityUtil.dp2px(113.0f);
                }
            } else {
                width = DensityUtil.dp2px(60.0f);
            }

            // updateActions runs after every setter, once the view holds the flags, comment id,
            // name and selfCreated.
            CommentPopView view = new CommentPopView(context, menuClickListener);
            view.setFlags(deleteVisible, reportVisible);
            view.setCommentId(info.commentId);
            view.setUserName(info.nickName);
            view.setSelfCreated(selfCreated);
            view.updateActions();

            // Platforms before KITKAT use arrow direction (1, 0) and the plain drop-down below;
            // newer ones use (0, 0) with the offset placement.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                view.setArrowDirection(1, 0);
            } else {
                view.setArrowDirection(0, 0);
            }

            popupWindow = new QDPopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The background, focus and outside-touch settings together let a tap outside the
            // window close it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);

            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                popupWindow.showAsDropDown(bodyText);
            } else {
                // Shifts the popup 80dp right and moves it up by the body height plus 60dp, so it
                // sits above the body text. With a 200px body at 3x density, that is an x offset
                // of 240px and a y offset of -(200 + 180) = -380px.
                popupWindow.showAsDropDown(bodyText, DensityUtil.dp2px(80.0f), -(bodyText.getHeight() + DensityUtil.dp2px(60.0f)), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            }
        }
    }

    /**
     * Static, and reaches the holder only through its field. The initializer below creates one
     * instance per holder.
     */
    private static class MenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
                Logger.d("onClick:", String.valueOf(v.getId()));
                // The popup closes first, so it is gone whichever branch runs, including for ids
                // that match no case.
                holder.popupWindow.dismiss();

                switch (v.getId()) {
                    case R.id.llChapterCommentEdit: {
                        // These unboxing casts need the tags to be present on the clicked view; a
                        // missing tag_position would throw a NullPointerException when cast to
                        // long.
                        String commentText = (String) v.getTag(R.id.tag_entity);
                        long commentId = (Long) v.getTag(R.id.tag_position);
                        if (holder.actionListener != null) {
                            holder.actionListener.onReplyRequested(commentId, commentText);
                        }
                        break;
                    }
                    case R.id.llShare: {
                        final long commentId = (Long) v.getTag(R.id.tag_position);
                        // In this branch, tag_entity holds a Boolean that chooses delete over
                        // report, and tag_bg_color holds the text quoted in the confirm message.
                        boolean deleteVisible = (Boolean) v.getTag(R.id.tag_entity);
                        String bodyText = (String) v.getTag(R.id.tag_bg_color);

                        if (deleteVisible) {
                            // Delete waits for the confirm button; the cancel button only closes
                            // the dialog.
                            DialogHelper.showTwoButtonDialog(holder.context, null, holder.context.getString(R.string.shudan_shanchu) + "\"" + bodyText + "\"" + holder.context.getString(R.string.shudan_shanchu2), holder.context.getString(R.string.queding), holder.context.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    holder.deleteComment(commentId);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            // Without delete rights, the same action reports the comment at once,
                            // with no confirmation.
                            holder.reportComment(commentId);
                        }
                        break;
                    }
                }
        }

        final CommentViewHolder holder;

        MenuClickListener(CommentViewHolder holder) {
            this.holder = holder;

            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }
    }

    private MenuClickListener menuClickListener = new MenuClickListener(this);



    /**
     * Checks connectivity first; when offline it shows the message for code -10004 and sends
     * nothing.
     */
    private void deleteComment(long commentId) {
        if (!NetworkUtils.isNetworkAvailable()) {
            QDToast.show(context, ErrorCode.getResultMessage(-10004), Toast.LENGTH_LONG);
            return;
        }

        ApiRequests.deleteComment(context, commentId, new MessageListener() {
            @Override
            public void onError(String errMsg) {
                // On failure, the message is shown and also passed to onTagClick.
                QDToast.show(context, errMsg, Toast.LENGTH_LONG);
                if (actionListener != null) {
                    actionListener.onTagClick(errMsg);
                }
            }

            @Override
            public void onSuccess(String message, JSONObject content) {
                QDToast.show(context, context.getString(R.string.shudan_deleted), Toast.LENGTH_LONG);
                if (actionListener != null) {
                    // On success, the callback receives onLoadingChanged with this holder's
                    // selfCreated flag.
                    actionListener.onLoadingChanged(selfCreated);
                }
            }
        });
    }

    final void reportComment(long commentId) {
        if (!NetworkUtils.isNetworkAvailable()) {
            QDToast.show(context, ErrorCode.getResultMessage(-10004), Toast.LENGTH_LONG);
            return;
        }

        // Sends the report with type 2 and the recom_ad string as its text, after the same network
        // check as delete.
        BookListApi.reportComment(context, commentId, 2, context.getString(R.string.recom_ad), new JsonHttpCallback() {
            @Override
            public void onJsonSuccess(JSONObject result, String method, int tag) {
                int code = result.optInt("Result", -1);
                String message = result.optString("Message", "");
                // Only Result 0 shows a toast, using the server Message or a default when it is
                // empty. Any other code, including a missing Result read as -1, shows nothing.
                if (code == 0) {
                    QDToast.show(context, StringUtil.isEmpty(message) ? context.getString(R.string.recombooklist_report_success) : message , Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(QDHttpResp resp, String showMsg) {
                // Failures show showMsg, or a default string when showMsg is empty.
                QDToast.show(context, StringUtil.isEmpty(showMsg) ? context.getString(R.string.reporthongbaomsgfail) : showMsg, Toast.LENGTH_LONG);
            }
        });
    }
}
