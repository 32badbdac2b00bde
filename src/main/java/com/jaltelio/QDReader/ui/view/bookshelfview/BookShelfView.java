/*
 * Hosts the bookshelf screen. It inflates the layout, wires pull-to-refresh to a bookshelf sync,
 * and turns each sync result into toasts followed by a shelf reload. Shelf contents arrive through
 * showShelfItems or showSelectedItems and are copied into one shared items list. That list goes to
 * the adapter that setupViews picks from the SettingDisplayType and SettingListType values in
 * QDConfig. The popup menu flips those settings and a sort setting, drops both adapters and asks
 * the presenter to reload. Download callbacks are registered in onPageVisible and unregistered in
 * onPause, and they redraw single rows by book id.
 */
package com.jaltelio.QDReader.ui.view.bookshelfview;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.bll.callback.QDBookDownloadCallback;
import com.jaltelio.QDReader.component.bll.manager.BookShelfHelper;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.BookshelfSyncManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.component.bll.manager.SyncCallback;
import com.jaltelio.QDReader.component.bll.manager.SyncResultListener;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.stats.ChannelMapper;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.imageloader.ImageLoader;
import com.jaltelio.QDReader.framework.widget.drawable.RoundBgDrawable;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.EmptyViewCallback;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.BookshelfLabels;
import com.jaltelio.QDReader.readerengine.cache.ChapterCacheManager;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.BookShelfActivity;
import com.jaltelio.QDReader.ui.activity.BrowserHistoryActivity;
import com.jaltelio.QDReader.ui.activity.FileBrowserActivity;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;
import com.jaltelio.QDReader.ui.activity.SweepActivity;
import com.jaltelio.QDReader.ui.adapter.BookSelectionAdapter;
import com.jaltelio.QDReader.ui.adapter.BookShelfItemListener;
import com.jaltelio.QDReader.ui.adapter.BookShelfListAdapter;
import com.jaltelio.QDReader.ui.fragment.BookShelfFragment;
import com.jaltelio.QDReader.ui.presenter.ShelfItemPresenter;
import com.jaltelio.QDReader.ui.view2.BookShelfPresenter;
import com.jaltelio.QDReader.ui.view2.BookShelfItemsView;
import com.jaltelio.QDReader.ui.widget.GenderPopupMenu;
import com.jaltelio.QDReader.ui.widget.GenderSelectListener;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Bookshelf screen. A presenter pushes shelf contents in through the BookShelfItemsView methods, and
 * one items list feeds whichever adapter is active: the list adapter when SettingListType is 0,
 * the grid adapter otherwise.
 */
public class BookShelfView extends RelativeLayout implements BookShelfItemsView {
    /**
     * The context is cast to BaseActivity in both constructors, so creating the view from any
     * other context throws ClassCastException. The activity supplies strings, toasts, event
     * logging and navigation.
     */
    BaseActivity activity;
    /**
     * Deep-link target read from the cloud icon config in loadFestivalBanner. The null-config and
     * channel branches do not reset it, so it keeps the last value read; the click listener opens
     * it only when non-empty.
     */
    String actionUrl = "";
    /**
     * Built lazily by setupGridList and set to null by the popup-menu hooks, so the next
     * setupViews creates a fresh one. Code that uses it must allow for null.
     */
    public BookSelectionAdapter gridAdapter;
    /**
     * Built lazily by setupNormalList. notifyItemChanged and showSelectedItems fall back to it
     * only when gridAdapter is null.
     */
    BookShelfListAdapter listAdapter;
    public BookShelfMaterialView materialView;
    /**
     * Set only through setPresenter, which ignores null, and cleared in onDestroy. Every use is
     * null-checked because refresh triggers can arrive before one is set or after destroy.
     */
    BookShelfPresenter presenter;
    private BookShelfFragment fragment;
    private LayoutInflater inflater;
    /**
     * Re-read from QDConfig on each setupViews. displayType picks the empty-state text; listType 0
     * picks the list adapter and any other value picks the grid.
     */
    private int displayType, listType;
    /**
     * One list instance for the lifetime of the view. The adapters are handed this same reference,
     * so it is cleared and refilled in place and never replaced.
     */
    private ArrayList<BookShelfItem> items = new ArrayList();
    private ImageView festivalImage;
    private GenderPopupMenu popupWindow;
    private View rootView;
    /**
     * Mode passed to refreshShelf after each sync result. It starts at 0 and is set to 1 by
     * pull-to-refresh or changed by setLoadMode; any non-zero mode also resumes adapter popups.
     */
    int loadMode = 0;
    /**
     * True from a pull-to-refresh until the next sync result is handled. It makes the result
     * handler show success or failure toasts that background syncs leave out.
     */
    boolean isPullRefresh = false;

    /**
     * Receives results of the sync started in initView and of every pull-to-refresh. Every branch
     * falls through to a reload with loadMode and then clears isPullRefresh.
     */
    SyncResultListener syncCallback = new SyncResultListener() {
        @Override
        public void onResult(int resultCode, int uploadCount, String message) {
            // Codes 0 and -20029 both count as success. Example: a pull refresh with uploadCount 3
            // gives the success string, a comma, 3, then the update suffix. A background sync with
            // an empty message and uploadCount 0 shows no toast.
            if (resultCode == 0 || resultCode == -20029) {
                if (isPullRefresh) {
                    message = activity.getString(R.string.sync_bookshelf_success);
                }
                if (uploadCount > 0) {
                    // The comma is added only when the message already has text, so a count on its
                    // own has no leading separator.
                    message = message + (message.length() > 0 ? "," : "") + uploadCount + activity.getString(R.string.yougengxin);
                }
                if (message.length() > 0) {
                    QDToast.show(activity, message, true, ToastHelper.getToastTag(activity));
                }
            } else if (resultCode == 401) {
                // 401 results are not shown to the user
            } else if (resultCode == -20030) {
                // For -20030, the error text is shown, a login failure is saved in settings, and a
                // second sync starts. Its prepared step reloads the shelf and its completion
                // clears the chapter cache.
                QDToast.show(activity, ErrorCode.getResultMessage(resultCode), false, ToastHelper.getToastTag(activity));
                QDConfig.getInstance().SetSetting("SettingLoginOut", "LoginFailed");
                BookshelfSyncManager.getInstance().startSyncWithCallback(activity, new SyncCallback() {
                    @Override
                    public void onPrepared() {
                        refreshShelf(loadMode);
                    }

                    @Override
                    public void onCompleted() {
                        ChapterCacheManager.getInstance().clear();
                    }
                });
            } else if (isPullRefresh) {
                // Other failures are shown only during a pull-to-refresh, using the server message
                // as given.
                QDToast.show(activity, message, false, ToastHelper.getToastTag(activity));
            }
            // Runs for every code, including 401 and -20030, so the shelf reloads from local data
            // even when sync fails. For -20030 it reloads here and again if the second sync
            // reaches onPrepared.
            refreshShelf(loadMode);
            // Cleared after the reload so a later background sync is not treated as a pull.
            isPullRefresh = false;
        }
    };

    /**
     * Used when a fragment hosts the view. The page event is logged only after initView has wired
     * everything and started the first sync.
     */
    public BookShelfView(Context context, BookShelfFragment root) {
        super(context);
        this.activity = (BaseActivity) context;
        this.fragment = root;
        this.inflater = LayoutInflater.from(this.activity);
        initView();
        this.activity.logEvent(this.activity.getString(R.string.qd_P_BookShelf), false);
    }

    /**
     * Layout-inflation constructor; the fragment field stays null on this path.
     */
    public BookShelfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (BaseActivity) context;
        this.inflater = LayoutInflater.from(this.activity);
        initView();
        this.activity.logEvent(this.activity.getString(R.string.qd_P_BookShelf), false);
    }

    /**
     * Order matters. materialView must be found before setupViews configures its empty state and
     * adapter, and the sync starts last so its result lands on a fully wired view. The
     * ShelfItemPresenter is not stored here; the presenter field is set only through setPresenter.
     */
    private void initView() {
        this.rootView = this.inflater.inflate(R.layout.bookshelf_view, this, true);
        this.festivalImage = (ImageView) this.rootView.findViewById(R.id.bookshelf_fan_festival);
        this.materialView = (BookShelfMaterialView) this.rootView.findViewById(R.id.bookshelf_booklist);
        this.materialView.setOnRefreshListener(refreshListener);
        new ShelfItemPresenter(this);
        setupViews();
        if (AppConfig.getInstance().isFestivalEnabled()) {
            // The feature flag gates the banner only here; refreshShelf reloads it every time
            // without checking the flag.
            loadFestivalBanner();
        }
        BookshelfSyncManager.getInstance().startSync(this.syncCallback);
    }

    /**
     * Mode 0 is a plain reload; any other mode first resumes adapter popups. The presenter always
     * receives 0 and false around the mode, and the banner is reloaded on every call.
     */
    public void refreshShelf(int mode) {
        if (mode != 0) {
            if (this.gridAdapter != null) {
                this.gridAdapter.resumePopup();
            }
            if (this.listAdapter != null) {
                this.listAdapter.resumePopup();
            }
        }
        if (this.presenter != null) {
            this.presenter.refreshShelf(0, mode, false);
        }
        loadFestivalBanner();
    }

    /**
     * Priority: a matching activity type shows the bundled drawable whatever the cloud config
     * says. Otherwise, a null config hides the icon. The icon is also hidden when the URL or icon
     * is empty or equals the kong string.
     */
    public void loadFestivalBanner() {
        JSONObject bookShelfIconObj = CloudConfig.getInstance().getActivityIconInfo();
        // The channel name decides the special case, and the click listener below captures the
        // same value.
        String activityType = AppConfig.getInstance().getChannelName();
        if ("cepingtuan".equalsIgnoreCase(activityType)) {
            this.festivalImage.setVisibility(View.VISIBLE);
            this.festivalImage.setImageResource(R.drawable.bookshelf_cepingtuan);
        } else if (bookShelfIconObj == null) {
            this.festivalImage.setVisibility(View.GONE);
        } else {
            // Both keys come from string resources. optString returns an empty string for a
            // missing key, and the check below treats that as hidden.
            this.actionUrl = bookShelfIconObj.optString(this.activity.getString(R.string.actionurl));
            String bookShelfIconUrl = bookShelfIconObj.optString(this.activity.getString(R.string.icon));
            if (TextUtils.isEmpty(this.actionUrl) || TextUtils.isEmpty(bookShelfIconUrl) || this.activity.getString(R.string.kong).equals(this.actionUrl) || this.activity.getString(R.string.kong).equals(bookShelfIconUrl)) {
                this.festivalImage.setVisibility(View.GONE);
            } else {
                this.festivalImage.setVisibility(View.VISIBLE);
                // URLs ending in .gif go through ImageLoader with its default config and no
                // callback; any other URL goes through GlideLoaderUtil.
                if (bookShelfIconUrl.endsWith(".gif")) {
                    ImageLoader.displayWithCallback(this.festivalImage, bookShelfIconUrl, ImageLoader.defaultConfig, null);
                } else {
                    GlideLoaderUtil.loadImage(this.festivalImage, bookShelfIconUrl);
                }
            }
        }
        // Each call installs a new listener that replaces the last one. A hidden icon still keeps
        // a listener, and the channel check takes precedence over actionUrl.
        this.festivalImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("cepingtuan".equalsIgnoreCase(activityType)) {
                    activity.openBrowser(Urls.getCePingTuanUrl());
                } else if (!TextUtils.isEmpty(actionUrl)) {
                    activity.openDeepLink(actionUrl);
                }
            }
        });
    }

    /**
     * Affects only reloads triggered by later sync results; it does not reload anything itself.
     */
    public void setLoadMode(int mode) {
        this.loadMode = mode;
    }

    /**
     * Updates one book's download state in the grid adapter if it exists, otherwise in the list
     * adapter. With neither adapter, the event is dropped.
     */
    private void notifyItemChanged(long bookId) {
        if (this.gridAdapter != null) {
            this.gridAdapter.updateDownloadState(bookId);
        } else if (this.listAdapter != null) {
            this.listAdapter.updateDownloadState(bookId);
        }
    }

    @Override
    public void showShelfItems(ArrayList<BookShelfItem> list) {
        // Refills the shared list in place, records the first qd book, then rebuilds through
        // setupViews, so any settings change made before this call takes effect. A null list
        // throws in addAll.
        if (this.items.size() > 0) {
            this.items.clear();
        }
        this.items.addAll(list);
        // Must run after the copy so the current book reflects the new contents, not the old ones.
        updateFirstQidianBook();
        setupViews();
    }

    @Override
    public void showSelectedItems(ArrayList<BookShelfItem> items) {
        // Same in-place refill as showShelfItems. It does not re-read settings or update the
        // current book: it hides the card, leaves edit mode and reuses whichever adapter exists,
        // grid first.
        if (this.items.size() > 0) {
            this.items.clear();
        }
        this.items.addAll(items);
        this.materialView.hideCard();
        if (this.gridAdapter != null) {
            this.gridAdapter.setEditing(false);
            this.gridAdapter.setBookShelfItems(this.items);
            // Notification is skipped while the recycler is scrolling at its end. The items are
            // already set, so a later notify still shows them.
            if (isListReady()) {
                this.gridAdapter.notifyDataSetChanged();
            }
        } else if (this.listAdapter != null) {
            this.listAdapter.setEditing(false);
            this.listAdapter.setBookShelfItems(this.items);
            if (isListReady()) {
                this.listAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setPresenter(BookShelfPresenter presenter) {
        // A null argument keeps the current presenter instead of clearing it; only onDestroy
        // clears it.
        if (presenter != null) {
            this.presenter = presenter;
        }
    }

    private void setupViews() {
        // Integer.valueOf throws NumberFormatException if a stored value is not numeric. With
        // defaults of display type 0 and list type 1, a fresh setting starts in grid mode.
        this.displayType = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingDisplayType", "0"));
        this.listType = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingListType", "1"));
        if (this.displayType == 0) {
            this.materialView.setEmptyContent(this.activity.getString(R.string.bookshelf_empty), R.drawable.v688_icon_bookshelf_empty, true);
        } else {
            this.materialView.setEmptyContent(this.activity.getString(R.string.zanwu_fenzu), R.drawable.v688_icon_bookshelf_empty, true);
        }
        // The same colour resource is used for the button text and its RoundBgDrawable.
        // DensityUtil converts 1dp to pixels for the drawable.
        this.materialView.setEmptyButton(this.activity.getString(R.string.goto_book_store), this.activity.getResources().getColor(R.color.interaction_btn_txt_db4b56), new RoundBgDrawable(this.activity.getResources().getColor(R.color.interaction_btn_txt_db4b56), DensityUtil.dp2px(1.0f)));
        this.materialView.setEmptyViewCallBack(new EmptyViewCallback() {
            @Override
            public void onEmptyButtonClicked() {
                Intent intent = new Intent();
                intent.setClass(activity, MainGroupActivity.class);
                intent.putExtra("MainScreen", 1);
                activity.startActivity(intent);
            }
        });
        if (this.listType == 0) {
            setupNormalList();
        } else {
            setupGridList();
        }
    }

    /**
     * Reuses an existing list adapter with its callback, but re-binds items and re-attaches it on
     * every call. The row count comes from the adapter's own column count.
     */
    private void setupNormalList() {
        if (this.listAdapter == null) {
            this.listAdapter = new BookShelfListAdapter(this.activity, false, true);
            this.listAdapter.setCallback(this.adapterCallback);
        }
        this.listAdapter.setEditing(false);
        this.listAdapter.setBookShelfItems(this.items);
        this.materialView.setRowCount(this.listAdapter.getColumnCount());
        this.materialView.setAdapter(this.listAdapter);
        if (isListReady()) {
            this.listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Grid counterpart with the row count fixed at 1. It shares adapterCallback, so both modes
     * report changes the same way.
     */
    private void setupGridList() {
        if (this.gridAdapter == null) {
            this.gridAdapter = new BookSelectionAdapter(this.activity, false, true, true);
            this.gridAdapter.setCallback(this.adapterCallback);
        }
        this.gridAdapter.setEditing(false);
        this.gridAdapter.setBookShelfItems(this.items);
        this.materialView.setRowCount(1);
        this.materialView.setAdapter(this.gridAdapter);
        if (isListReady()) {
            this.gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the grouped books only to test whether any exist; a null result counts as empty. When
     * it returns false, the display type cannot be switched away from 0.
     */
    final boolean hasLocalBooks() {
        ArrayList<BookShelfItem> store = BookShelfHelper.loadGroupedBooks();
        return store != null && store.size() > 0;
    }

    /**
     * Reuses one popup and re-adds every entry on each call, so labels and icons match the current
     * settings. Item order is what the position switch relies on: 0 list type, 1 night mode, 2
     * FileBrowserActivity, 3 SweepActivity, 4 BookShelfActivity in edit mode, 5 display type, 6
     * sort type, 7 BrowserHistoryActivity.
     */
    public void showPopupMenu(View anchor) {
        if (this.popupWindow == null) {
            this.popupWindow = new GenderPopupMenu(this.activity);
        } else {
            this.popupWindow.clear();
        }
        this.popupWindow.addItem(BookshelfLabels.getShelfModeLabel(this.activity), this.popupWindow.getListTypeIcon());
        this.popupWindow.addItem(BookshelfLabels.getDayNightLabel(this.activity), this.popupWindow.getDayNightIcon());
        this.popupWindow.addItem(this.activity.getString(R.string.daoru_bendishu), R.drawable.pop_icon_localbook);
        this.popupWindow.addItem(this.activity.getString(R.string.saoyisao), R.drawable.pop_icon_erweima);
        this.popupWindow.addItem(this.activity.getString(R.string.batch_manager), R.drawable.pop_icon_zlsj);
        this.popupWindow.addItem(BookshelfLabels.getDisplayTypeLabel(this.activity), this.popupWindow.getDisplayTypeIcon());
        this.popupWindow.addItem(BookshelfLabels.getSortTypeLabel(this.activity), this.popupWindow.getReadTimeIcon());
        this.popupWindow.addItem(this.activity.getString(R.string.liulan_jilu), R.drawable.v6_browsing_history);
        this.popupWindow.setListener(new GenderSelectListener() {
            @Override
            public void onSelected(int position) {
                Intent intent;
                switch (position) {
                    case 0:
                        // The new list type is saved before bindData runs. bindData drops both
                        // adapters, so the presenter's reload builds the adapter for the new mode.
                        toggleListType(new BookShelfCard() {
                            @Override
                            public void bindData() {
                                listAdapter = null;
                                gridAdapter = null;
                                if (presenter != null) {
                                    presenter.refreshShelf(0, 0, false);
                                }
                            }

                            @Override
                            public void relogin() {
                            }

                            @Override
                            public void reset() {
                            }
                        });
                        return;
                    case 1:
                        activity.toggleNightMode();
                        // toggleNightMode has already run, so nightMode holds the new state when
                        // the event is chosen.
                        if (activity.nightMode == 1) {
                            activity.logEvent(activity.getString(R.string.qd_A13), false);
                            return;
                        } else {
                            activity.logEvent(activity.getString(R.string.qd_A14), false);
                            return;
                        }
                    case 2:
                        intent = new Intent();
                        intent.setClass(activity, FileBrowserActivity.class);
                        activity.startActivity(intent);
                        activity.logEvent(activity.getString(R.string.qd_A15), false);
                        return;
                    case 3:
                        intent = new Intent();
                        intent.setClass(activity, SweepActivity.class);
                        activity.startActivity(intent);
                        activity.logEvent(activity.getString(R.string.qd_A16), false);
                        return;
                    case 4:
                        intent = new Intent();
                        intent.setClass(activity, BookShelfActivity.class);
                        intent.putExtra(activity.getString(R.string.IsEdit), true);
                        // Request code 5002 identifies this edit screen's result to the activity.
                        activity.startActivityForResult(intent, 5002);
                        activity.logEvent(activity.getString(R.string.qd_A17), false);
                        return;
                    case 5:
                        // Display-type changes use the reset hook. reset repeats the local-books
                        // check on the new value, so its toast fires only if books disappeared
                        // between the two checks; otherwise it reloads.
                        toggleDisplayType(new BookShelfCard() {
                            @Override
                            public void bindData() {
                            }

                            @Override
                            public void relogin() {
                            }

                            @Override
                            public void reset() {
                                listAdapter = null;
                                gridAdapter = null;
                                int displayType = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingDisplayType", "0")).intValue();
                                if (hasLocalBooks() || displayType != 1) {
                                    if (presenter != null) {
                                        presenter.refreshShelf(0, 0, false);
                                    }
                                    return;
                                }
                                QDToast.show(activity, activity.getString(R.string.zanwu_fenzu), 1, ToastHelper.getToastTag(activity));
                            }
                        });
                        return;
                    case 6:
                        // Sort changes use the relogin hook, which drops both adapters and reloads
                        // through the presenter.
                        toggleSortType(new BookShelfCard() {
                            @Override
                            public void bindData() {
                            }

                            @Override
                            public void relogin() {
                                listAdapter = null;
                                gridAdapter = null;
                                if (presenter != null) {
                                    presenter.refreshShelf(0, 0, false);
                                }
                            }

                            @Override
                            public void reset() {
                            }
                        });
                        return;
                    case 7:
                        ChannelMapper.reportAction(true, -1L, -1L, null, "A37");
                        intent = new Intent();
                        intent.setClass(activity, BrowserHistoryActivity.class);
                        activity.startActivity(intent);
                        activity.logEvent(activity.getString(R.string.qd_A26), false);
                        return;
                    default:
                        return;
                }
            }
        });
        this.popupWindow.show(anchor, false);
    }

    /**
     * Flips a stored 0 to 1 and any other value to 0, saves it, then calls bindData. It logs A11
     * when the new type is 0 and A12 otherwise; for example, a stored "1" becomes 0 and logs A11.
     */
    private void toggleListType(BookShelfCard cardView) {
        int type = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingListType", "1")).intValue() == 0 ? 1 : 0;
        QDConfig.getInstance().SetSetting("SettingListType", String.valueOf(type));
        if (cardView != null) {
            cardView.bindData();
        }
        this.activity.logEvent(type == 0 ? this.activity.getString(R.string.qd_A11) : this.activity.getString(R.string.qd_A12), false);
    }

    /**
     * Flipping is allowed when local books exist or the current type is not 0; from 0 with no
     * books it only shows a toast. Example: type 1 with no books flips to 0, saves it, calls reset
     * and logs A22.
     */
    private void toggleDisplayType(BookShelfCard cardView) {
        int type = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingDisplayType", "0")).intValue();
        if (hasLocalBooks() || type != 0) {
            type = type == 0 ? 1 : 0;
            QDConfig.getInstance().SetSetting("SettingDisplayType", String.valueOf(type));
            if (cardView != null) {
                cardView.reset();
            }
            this.activity.logEvent(type == 0 ? this.activity.getString(R.string.qd_A22) : this.activity.getString(R.string.qd_A23), false);
            return;
        }
        QDToast.show(this.activity, this.activity.getString(R.string.zanwu_fenzu), 1, ToastHelper.getToastTag(this.activity));
    }

    /**
     * Same flip as the list type. The log events run the other way: A25 when the new type is 0 and
     * A24 otherwise.
     */
    private void toggleSortType(BookShelfCard cardView) {
        int type = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSortType", "0")).intValue() == 0 ? 1 : 0;
        QDConfig.getInstance().SetSetting("SettingSortType", String.valueOf(type));
        if (cardView != null) {
            cardView.relogin();
        }
        this.activity.logEvent(type == 0 ? this.activity.getString(R.string.qd_A25) : this.activity.getString(R.string.qd_A24), false);
    }

    /**
     * Every download event redraws that book's row. A full reload in mode 1 happens only when a
     * download finishes with no tasks left, or on error -10004.
     */
    private QDBookDownloadCallback downloadCallback = new QDBookDownloadCallback() {
        @Override
        protected void onChapterUpdated(long bookId, int chapterCount) {
            notifyItemChanged(bookId);
        }

        @Override
        protected void onDownloadProgress(long bookId, int percent) {
            notifyItemChanged(bookId);
        }

        @Override
        protected void onDownloadFinished(long bookId) {
            notifyItemChanged(bookId);
            // Waits until the download manager has no tasks, so a batch of downloads reloads the
            // shelf once, at the end.
            if (!QDBookDownloadManager.getInstance().hasTasks() && presenter != null) {
                presenter.refreshShelf(0, 1, false);
            }
        }

        @Override
        protected void onDownloadStarted(long bookId) {
            notifyItemChanged(bookId);
        }

        @Override
        protected void onDownloadError(long bookId, int errCode, String message) {
            // Only -10004 gets a toast and a reload; other error codes leave the row as it was
            // last updated.
            if (errCode == -10004) {
                QDToast.show(activity, message, false, ToastHelper.getToastTag(activity));
                if (presenter != null) {
                    presenter.refreshShelf(0, 1, false);
                }
            }
        }
    };
    /**
     * Shared by both adapters. Data changes and removals reload through the presenter in mode 1.
     * Refresh completion goes through refreshShelf(1), which also resumes popups and reloads the
     * banner.
     */
    private BookShelfItemListener adapterCallback = new BookShelfItemListener() {
        @Override
        public void onBookSelectChanged(long bookId, boolean isChecked) {
        }

        @Override
        public void onDataChanged() {
            if (presenter != null) {
                presenter.refreshShelf(0, 1, false);
            }
        }

        @Override
        public void onBookRemoved(long bookId) {
            if (presenter != null) {
                presenter.refreshShelf(0, 1, false);
            }
        }

        @Override
        public void onRefreshComplete() {
            refreshShelf(1);
        }

        @Override
        public void onGroupCut() {
        }
    };

    /**
     * Clears the current book, then scans in list order and stores the first type-0 item whose
     * book type is exactly "qd". If none matches, the current book stays null. Type-0 items must
     * have a non-null book item, or the type check throws.
     */
    private void updateFirstQidianBook() {
        BookShelfManager.getInstance().setCurrentBook(null);
        if (this.items != null && this.items.size() > 0) {
            for (int i = 0; i < this.items.size(); i++) {
                BookShelfItem bookShelfItem = this.items.get(i);
                if (bookShelfItem != null && bookShelfItem.getItemType() == 0) {
                    ShelfBookItem book;
                    if (bookShelfItem.getBookItem().bookType == null || !"qd".equals(bookShelfItem.getBookItem().bookType)) {
                        book = null;
                    } else {
                        book = bookShelfItem.getBookItem();
                    }
                    if (book != null) {
                        BookShelfManager.getInstance().setCurrentBook(book);
                        Logger.d("book shelf first qidian book info : name = " + book.bookName);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Dismisses both popups, then detaches and drops the presenter, so later sync and download
     * callbacks skip their presenter reloads. Finally it calls attachScrollListener on the
     * material view.
     */
    public void onDestroy() {
        if (this.gridAdapter != null) {
            this.gridAdapter.dismissPopup();
        }
        if (this.listAdapter != null) {
            this.listAdapter.dismissPopup();
        }
        if (this.presenter != null) {
            this.presenter.detachView();
            this.presenter = null;
        }
        if (this.materialView != null) {
            this.materialView.attachScrollListener();
        }
    }

    /**
     * The download callback is registered only when the page becomes visible, but initViews runs
     * on every call. onPause does the matching unregister.
     */
    public void onPageVisible(boolean isVisibleToUser) {
        if (isVisibleToUser && this.downloadCallback != null) {
            this.downloadCallback.register(this.activity);
        }
        if (this.materialView != null) {
            this.materialView.initViews();
        }
    }

    public void onPause() {
        if (this.listAdapter != null) {
            this.listAdapter.pausePopup();
        }
        if (this.gridAdapter != null) {
            this.gridAdapter.pausePopup();
        }
        if (this.downloadCallback != null) {
            this.downloadCallback.unregister(this.activity);
        }
    }

    /**
     * Stops the swipe spinner; nothing in the sync result handler does this itself.
     */
    public void onRefreshStop() {
        if (this.materialView != null) {
            this.materialView.setRefreshing(false);
        }
    }

    /**
     * Unlike notifyItemChanged, this notifies both adapters when both exist, each under the scroll
     * guard.
     */
    public void refreshAdapters() {
        if (this.gridAdapter != null && isListReady()) {
            this.gridAdapter.notifyDataSetChanged();
        }
        if (this.listAdapter != null && isListReady()) {
            this.listAdapter.notifyDataSetChanged();
        }
    }

    public void setEmptyState(int tabIndex) {
        if (this.materialView != null) {
            this.materialView.hideCard();
        }
    }

    /**
     * False when materialView is null, or while it is scrolling and already at its end; true
     * otherwise. Example: flinging in mid-list returns true, while still scrolling onto the last
     * row returns false.
     */
    private boolean isListReady() {
        return this.materialView != null && (this.materialView.isRecyclerViewIdle() || !this.materialView.isRecyclerViewAtEnd());
    }

    /**
     * Sets mode 1 and the pull flag before starting the sync, so the result handler shows toasts
     * and reloads in mode 1. The flag is cleared only when a result arrives.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadMode = 1;
            isPullRefresh = true;
            BookshelfSyncManager.getInstance().startSync(syncCallback);
        }
    };
}
