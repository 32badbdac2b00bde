/*
 * Shows one book offered in a session with limited stock, and lets the user claim it while the
 * session runs or set a reminder before it starts. bind stores the book and session and derives
 * freeReadActive from session.ongoing. It then fills the views and calls updateProgress and
 * updateButton, which read that flag and the book's inventory, amount, killStatus and
 * reminderStatus. One clickListener serves both the row and the action button. A button tap either
 * posts a claim, whose reply updates the book and redraws progress and button, or schedules an
 * alarm through setReminder; any other tap opens the book's detail page.
 */
package com.jaltelio.QDReader.ui.holder;

import android.animation.ObjectAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.bll.manager.BookDownloadFacade;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookStoreItem;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.entity.ReadingRecord;
import com.jaltelio.QDReader.component.entity.SessionInfo;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.SessionHolder;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.service.DailyWorksService;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.ShowBookActivity;

import org.json.JSONObject;

import java.util.Date;

public class FreeReadBookViewHolder extends ItemViewHolder {

    private ImageView coverView;
    private TextView nameView;
    private TextView authorView;
    private TextView priceView;
    private TextView inventoryView;
    private ProgressBar progressBar;
    private TextView actionButton;
    private TextView daysView;

    private View bookItemView;

    /**
     * Book and session of the latest bind; the click listener and network callbacks read these
     * fields, so they act on whichever item was bound last.
     */
    protected BookStoreItem book;
    protected int position;
    SessionInfo session;
    /**
     * Set from session.ongoing == 1 in bind; selects between claim and reminder behaviour in
     * progress, button and click handling.
     */
    boolean freeReadActive;

    private View itemView2;
    private Handler handler;
    /**
     * Running progress animation, kept so the next updateProgress can cancel it before writing
     * fresh progress.
     */
    private ObjectAnimator progressAnimator;

    public FreeReadBookViewHolder(View itemView) {
        super(itemView);
        this.itemView2 = itemView;
        handler = new Handler();
        coverView = (ImageView) itemView.findViewById(R.id.bookstore_booklist_item_cover);
        nameView = (TextView) itemView.findViewById(R.id.bookstore_booklist_item_name);
        authorView = (TextView) itemView.findViewById(R.id.bookstore_booklist_item_author);
        priceView = (TextView) itemView.findViewById(R.id.tv_price);
        inventoryView = (TextView) itemView.findViewById(R.id.tv_free_read_book_inventory);
        progressBar = (ProgressBar) itemView.findViewById(R.id.pb_free_read_book_inventory);
        actionButton = (TextView) itemView.findViewById(R.id.tv_get);
        daysView = (TextView) itemView.findViewById(R.id.tv_free_read_book_days);
        bookItemView = itemView.findViewById(R.id.book_item);
        // clickListener is a field initializer, so it is already assigned when the constructor
        // body runs here.
        bookItemView.setOnClickListener(clickListener);

    }

    public void bind(BookStoreItem bookStoreItem, int position1, SessionInfo session1) {
        book = bookStoreItem;
        position = position1;
        session = session1;
        // With a null session the flag keeps its value from the previous bind of this holder.
        if (session != null ){
            freeReadActive = session.ongoing == 1;
        }

        coverView.setVisibility(View.VISIBLE);
        GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, book.bookId, coverView,
                R.drawable.defaultcover,
                R.drawable.defaultcover);
        authorView.setText(book.description);
        nameView.setText(book.bookName);
        // Fills the chang_du_x_tian format string with the session's freeReadDay count.
        daysView.setText(itemView2.getResources().getString(R.string.chang_du_x_tian, session1.freeReadDay));
        // Replaces all paint flags with strike-through plus anti-aliasing, so the price is drawn
        // crossed out.
        priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Both updates read freeReadActive, so they must run after it has been derived above.
        updateProgress();
        updateButton();
        BookListItem item = new BookListItem(book);
        // The row carries a BookListItem built from the book; the click listener reads it back to
        // open the detail page.
        bookItemView.setTag(item);
    }

    /**
     * In an active session, killStatus 0, or 1 with zero inventory, gives a disabled grey
     * qiang_wan_le button. killStatus 1 with stock gives an enabled red li_ji_qiang button, and 2
     * gives a disabled yi_qiang_dao button. Before the session, reminderStatus 1 gives a disabled
     * yi_she_zhi button and any other value an enabled ti_xing_wo button. Any other killStatus
     * leaves the button as it was.
     */
    final void updateButton() {
        if (freeReadActive) {
            if (book.killStatus == 0){
                actionButton.setEnabled(false);
                actionButton.setTextColor(itemView2.getResources().getColor(R.color.color_9b9b9b));
                actionButton.setText(itemView2.getResources().getString(R.string.qiang_wan_le));
                actionButton.setBackgroundResource(R.drawable.bg_corners_stoker_free_read_gray);
            } else if (book.killStatus == 1){
                if (book.inventory == 0){
                    actionButton.setEnabled(false);
                    actionButton.setTextColor(itemView2.getResources().getColor(R.color.color_9b9b9b));
                    actionButton.setText(itemView2.getResources().getString(R.string.qiang_wan_le));
                    actionButton.setBackgroundResource(R.drawable.bg_corners_stoker_free_read_gray);
                }else {
                    actionButton.setEnabled(true);
                    actionButton.setTextColor(itemView2.getResources().getColor(R.color.white));
                    actionButton.setText(itemView2.getResources().getString(R.string.li_ji_qiang));
                    actionButton.setBackgroundResource(R.drawable.bg_corners_stoker_free_read_red);
                    // The listener is attached only on the enabled branches; disabled views do not
                    // deliver clicks, so the disabled states need none.
                    actionButton.setOnClickListener(clickListener);
                }
            } else if (book.killStatus == 2){
                actionButton.setEnabled(false);
                actionButton.setTextColor(itemView2.getResources().getColor(R.color.color_9b9b9b));
                actionButton.setText(itemView2.getResources().getString(R.string.yi_qiang_dao));
                actionButton.setBackgroundResource(R.drawable.bg_corners_stoker_free_read_gray2);
            }
        }else {
            if (book.reminderStatus == 1){
                actionButton.setEnabled(false);
                actionButton.setTextColor(itemView2.getResources().getColor(R.color.color_9b9b9b));
                actionButton.setText(itemView2.getResources().getString(R.string.yi_she_zhi));
                actionButton.setBackgroundResource(R.drawable.bg_corners_stoker_free_read_gray2);
            }else {
                actionButton.setEnabled(true);
                actionButton.setTextColor(itemView2.getResources().getColor(R.color.white));
                actionButton.setText(itemView2.getResources().getString(R.string.ti_xing_wo));
                actionButton.setBackgroundResource(R.drawable.bg_corners_stoker_free_read_red);
                actionButton.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * 根据库存刷新进度
     */
    final void updateProgress() {
        // Cancels the animation from an earlier bind first, otherwise it could keep writing its
        // old value into the recycled progress bar.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (freeReadActive) {
            // Integer percentage of stock left, truncated; requires amount greater than zero.
            // Example: inventory 30 of amount 120 gives 3000 / 120 = 25, with the label 30/120.
            int progress = (book.inventory * 100) / book.amount;
            progressBar.setProgress(progress);
            inventoryView.setText(book.inventory + "/" + book.amount);
            animateProgress(progress);
        }else{
            // Before the session the bar is shown full and the label is the xian_liang string
            // followed by the total amount.
            progressBar.setProgress(100);
            inventoryView.setText(itemView2.getResources().getString(R.string.xian_liang) +book.amount);
        }
    }

    /**
     * 进度条动画
     * @param progress
     */
    private void animateProgress(int progress) {
        progressBar.clearAnimation();
        // Animates the bar's progress property from 0 up to the target over 1000 ms on an
        // accelerate-decelerate curve, overriding the value just set.
        ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", 0, progress).setDuration(1000);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
        progressAnimator = animator;
    }

    /**
     * 领取成功后加入书架
     */
    final void prefetchBook(final BookStoreItem target) {
        // Builds the shelf entry and adds it on a ThreadPool worker (pool 0), off the caller's
        // thread; a null toBookItem result adds nothing.
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                ShelfBookItem shelfBookItem = target.toBookItem();
                if (shelfBookItem != null) {
                    if (shelfBookItem != null && BookShelfManager.getInstance().addBook(shelfBookItem, false)) {
                    }
                }
            }
        });
    }

    /**
     * Schedules a wake-up alarm three minutes before the session starts and returns true only when
     * it did. A session starting within three minutes, or already started, only shows a toast and
     * returns false. A missing session or book shows the she_zhi_shi_bai toast. Example: a session
     * 10 minutes away sets the alarm to fire 7 minutes from now.
     */
    final boolean setReminder() {
        Context context = itemView2.getContext();
        boolean success = false;
        if (session != null && book != null) {
            Date date = new Date();
            long current = date.getTime();
            // 3 * 60 * 1000 is three minutes in milliseconds; sessionTime is compared with
            // Date.getTime() and passed to an RTC alarm, so it is epoch milliseconds.
            if (session.sessionTime - current <= 3 * 60 * 1000) {
                QDToast.show(context, context.getResources().getString(R.string.benchang_miaoqiang_jijiang_kaishi), false);
            } else {
                final long bookId = book.bookId;
                final int sId = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
                final String notifyTitle = context.getResources().getString(R.string.second_kill_book_notify, book.bookName);
                final String notifyContent = context.getResources().getString(R.string.liji_canyu);
                // The data URI combines site type, session time and book id. Android matches
                // PendingIntents by action, data and component but not extras, so each book and
                // session gets its own alarm instead of replacing another.
                String dataString = "second_kill://" + sId + "/" + session.sessionTime + "/" + bookId;
                Intent intent = new Intent(context, DailyWorksService.class);
                intent.setAction("com.jaltelio.QDReader.SECOND_KILL_BOOK_NOTIFICATION");
                intent.setData(Uri.parse(dataString));
                intent.putExtra("title", notifyTitle);
                intent.putExtra("content", notifyContent);
                // Notification id derived from the same three values: the hash of their
                // concatenated decimal text.
                intent.putExtra("nId", ("" + sId + session.sessionTime + bookId).hashCode());
                intent.putExtra("sId", sId);
                PendingIntent operation = PendingIntent.getService(context, 0, intent, 0);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // RTC_WAKEUP uses wall-clock time and wakes the device, so DailyWorksService
                // receives the intent at sessionTime minus three minutes.
                alarmManager.set(AlarmManager.RTC_WAKEUP, session.sessionTime - 3 * 60 * 1000, operation);
                success = true;
                QDToast.show(context, context.getResources().getString(R.string.set_success_and_before_3_mins_notify), true, null);

                // Captured in a final local so the background task uses the session bound now,
                // even if the holder is rebound meanwhile.
                final SessionInfo reminderSession = session;
                ThreadPool.getInstance(1).submit(new Runnable() {
                    @Override
                    public void run() {
                        // Records the reminder as a ReadingRecord of type 1 and status 1 for this
                        // session, book and site, handed to BookDownloadFacade.checkEntity on pool
                        // 1.
                        ReadingRecord record = new ReadingRecord();
                        record.setSessionTime(reminderSession.sessionTime);
                        record.setBookId(bookId);
                        record.setType(1);
                        record.setStatus(1);
                        record.setSourceId(sId);
                        BookDownloadFacade.checkEntity(record);
                    }
                });
            }
        } else {
            QDToast.show(context, context.getResources().getString(R.string.she_zhi_shi_bai), false);
        }
        return success;
    }

    /**
     * 提交抢书请求
     * @param siteTypeId 站点类型
     * @param book 书籍
     */
    private void requestFreeRead(int siteTypeId, final BookStoreItem book) {
        final Context context = itemView2.getContext();
        // Sends nothing without a context, book and session.
        if (context != null && book != null && session != null) {
            QDHttpClient qdHttpClient = new HttpClientBuilder()
                    .setCookieEnabled(false)
                    .setDebug(false)
                    .build();
            // Posts sId, bookId and sessionTime to Urls.getKillBookUrl(), on a client built with
            // cookies disabled.
            ContentValues params = new ContentValues();
            params.put("sId", siteTypeId);
            params.put("bookId", book.bookId);
            params.put("sessionTime",session.sessionTime);
            String url = Urls.getKillBookUrl();
            qdHttpClient.postAsyncWithValues(context.toString(),url,params,new HttpCallback(){
                @Override
                public void onFailure(QDHttpResp response) {
                    QDToast.show(context, response.getErrorMessage(), false);
                }

                @Override
                public void onSuccess(QDHttpResp response) {
                    JSONObject root = response.getJson();
                    if (root != null) {
                        // Result 0 means the claim succeeded: the book is marked killStatus 2 and
                        // added to the shelf. A missing Result reads as -1 and is treated as
                        // failure, and the server Message is shown.
                        int result = root.optInt("Result", -1);
                        if (result == 0) {
                            book.killStatus = 2;
                            QDToast.show(context, R.string.get_free_success, true);
                            prefetchBook(book);
                        } else {
                            QDToast.show(context, root.optString("Message"), false);
                        }
                        // Server inventory, when present, is applied whether or not the claim
                        // succeeded, so the bar and count follow the server.
                        JSONObject data = root.optJSONObject("Data");
                        if (data != null && data.has("Inventory")) {
                            book.inventory = data.optInt("Inventory");
                            updateProgress();
                        }
                        // Runs for every parsed reply, so the button reflects the new killStatus
                        // or inventory; a null JSON body changes nothing.
                        updateButton();
                    }
                }
            });
        }
    }

    /**
     * Shared by the row and the action button; the view id decides the action.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null && v.getContext() != null) {
                if (v.getId() == R.id.tv_get) {
                    if (freeReadActive) {
                        // Only a BaseActivity context is checked for login; a user who is not
                        // logged in is sent to login instead of claiming.
                        if (v.getContext() instanceof BaseActivity && !(((BaseActivity) v.getContext()).isLoggedIn())) {
                            ((BaseActivity) v.getContext()).startLoginActivity();
                        } else {
                            // Site type comes from the SettingSiteTypeId setting, default 0; type
                            // 0 and any other value report under different stats event names, each
                            // with the book id.
                            int sType = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
                            if (sType == 0){
                                StatsReporter.track("qd_B_zdmq_boy_more_qiang",false,new ParamEntry(20161017,String.valueOf(book.bookId)));
                            }else{
                                StatsReporter.track("qd_B_zdmq_girl_more_qiang",false,new ParamEntry(20161017,String.valueOf(book.bookId)));
                            }
                            requestFreeRead(sType, book);
                        }
                    } else {
                        int sType = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
                        if (sType == 0){
                            StatsReporter.track("qd_B_zdmq_boy_more_reminder",false,new ParamEntry(20161017,String.valueOf(book.bookId)));
                        }else{
                            StatsReporter.track("qd_B_zdmq_girl_more_reminder",false,new ParamEntry(20161017,String.valueOf(book.bookId)));
                        }
                        // reminderStatus is set locally only when the alarm was scheduled, which
                        // turns the button into its disabled yi_she_zhi state.
                        if (setReminder()){
                            book.reminderStatus = 1;
                            updateButton();
                        }
                    }
                }else {
                    int sType = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
                    if (sType == 0){
                        StatsReporter.track("qd_B_zdmq_boy_more_bookhit",false,new ParamEntry(20161017,String.valueOf(book.bookId)));
                    }else{
                        StatsReporter.track("qd_B_zdmq_girl_more_bookhit",false,new ParamEntry(20161017,String.valueOf(book.bookId)));
                    }
                    // Any view other than the action button is treated as the row, whose tag was
                    // set in bind.
                    BookListItem item = (BookListItem) v.getTag();
                    // Sets the stats session id to the zheng_dian_miao_qiang string before opening
                    // ShowBookActivity with the item.
                    SessionHolder.getInstance().setSessionId(v.getContext().getResources().getString(R.string.zheng_dian_miao_qiang));
                    Intent intent = new Intent();
                    intent.setClass(v.getContext(), ShowBookActivity.class);
                    intent.putExtra("ShowBookDetailItem", item);
                    v.getContext().startActivity(intent);
                }
            }
        }
    };
}
