/*
 * Shows a reader bar of interaction buttons whose labels, counts, bubbles and enabled state all
 * come from one MonthTicketInfo. Views are bound and themed in onFinishInflate, so the bar must be
 * inflated from a layout before any data call. loadBookInfo reads the stored record on a pool
 * thread and posts message 1, which refreshes the views unless setTicketInfo has already delivered
 * data. setTicketInfo replaces the record, shows it and saves it in the background. The count
 * setters edit the record in place and mark it for saveInteractionInfo; clicks go to a
 * ContentListener as short codes and to StatsReporter.
 */
package com.jaltelio.QDReader.readerengine.view.interaction;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.dao.InteractionDao;
import com.jaltelio.QDReader.component.entity.MonthTicketInfo;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.widget.textview.BubbleTextView;
import com.jaltelio.QDReader.readerengine.ColorIds;
import com.jaltelio.QDReader.readerengine.ReaderIds;
import com.jaltelio.QDReader.readerengine.ReaderStrings;
import com.jaltelio.QDReader.readerengine.listener.ContentListener;
import com.jaltelio.QDReader.readerengine.epubcache.DrawStateManager;

public class QDInteractionBarView extends LinearLayout implements Handler.Callback, View.OnClickListener{
    private RelativeLayout tuijianpiaoLayout;
    private RelativeLayout yuepiaoLayout;
    private RelativeLayout dashangLayout;
    private RelativeLayout hongBaoLayout;
    private TextView commentText;
    private TextView tuijianpiaoText;
    private TextView tuijianpiaoValue;
    private TextView yuepiaoText;
    private TextView yuepiaoValue;
    private TextView dashangText;
    private TextView dashangValue;
    private TextView hongBaoTitle;
    private TextView hongBaoValue;

    /**
     * Message 1, sent after the stored record is read, reaches handleMessage through this handler.
     */
    protected WeakCallbackHandler handler = new WeakCallbackHandler(this);

    private BubbleTextView yuepiaoBubble;
    private BubbleTextView tuijianpiaoBubble;

    /**
     * Written from the pool thread in loadBookInfo and from setTicketInfo, each under a lock on
     * this view; null until either has supplied a record.
     */
    MonthTicketInfo ticketInfo;
    private long bookId;
    /**
     * Set once setTicketInfo gets a record; after that, message 1 no longer refreshes the views.
     */
    private boolean hasLoaded;
    /**
     * Theme text color kept so re-enabling a button restores it after the fixed gray used when
     * disabled.
     */
    private int textColor;
    private ContentListener clickListener;
    /**
     * Set by the count setters and never cleared, so saveInteractionInfo saves on every call after
     * the first change.
     */
    private boolean dataChanged;

    public QDInteractionBarView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public QDInteractionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * bindViews must run first: setClickListeners and applyTheme use the fields it fills.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bindViews();
        setClickListeners();
    }

    private void bindViews() {
        tuijianpiaoLayout = (RelativeLayout) findViewById(ReaderIds.layoutTuijianpiao);
        yuepiaoLayout = (RelativeLayout) findViewById(ReaderIds.layoutYuepiao);
        dashangLayout = (RelativeLayout) findViewById(ReaderIds.layoutDashang);
        hongBaoLayout = (RelativeLayout) findViewById(ReaderIds.layout_hongbao);
        commentText = (TextView) findViewById(ReaderIds.txvPinglun);
        tuijianpiaoText = (TextView) findViewById(ReaderIds.txvTuijianpiao);
        tuijianpiaoValue = (TextView) findViewById(ReaderIds.txvTuijianpiaoValue);
        yuepiaoText = (TextView) findViewById(ReaderIds.txvYuepiao);
        yuepiaoValue = (TextView) findViewById(ReaderIds.txvYuepiaoValue);
        dashangText = (TextView) findViewById(ReaderIds.txvDashang);
        dashangValue = (TextView) findViewById(ReaderIds.txvDashangValue);
        hongBaoTitle = (TextView) findViewById(ReaderIds.tx_hongbao);
        hongBaoValue = (TextView) findViewById(ReaderIds.tv_hongbao_value);

        yuepiaoBubble = (BubbleTextView) findViewById(ReaderIds.yuepiao_bubble);
        tuijianpiaoBubble = (BubbleTextView) findViewById(ReaderIds.tuijianpiao_bubble);

        applyTheme();
    }

    /**
     * For a publication the monthly-ticket button is hidden and enable is ignored; nothing here
     * makes it visible again. Otherwise a disabled button shows gray text and hides its value with
     * INVISIBLE, so its space stays.
     */
    private void updateYuepiao(boolean enable) {
        if (BookShelfManager.getInstance().isPublication(bookId)) {
            yuepiaoLayout.setVisibility(View.GONE);
        }else {
            yuepiaoLayout.setEnabled(enable);
            if (!enable) {
                yuepiaoText.setTextColor(getContext().getResources().getColor(ColorIds.color_alpha_9b9b9b));
                yuepiaoValue.setVisibility(View.INVISIBLE);
            } else {
                yuepiaoText.setTextColor(textColor);
                yuepiaoValue.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateDashang(boolean enable) {
        dashangLayout.setEnabled(enable);
        if (!enable) {
            dashangText.setTextColor(getContext().getResources().getColor(ColorIds.color_alpha_9b9b9b));
            dashangValue.setVisibility(View.INVISIBLE);
        } else {
            dashangText.setTextColor(textColor);
            dashangValue.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the other two, the hongbao button is removed with GONE when disabled.
     */
    private void updateHongBao(boolean enable) {
        hongBaoLayout.setEnabled(enable);
        if (enable) {
            hongBaoLayout.setVisibility(View.VISIBLE);
        } else {
            hongBaoLayout.setVisibility(View.GONE);
        }
    }

    private void setClickListeners() {
        tuijianpiaoLayout.setOnClickListener(this);
        yuepiaoLayout.setOnClickListener(this);
        dashangLayout.setOnClickListener(this);
        hongBaoLayout.setOnClickListener(this);
        findViewById(ReaderIds.layoutPinglun).setOnClickListener(this);
    }

    /**
     * The value color is the footer color. The loop above sets every label to textColor, including
     * disabled ones, so the enabled states are reapplied afterwards to restore their gray.
     */
    private void applyTheme() {
        int valueColor = DrawStateManager.getInstance().getFooterColor();
        textColor = DrawStateManager.getInstance().getTextColor();
        commentText.setTextColor(textColor);
        tuijianpiaoText.setTextColor(textColor);
        yuepiaoText.setTextColor(textColor);
        dashangText.setTextColor(textColor);
        hongBaoTitle.setTextColor(textColor);

        tuijianpiaoValue.setTextColor(valueColor);
        yuepiaoValue.setTextColor(valueColor);
        dashangValue.setTextColor(valueColor);
        hongBaoValue.setTextColor(valueColor);

        if (null != ticketInfo) {
            updateYuepiao(ticketInfo.ypEnable == 1);
            updateDashang(ticketInfo.dsEnable == 1);
        }
    }

    /**
     * Does nothing until a record exists.
     */
    private void refreshData() {
        if (ticketInfo != null) {
            yuepiaoText.setText(ticketInfo.ticketType);
            tuijianpiaoValue.setText(FormatUtils.formatWanPlus(ticketInfo.tjCount));
            yuepiaoValue.setText(FormatUtils.formatWanPlus(ticketInfo.ypCount));
            dashangValue.setText(FormatUtils.formatWanPlus(ticketInfo.dsCount));
            hongBaoValue.setText(String.format(getContext().getString(ReaderStrings.hongbao_count), ticketInfo.hbCount));

            hongBaoLayout.setVisibility(ticketInfo.hbEnable == 0 ? GONE : VISIBLE);
            tuijianpiaoLayout.setVisibility(ticketInfo.tjEnable == 0 ? GONE : VISIBLE);

            yuepiaoBubble.setText(String.valueOf(ticketInfo.ypAvailable));
            // The monthly-ticket bubble needs the ticket enabled and at least one available; the
            // recommendation bubble needs only an available count above zero.
            yuepiaoBubble.setVisibility(ticketInfo.ypEnable == 1 && ticketInfo.ypAvailable > 0 ? VISIBLE : GONE);

            tuijianpiaoBubble.setText(String.valueOf(ticketInfo.tjAvailable));
            tuijianpiaoBubble.setVisibility(ticketInfo.tjAvailable > 0 ? VISIBLE : GONE);

            // updateHongBao runs last, so the hongbao button ends up visible only when hbEnable is
            // exactly 1, whatever the line above set.
            updateYuepiao(ticketInfo.ypEnable == 1);
            updateDashang(ticketInfo.dsEnable == 1);
            updateHongBao(ticketInfo.hbEnable == 1);
        }
    }

    /**
     * bookId is stored first because updateYuepiao reads it. The stored record is taken only if no
     * record is set yet, so data from setTicketInfo arriving first is kept; message 1 is sent
     * either way. BookApi.fetchInteractionData is started for the same book at once.
     */
    public void loadBookInfo(final long bookId) {
        this.bookId = bookId;
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                MonthTicketInfo ticketInfo = InteractionDao.findByBookId(bookId);

                synchronized (QDInteractionBarView.this) {
                    if (QDInteractionBarView.this.ticketInfo == null) {
                        QDInteractionBarView.this.ticketInfo = ticketInfo;
                    }
                }

                handler.sendEmptyMessage(1);
            }
        });

        BookApi.fetchInteractionData(getContext(), bookId);
    }

    /**
     * A null record is ignored. hasLoaded is set before the record so a later message 1 skips its
     * refresh. The save runs on the pool and reads the field when it runs, so it stores whatever
     * record is current then.
     */
    public void setTicketInfo(MonthTicketInfo ticketInfo) {
        if (ticketInfo != null) {
            hasLoaded = true;
            synchronized (this) {
                this.ticketInfo = ticketInfo;
            }
            refreshData();

            ThreadPool.getInstance(0).submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        InteractionDao.save(QDInteractionBarView.this.ticketInfo);
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                }
            });
        }
    }

    /**
     * The argument is the new available count; a drop from the old count is added to the total and
     * a rise adds nothing. E.g. available 5 to 3 adds 2 to ypCount; 5 to 7 adds 0. Without a
     * record the call is ignored.
     */
    public void setYuepiaoCount(int yuepiaoCount) {
        if (ticketInfo != null) {
            dataChanged = true;
            int newYuepiao = ticketInfo.ypAvailable - yuepiaoCount;
            ticketInfo.ypCount += Math.max(newYuepiao, 0);
            ticketInfo.ypAvailable = yuepiaoCount;
            refreshData();
        }
    }

    /**
     * Same rule as setYuepiaoCount: e.g. available 4 to 1 adds 3 to tjCount.
     */
    public void setTuijianpiaoCount(int tuijianCount) {
        if (ticketInfo != null) {
            dataChanged = true;
            int newTuijianCount = ticketInfo.tjAvailable - tuijianCount;
            ticketInfo.tjCount += Math.max(newTuijianCount, 0);
            ticketInfo.tjAvailable = tuijianCount;
            refreshData();
        }
    }

    public void refreshTheme() {
        applyTheme();
    }

    /**
     * Ignored until a listener is set. The book parameter is empty while there is no record, and
     * the chapter parameter is always "0".
     */
    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            int id = v.getId();
            ParamEntry bookId = new ParamEntry(20161017, ticketInfo != null ? String.valueOf(ticketInfo.bookId) : "");
            ParamEntry chapter = new ParamEntry(20162012, String.valueOf(0));

            if (id == ReaderIds.layoutPinglun) {
                clickListener.onItemClick("pj");
                StatsReporter.track("qd_F30", false, bookId, chapter);
            } else if (id == ReaderIds.layoutYuepiao) {
                clickListener.onItemClick("yp");
                StatsReporter.track("qd_F31", false, bookId, chapter);
            } else if (id == ReaderIds.layoutTuijianpiao) {
                clickListener.onItemClick("tj");
                StatsReporter.track("qd_F32", false, bookId, chapter);
            } else if (id == ReaderIds.layoutDashang) {
                clickListener.onItemClick("ds");
                StatsReporter.track("qd_F33", false, bookId, chapter);
            }else if (id == ReaderIds.layout_hongbao) {
                clickListener.onItemClick("hb");
                StatsReporter.track("qd_F143", false, bookId, chapter);
            }
        }
    }

    public void setInteractionBarClickListener(ContentListener listener) {
        this.clickListener = listener;
    }

    /**
     * Saves on the calling thread, only after a count setter has changed the record.
     */
    public void saveInteractionInfo() {
        if (dataChanged) {
            try {
                InteractionDao.save(ticketInfo);
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Only message 1 is handled, and false is returned for every message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (!hasLoaded) {
                    refreshData();
                }
                break;
        }
        return false;
    }
}
