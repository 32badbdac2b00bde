/*
 * Shows one column's detail screen and serves as the view half of a presenter pair. It builds a
 * ColumnDetailPresenter over itself and asks it to load. Results come back through the
 * ColumnDetailView callbacks such as showDetailItems, showLoadError, onLikeChanged and
 * showReportReasons. The column id last passed to loadColumn is kept in a field and reused by
 * refresh, activity results, deletion and reporting. Like, reply, share, edit and the more menu
 * take their data from the presenter's column info, and updateCounts repaints the bottom panel
 * from that same info after a load or a like change. Reporting takes two steps: a request for
 * reasons, then a dialog whose choice goes back to the presenter.
 */
package com.jaltelio.QDReader.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.IdNamePair;
import com.jaltelio.QDReader.component.entity.ColumnShareInfo;
import com.jaltelio.QDReader.component.entity.ResultItem;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.floattextview.FloatTextBuilder;
import com.jaltelio.QDReader.framework.widget.floattextview.FloatTextView;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.other.DeepLinkRouter;
import com.jaltelio.QDReader.other.ShareHelper;
import com.jaltelio.QDReader.ui.adapter.SpecialColumnDetailAdapter;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.SpecialColumnCommentsActivity;
import com.jaltelio.QDReader.ui.activity.SpecialColumnEditActivity;
import com.jaltelio.QDReader.ui.dialog.ReportDialogHelper;
import com.jaltelio.QDReader.ui.presenter.ColumnDetailPresenter;
import com.jaltelio.QDReader.ui.view2.ColumnDetailView;
import com.jaltelio.QDReader.ui.view2.IColumnDetailPresenter;
import com.jaltelio.QDReader.ui.widget.GenderPopupMenu;
import com.jaltelio.QDReader.ui.widget.GenderSelectListener;

import java.util.List;

/**
 * A column detail screen: a refresh list of the column's items plus a bottom panel with like and
 * reply counts. Column data comes from presenter.getColumnInfo(), and every user action below does
 * nothing while that returns null.
 */
public class SpecialColumnDetailView extends RelativeLayout implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ColumnDetailView {
    /**
     * Created in initViews with this view as its target; setPresenter can replace it and destroy
     * sets it to null.
     */
    IColumnDetailPresenter presenter;
    /**
     * Zero until loadColumn runs. Refresh, reload, delete and report all use this stored id, not
     * the id inside the column info.
     */
    long columnId;
    BaseActivity activity;
    private QDRefreshLayout refreshLayout;
    private SpecialColumnDetailAdapter adapter;
    private GenderPopupMenu moreMenu;

    private View bottomPanel;
    private View shadow;
    private View likeButton;
    private View replyButton;
    private TextView likeCountText;

    private ImageView likeIcon;
    private TextView replyCountText;
    private ImageView replyIcon;
    /**
     * Checked by updateCounts before it shows the bottom panel; initViews sets it to true.
     */
    private boolean canShowInfo;

    /**
     * Both constructors cast the context to BaseActivity, so this view can only live in a
     * BaseActivity; any other context throws ClassCastException.
     */
    public SpecialColumnDetailView(Context context) {
        super(context);
        activity = (BaseActivity) context;
        initViews();
    }

    public SpecialColumnDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (BaseActivity) context;
        initViews();
    }

    private void initViews() {
        // The layout is attached to this RelativeLayout, so it must be inflated before any of the
        // findViewById calls below.
        LayoutInflater.from(activity).inflate(R.layout.special_column_detail_view, this);
        refreshLayout = (QDRefreshLayout) findViewById(R.id.refreshRecyclerView);
        bottomPanel = findViewById(R.id.bottomPanel);
        shadow = findViewById(R.id.shadow);
        likeButton = findViewById(R.id.llLike);
        replyButton = findViewById(R.id.llReply);
        likeCountText = (TextView) findViewById(R.id.tvLike);
        replyCountText = (TextView) findViewById(R.id.tvReply);
        likeIcon = (ImageView) findViewById(R.id.ivLike);
        replyIcon = (ImageView) findViewById(R.id.ivReply);
        canShowInfo = true;
        likeButton.setOnClickListener(this);
        replyButton.setOnClickListener(this);

        // The presenter is built before setupList and gets this view as its callback target, so
        // its results arrive through the ColumnDetailView methods further down.
        presenter = new ColumnDetailPresenter(activity, this);

        setupList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llLike:
                onLikeClick();
                break;
            case R.id.llReply:
                onReplyClick();
                break;
        }
    }

    /**
     * Reloads for request code 1029, which editColumn and onReplyClick both use, or for 1031.
     * resultCode and data are ignored, so even a cancelled edit reloads. This only runs if the
     * host activity forwards its own onActivityResult call here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 1029 || requestCode == (1000 + 31)) {
            loadColumn(columnId);
        }
    }

    private void setupList() {
        adapter = new SpecialColumnDetailAdapter(activity);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * One popup is reused and cleared before each show. The order of addItem calls fixes the
     * indexes that onSelected checks: for an own column, 0 is edit, 1 is delete and 2 is help;
     * otherwise 0 is write, 1 is help and 2 is report. The write and help labels fall back to
     * string resources when the info's text is empty.
     */
    public void showMoreMenu(View view) {
        if(moreMenu == null) {
            moreMenu = new GenderPopupMenu(activity);
        } else {
            moreMenu.clear();
        }
        final ColumnShareInfo info = presenter.getColumnInfo();
        if(info != null) {
            StatsReporter.track("qd_C188", false);
            if(info.isSelfCreate == 1) {
                moreMenu.addItem(activity.getString(R.string.bianji_zhuanlan), R.drawable.v686_icon_article_write);
                moreMenu.addItem(activity.getString(R.string.shanchu_zhuanlan), R.drawable.v680_72_icon_delete);
                moreMenu.addItem(StringUtil.isEmpty(info.helpText) ? activity.getString(R.string.guanyu_zhuanlan) : info.helpText, R.drawable.v686_icon_article_about);
            } else {
                moreMenu.addItem(StringUtil.isEmpty(info.writeText) ? activity.getString(R.string.wo_ye_xie_zhuanlan) : info.writeText, R.drawable.v686_icon_article_write);
                moreMenu.addItem(StringUtil.isEmpty(info.helpText) ? activity.getString(R.string.guanyu_zhuanlan) : info.helpText, R.drawable.v686_icon_article_about);
                moreMenu.addItem(activity.getString(R.string.report), R.drawable.v680_72_icon_report);
            }
            moreMenu.setListener(new GenderSelectListener() {
                @Override
                public void onSelected(int index) {
                    if(info.isSelfCreate == 1) {
                        if(index == 0) {
                            editColumn();
                        } else if(index == 1) {
                            onDeleteClick();
                        } else if(index == 2) {
                            // Help and write entries do nothing, and log no event, when their URL
                            // is empty.
                            if(!StringUtil.isEmpty(info.helpUrl)) {
                                DeepLinkRouter.handleUpdateConfig(activity, Uri.parse(info.helpUrl));
                                StatsReporter.track("qd_C190", false);
                            }
                        }
                    } else {
                        if(index == 0) {
                            if(!StringUtil.isEmpty(info.writeUrl)) {
                                DeepLinkRouter.handleUpdateConfig(activity, Uri.parse(info.writeUrl));
                                StatsReporter.track("qd_C189", false);
                            }
                        } else if(index == 1) {
                            if(!StringUtil.isEmpty(info.helpUrl)) {
                                DeepLinkRouter.handleUpdateConfig(activity, Uri.parse(info.helpUrl));
                                StatsReporter.track("qd_C190", false);
                            }
                        } else if(index == 2) {
                            // The report entry goes through onRetryClick, which only requests the
                            // reasons; the dialog opens later, when the presenter calls
                            // showReportReasons.
                            onRetryClick();
                        }
                    }
                }
            });
            moreMenu.show(view, false);
        }
    }

    /**
     * The message is shortDes cut to its first 50 characters. An 80-character description shares
     * characters 0 to 49, and an empty or null one shares an empty string.
     */
    public void shareColumn() {
        final ColumnShareInfo info = presenter.getColumnInfo();
        if(info != null) {
            String shareMsg = "";
            if (!StringUtil.isEmpty(info.shortDes)) {
                shareMsg = info.shortDes.length() > 50 ? info.shortDes.substring(0, 50) : info.shortDes;
            }
            String shareTitle = info.shareTitle;
            String shareImgUrl = info.shareImgUrl;
            // With no share image, the cover URL of the first book id is used instead. With no
            // book ids either, the empty or null image is passed on unchanged.
            if (StringUtil.isEmpty(shareImgUrl) && info.bookIds != null && info.bookIds.length > 0) {
                //从bookId取图标
                shareImgUrl = Urls.getDefaultCoverImageUrl(info.bookIds[0]);
            }
            String shareUrl = info.shareUrl;
            ShareHelper.showShareDialog(activity, false, shareTitle, shareMsg, shareUrl, shareImgUrl, 11, null);
            StatsReporter.track("qd_C181", false);
        }
    }

    /**
     * Sends the current info to the edit screen with request code 1029, so the column reloads
     * through onActivityResult on return.
     */
    public void editColumn() {
        final ColumnShareInfo info = presenter.getColumnInfo();
        if(info != null) {
            Intent intent = new Intent(activity, SpecialColumnEditActivity.class);
            intent.putExtra("columnId", info.columnId);
            intent.putExtra("bookIds", info.bookIds);
            intent.putExtra("title", info.title);
            intent.putExtra("content", info.content);
            intent.putExtra("originalFlag", info.originalFlag);
            activity.startActivityForResult(intent, 1029);
            StatsReporter.track("qd_C192", false);
        }
    }

    public void onDeleteClick() {
        if(presenter.getColumnInfo() != null) {
            showDeleteDialog();
        }
    }

    public void onRetryClick() {
        if(presenter.getColumnInfo() != null) {
            presenter.loadReportReasons();
        }
    }

    /**
     * Toggles the like. A column with isLiked 1 sends 0; any other value sends 1 and first shows
     * the +1 float over the like icon. The panel is repainted later, when the presenter calls
     * onLikeChanged.
     */
    public void onLikeClick() {
        final ColumnShareInfo info = presenter.getColumnInfo();
        if(info != null) {
            if(info.isLiked == 1) {
                presenter.likeColumn(info.columnId, 0);
            } else {
                showLikeFloatText(likeIcon);
                presenter.likeColumn(info.columnId, 1);
            }
            StatsReporter.track("qd_C186", false);
        }
    }

    public void onReplyClick() {
        final ColumnShareInfo info = presenter.getColumnInfo();
        if(info != null) {
            long columnID = info.columnId;
            int commentCount = info.commentCount;
            int ownerCommentCount = info.ownerCommentCount;

            // The comments screen is started with request code 1029, so returning from it reloads
            // the column and its counts.
            Intent intent = new Intent(activity, SpecialColumnCommentsActivity.class);
            intent.putExtra("id", columnID);
            intent.putExtra("CommentCount", commentCount);
            intent.putExtra("OnwerCommentCount", ownerCommentCount);
            activity.startActivityForResult(intent, 1029);
            StatsReporter.track("qd_C187", false);
        }
    }

    /**
     * Only the delete button has a listener, and it deletes the id stored by loadColumn. Success
     * arrives through onColumnDeleted.
     */
    private void showDeleteDialog() {
        DialogHelper.showTwoButtonDialog(activity, "", getResources().getString(R.string.special_column_delete_confirm_hint), getResources().getString(R.string.shanchu), getResources().getString(R.string.quxiao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StatsReporter.track("qd_C193", false);
                presenter.deleteColumn(columnId);
            }
        }, null);
    }

    /**
     * The +1 animation shows only for a logged-in user. Any exception while building or showing it
     * is logged and swallowed, so onLikeClick still sends the like request afterwards.
     */
    private void showLikeFloatText(View view) {
        if(view != null && QDUserManager.getInstance().isLoggedIn()) {
            try {
                FloatTextView floatTextView = new FloatTextBuilder(activity)
                        .setTextColor(getResources().getColor(R.color.color_d23e3b))
                        .setTextSize(DensityUtil.dp2px(14f))
                        .setText("+1")
                        .setOffsetY(-DensityUtil.dp2px(5f))
                        .build();
                floatTextView.start();
                floatTextView.show(view);
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
    }

    /**
     * Pushes the empty view down by the length_60 dimension before setting its text and icon.
     */
    private void showEmptyState(String text, int icon) {
        refreshLayout.setEmptyLayoutPadingTop(getResources().getDimensionPixelSize(R.dimen.length_60));
        refreshLayout.setEmptyView(text, icon, false);
    }

    public void loadColumn(long columnId) {
        // The id is kept so that refresh, onActivityResult, deletion and reporting all act on the
        // last column loaded. The spinner stays on until showDetailItems or showLoadError turns it
        // off.
        this.columnId = columnId;
        refreshLayout.setRefreshing(true);
        presenter.loadColumnDetail(columnId);
    }

    /**
     * list and options are read as parallel lists: the dialog shows options, and the chosen
     * position indexes into list to get the reason id and name. A null or empty list shows no
     * dialog.
     */
    private void showReportDialog(List<IdNamePair> list, List<String> options) {
        if (list != null && list.size() > 0) {
            ReportDialogHelper.showSingleSelectWithDesc(activity, AppHolder.getApplication().getString(R.string.qing_xuanze_jubao_yuanyin), null, options, AppHolder.getApplication().getString(R.string.report), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int reasonPosition = ReportDialogHelper.getFirstSelection();
                    // The position must lie in 0..size-1; with 3 reasons, 3 or any negative value
                    // fails. On failure a toast asks for a reason and dismiss is not called; the
                    // dialog is dismissed only after a valid choice.
                    if (reasonPosition < 0 || reasonPosition > list.size() - 1) {
                        QDToast.show(AppHolder.getApplication(), AppHolder.getApplication().getString(R.string.qing_xuanze_jubao_yuanyin), Toast.LENGTH_LONG);
                    } else {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        int reasonId = list.get(reasonPosition).getId();
                        String reasonText = list.get(reasonPosition).getName();
                        // Reports the id stored by loadColumn; the outcome comes back through
                        // onColumnReported.
                        presenter.reportColumn(columnId, reasonId, reasonText);
                        StatsReporter.track("qd_C191", false);
                    }
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the same stored id.
        loadColumn(columnId);
    }

    @Override
    public void showDetailItems(List<ResultItem> list) {
        // Stops the spinner set in loadColumn. The updateCounts call is how the bottom panel first
        // appears after a load.
        refreshLayout.setRefreshing(false);
        adapter.setItems(list);
        updateCounts();
    }

    @Override
    public void showLoadError(QDHttpResp resp, int result, String errorMsg) {
        refreshLayout.setRefreshing(false);
        // This check is separate from the result chain below. A -10004 response gets the loading
        // error and then also whatever branch result selects, including the final toast.
        if(resp.getCode() == -10004) {
            refreshLayout.setLoadingError(resp.getErrorMessage());
        }

        // -401 and -402 show empty states and log an event. -404 shows the same view as -402 but
        // logs nothing. -2 opens login. Any other value toasts errorMsg, or the response message
        // when errorMsg is empty.
        if(result == -401) {
            StatsReporter.track("qd_P_zhuanlandelete", false);
            showEmptyState(activity.getResources().getString(R.string.column_deleted_label), R.drawable.v641_booklist_deleted);
        } else if(result == -402) {
            StatsReporter.track("qd_P_zhuanlanout", false);
            showEmptyState(activity.getResources().getString(R.string.column_offlined_label), R.drawable.v641_booklist_hidden);
        } else if(result == -404) {
            showEmptyState(activity.getResources().getString(R.string.column_offlined_label), R.drawable.v641_booklist_hidden);
        }else if(result == -2){
            activity.startLoginActivity();
        } else {
            if(StringUtil.isEmpty(errorMsg)) {
                QDToast.show(AppHolder.getApplication(), resp.getErrorMessage(), false);
            } else {
                QDToast.show(AppHolder.getApplication(), errorMsg, false);
            }
        }
    }

    @Override
    public void onLikeChanged(String msg) {
        updateCounts();
    }

    @Override
    public void onColumnDeleted(String msg) {
        // RESULT_OK is set before finishing, so whoever started this screen receives a successful
        // result after a deletion.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void showReportReasons(List<IdNamePair> list, List<String> options) {
        showReportDialog(list, options);
    }

    @Override
    public void onColumnReported(String msg) {
        QDToast.show(AppHolder.getApplication(), msg, true);
    }

    @Override
    public void showRequestError(QDHttpResp resp, String errorMsg) {
        // Covers action errors rather than load errors. Both branches toast, and a response code
        // of 401 then also opens login.
        if(StringUtil.isEmpty(errorMsg)) {
            QDToast.show(AppHolder.getApplication(), resp.getErrorMessage(), false);
        } else {
            QDToast.show(AppHolder.getApplication(), errorMsg, false);
        }
        if(resp.getCode() == 401){
            activity.startLoginActivity();
        }
    }

    @Override
    public void setPresenter(IColumnDetailPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Every action method and updateCounts dereference presenter, so none of them may run after
     * this.
     */
    public void destroy() {
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    /**
     * Does nothing while the info is null or canShowInfo is false. This is the only place in this
     * class that makes bottomPanel and shadow visible. Both counts go through
     * FormatUtils.formatWanCountLocalized. isLiked 1 picks the active icon with color_d23e3b text;
     * any other value picks the plain icon with color_9b9b9b text.
     */
    private void updateCounts() {
        final ColumnShareInfo info = presenter.getColumnInfo();
        if(info != null && canShowInfo) {
            bottomPanel.setVisibility(VISIBLE);
            shadow.setVisibility(VISIBLE);
            likeCountText.setText(FormatUtils.formatWanCountLocalized(activity, info.likeCount));
            if(info.isLiked == 1) {
                likeIcon.setImageResource(R.drawable.v686_icon_article_like_active);
                likeCountText.setTextColor(getResources().getColor(R.color.color_d23e3b));
            } else {
                likeIcon.setImageResource(R.drawable.v686_icon_article_like);
                likeCountText.setTextColor(getResources().getColor(R.color.color_9b9b9b));
            }
            replyCountText.setText(FormatUtils.formatWanCountLocalized(activity, info.commentCount));
        }
    }
}
