/*
 * Shows, in a pull-to-refresh list, the signed-in user's own recommended book lists followed by
 * the lists they collected. A refresh that passes the login check first requests the created
 * lists, then chains to the paged collection request unless the first call reports result -2 or
 * error -10000 or -10004; load-more fetches only the next collection page. Both responses update
 * shared fields (the two source lists, paging position, createState, notLoaded), and rebuildList
 * merges them into displayList, which refreshAdapter hands to a lazily created adapter. The
 * overflow menu built in showMenu reads the same fields, so its items and its index-to-action
 * mapping depend on the last loaded state.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.jaltelio.QDReader.component.api.ApiRequests;
import com.jaltelio.QDReader.component.api.ResultListener;
import com.jaltelio.QDReader.component.api.StatusCallback;
import com.jaltelio.QDReader.component.entity.BookLabelInfo;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnRecyclerScrollListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.BookshelfLabels;
import com.jaltelio.QDReader.helper.LoginHelper;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.BookListTipsActivity;
import com.jaltelio.QDReader.ui.activity.CreateRecomBookListActivity;
import com.jaltelio.QDReader.ui.activity.SweepActivity;
import com.jaltelio.QDReader.ui.recombooklist.RecomBookListAdapter;
import com.jaltelio.QDReader.ui.widget.GenderPopupMenu;
import com.jaltelio.QDReader.ui.widget.GenderSelectListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecomMineLayout extends QDRefreshLayout implements OnRecyclerScrollListener {

    private GenderPopupMenu genderMenu;
	/**
	 * Set once a collection page returns fewer than pageSize items or none; rebuildList then
	 * appends a trailing item of type 102.
	 */
	private boolean noMore;
	/**
	 * Next collection page to request, starting at 1 and advanced only after a full page arrives.
	 */
	private int page;
	private int pageSize;
	BaseActivity activity;
	boolean hasMyCreate;
	/**
	 * Read from the enable field of the created-lists data; 1 and 2 switch the adapter to
	 * mine-only mode and put a create entry first in the menu, while 0 and any other value do
	 * neither.
	 */
	int createState;
	String emptyMessage;
	private String emptyCreateHint;
	/**
	 * True until a load succeeds and set back to true on most failures; while true the menu offers
	 * only help, theme and scan.
	 */
	boolean notLoaded;
	/**
	 * myCreateList and collectList hold the two server sources; displayList is the merged list
	 * handed to the adapter and is rebuilt from scratch by rebuildList.
	 */
	private List<BookLabelInfo> myCreateList, collectList, displayList;
	private RecomBookListAdapter adapter;

	public RecomMineLayout(Context context) {
		super(context);
		pageSize = 20;
		page = 1;
		hasMyCreate = false;
		createState = 0;
		myCreateList = new ArrayList<BookLabelInfo>();
		collectList = new ArrayList<BookLabelInfo>();
		displayList = new ArrayList<BookLabelInfo>();
		noMore = false;
		notLoaded = true;
		// The context must be a BaseActivity; any other context throws ClassCastException here.
		activity = (BaseActivity) context;
		setBackgroundColor(getResources().getColor(R.color.white));
		setIsEmpty(false);
		initListeners();
	}

	/**
	 * 设置监听
	 */
	private void initListeners()
	{
		setQDOnScrollListener(this);
		setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{

			@Override
			public void onRefresh()
			{
                if (NetworkUtils.isNetworkAvailable())
				{
					// A pull refresh reloads everything from the first page; without network it
					// shows the message for code -10004 and requests nothing.
					loadMineData(true, true);
				} else
				{
					notLoaded = true;
					setLoadingError(ErrorCode
							.getResultMessage(-10004));
					setLoadMoreComplete(false);
				}
			}
		});
		setOnLoadMoreListener(new OnLoadMoreListener()
		{
			@Override
			public void onLoadMore()
			{
                // Load-more fetches only the next collection page and appends to collectList; the
                // created lists are not requested again.
                loadList(false);
			}
		});
	}

	/**
	 * 加载数据到我的分类
	 */
	public void loadMineData(final boolean isBottom,final  boolean hasCreate){
		// checkLogin returns true only when logged out with both lists empty, and then it has
		// already shown the single empty item, so nothing is requested.
		if (!checkLogin(false, false, ""))
		{
			// isBottom means a full reload, so the list scrolls back to the top before the spinner
			// starts.
			if(isBottom)
				scrollToPosition(0);
			setRefreshing(true);
			ApiRequests.requestMineCreatedBookLists(getContext(),
					new ResultListener() {
						@Override
						public void onSuccess(String url, JSONObject json) {
							if (json != null) {
								int result = json.optInt(
										"Result", -1);
								// Created lists are parsed only on result 0 with a Data field; a
								// null body and other results except -2 still fall through to the
								// collection request.
								if (result == 0
										&& json.has("Data")) {
									notLoaded = false;
									parseMyCreate(json
											.optJSONObject("Data"));
								} else if (result == -2)
								{
									// Result -2 ends the chain: isWild forces checkLogin to show
									// the empty state when both lists are empty, and hasCreate
									// decides whether the server message is toasted.
									setRefreshing(false);
									checkLogin(true,
												hasCreate,
												json.optString("Message"));
									notLoaded = true;
									return;
								}
							}
							loadList(isBottom);
						}

						@Override
						public void onError(String url,
								int statusCode) {
							notLoaded = true;
							// These two codes stop the chain and show the loading error; any other
							// error still loads the collection so that part can appear.
							if ((statusCode == -10000 || statusCode == -10004))
							{
								setRefreshing(false);
								setLoadingError(url);
							} else
								loadList(isBottom);
						}

					});
		}
	}

	/**
	 * 加载服务器数据收藏列表
	 */
	private void loadList(final boolean isBottom) {
		// A full reload resets paging to page 1 and clears the load-more finished state; a page
		// load shows the footer spinner instead.
		if (isBottom) {
			page = 1;
			setLoadMoreComplete(false);
		} else {
			setLoadingMore(true);
		}
		ApiRequests.requestRecomCollect(
				getContext(), page, pageSize,
				new ResultListener() {
					@Override
					public void onSuccess(String url, JSONObject json) {
						if (json != null) {
							int result = json.optInt(
									"Result", -1);
							String message = json.optString(
									"Message", "");
							if (result == 0
									&& json.has("Data")) {
								// byPage is the inverse of isBottom: a full reload replaces
								// collectList, a page load appends to it.
								parseCollect(
										json.optJSONArray("Data"),
										isBottom ? false : true);
								rebuildList();
								notLoaded = false;

							} else {
								// A non-zero result keeps the current list and toasts the server
								// message, or a generic failure string when the message is empty.
								setRefreshing(false);
								notLoaded = true;
								QDToast.show(
										activity,
										StringUtil.isEmpty(message) ? getResources()
												.getString(R.string.failure)
												: message,
										Toast.LENGTH_SHORT);
							}
						} else {
							// A null body only stops the spinner and leaves notLoaded unchanged.
							setRefreshing(false);
						}
					}

					@Override
					public void onError(String url,
							int statusCode) {
						notLoaded = true;
						setRefreshing(false);
						setLoadingError(url);
					}
				});
	}

	/**
	 * 重构显示列表
	 */
	final void rebuildList()
	{
		// displayList holds created lists first, then collected lists, then the 102 trailer when
		// noMore is set; hasMyCreate records whether created lists are present, which showMenu
		// relies on for its item indices.
		if (displayList != null && displayList.size() > 0)
			displayList.clear();
		if (myCreateList != null && myCreateList.size() > 0)
		{
			hasMyCreate = true;
			displayList.addAll(myCreateList);
		} else
		{
			hasMyCreate = false;
		}
		if (collectList != null && collectList.size() > 0)
			displayList.addAll(collectList);
		if (noMore)
			displayList.add(new BookLabelInfo(102));
		boolean noCreate = myCreateList == null || myCreateList.isEmpty();
		boolean noCollect = collectList == null || collectList.isEmpty();
		// With both sources empty, everything including the 102 trailer is replaced by one 103
		// item; for example noMore true and both lists empty gives displayList [103].
		if (noCreate && noCollect)
		{
			if (displayList != null && displayList.size() > 0)
				displayList.clear();
			displayList.add(new BookLabelInfo(103));
		}
		refreshAdapter();
	}

	private void setLoadingMore(boolean isLoadingMore) {
		// Before the first refreshAdapter call there is no adapter, so this does nothing;
		// otherwise it also clears the adapter's finished flag each time.
		if (adapter != null) {
			adapter.setLoadMoreVisible(isLoadingMore);
			adapter.setLoadMoreComplete(false);
		}
	}

	/**
	 * 解析服务器我的创建
	 */
	private void parseMyCreate(JSONObject jData) {
		// The previous created lists are cleared first, so a null Data object leaves the list
		// empty while createState, emptyMessage and emptyCreateHint keep their old values.
		if (myCreateList == null)
		{
			myCreateList = new ArrayList<BookLabelInfo>();
		} else
		{
			myCreateList.clear();
		}
		if (jData == null)
		{
			return;
		}
		// Missing fields default to 0 and empty strings, which means no create entry in the menu
		// and no empty-state texts.
		createState = jData.optInt("enable", 0);
		emptyMessage = jData.optString("des", "");
		emptyCreateHint = jData.optString("url", "");
		JSONArray jArray = jData.optJSONArray("myCreate");
		if (jArray != null && jArray.length() > 0)
		{
			JSONObject jBookList;
			for (int i = 0; i < jArray.length(); i++) {
				jBookList = jArray.optJSONObject(i);
				// Entries that are not objects are skipped; each created list is tagged with type
				// 100.
				if (jBookList != null)
					myCreateList.add(new BookLabelInfo(jBookList, 100));
			}
		}
	}

	/**
	 * 解析服务器返回的我的收藏
	 */
	private void parseCollect(JSONArray jArray, boolean byPage) {
		// A missing or empty page marks the end: on a full reload it also empties collectList,
		// while on a page load existing items stay.
		if (jArray == null || jArray.length() == 0)
		{
			if (!byPage && collectList != null && collectList.size() > 0)
				collectList.clear();
			noMore = true;
			setLoadMoreComplete(true);
		} else
		{
			if (collectList == null)
			{
				collectList = new ArrayList<BookLabelInfo>();
			} else if (!byPage)
			{
				collectList.clear();
			}
			JSONObject jBook;
			for (int i = 0; i < jArray.length(); i++) {
				jBook = jArray.optJSONObject(i);
				// Collected lists are tagged with type 101; entries that are not objects are
				// skipped.
				if (jBook != null)
					collectList.add(new BookLabelInfo(jBook, 101));
			}
			// Paging example with pageSize 20: page 1 returns 20 items, so noMore is false and
			// page becomes 2; page 2 returns 7, so 7 < 20 sets noMore and page stays 2.
			if (jArray.length() < pageSize)
			{
				noMore = true;
				setLoadMoreComplete(true);
			} else
			{
				noMore = false;
				page += 1;
			}
		}
	}

	/**
	 * 登录判断
	 */
	private boolean checkLogin(boolean isWild, boolean isToast, String msg) {
		// Returns true only when the user is logged out, or isWild forces it, and neither list has
		// entries; in that case createState and the empty texts are reset and the single 103 item
		// is shown.
		boolean onlyContent;
		boolean logout = !activity.isLoggedIn();
		boolean emptyCreate = myCreateList == null || myCreateList.isEmpty();
		boolean emptyCollect = collectList == null || collectList.isEmpty();
		Logger.d("Recombooklist_Mine", "Check LogIn : noLogin" + logout
				+ "    noCreation=" + emptyCreate + "    noCollection="
				+ emptyCollect);
		if ((logout || isWild) && emptyCreate && emptyCollect) {
			onlyContent = true;
			createState = 0;
			emptyMessage = "";
			emptyCreateHint = "";
			if (displayList != null && displayList.size() > 0)
				displayList.clear();
			displayList.add(new BookLabelInfo(103));
			refreshAdapter();
		} else {
			onlyContent = false;
		}
		// The toast does not depend on the return value: it shows whenever isToast is set and msg
		// is non-empty.
		if (isToast && !StringUtil.isEmpty(msg)) {
			QDToast.show(activity, msg,
					Toast.LENGTH_SHORT);
		}
		return onlyContent;
	}

	/**
	 * 刷新adapter
	 */
	private void refreshAdapter() {
		// The adapter is created on the first call and bound before setAdapter, so its first
		// layout already has the items and flags.
		if (adapter == null) {
			adapter = new RecomBookListAdapter(getContext());
			bindAdapter();
			setAdapter(adapter);
		} else {
			bindAdapter();
			adapter.refresh();
		}
		// Every path through here ends the refresh spinner.
		setRefreshing(false);
	}

	/**
	 * 绑定数据到adapter
	 */
	private void bindAdapter() {
		// Only 1 and 2 switch on mine-only mode, and the notice shows just for 1.
		if (createState == 1 || createState == 2) {
			adapter.setMineOnly(true);
			adapter.setShowNotice(createState == 1);
		} else {
			adapter.setMineOnly(false);
			adapter.setShowNotice(false);
		}
		adapter.setEmptyMessage(emptyMessage);
		adapter.setEmptyCreateHint(emptyCreateHint);
		adapter.setItems(displayList);
	}

	/**
	 * 监听recycle回调
	 */
	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int state) {
		// The touch listener is replaced on each state change. Returning isRefreshing() consumes
		// touches while loading.
		recyclerView
				.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View view,
							MotionEvent event) {
						return isRefreshing();
					}
				});
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx,
			int dy) {
	}

	//获取+图标
	public int getCreateIcon(int createState){
		// The parameter shadows the field; only 1 selects the create-enabled icon, so 2 gets the
		// other one.
		return createState==1 ? R.drawable.icon_can_create_recom_book_list : R.drawable.icon_uncan_create_recom_book_list;
	}

	/**
	 * 弹出窗选择
	 */
	/**
	 * The shelf pager is being swiped (pos is the page scrolled): an open menu is closed, as
	 * BookShelfView hides its card.
	 */
	public void setEmptyState(int pos) {
		if (genderMenu != null) {
			genderMenu.dismiss();
		}
	}

	/**
	 * The popup is reused: later calls clear the previous items and rebuild them from the current
	 * state.
	 */
	public void showMenu(final View rootView) {
		if (genderMenu == null)
			genderMenu = new GenderPopupMenu(activity);
		else
			genderMenu.clearItems();
		// Items are added in a fixed order and the listener below maps the selected index back by
		// that same order, so any change here must be mirrored there.
		if (notLoaded) {
			genderMenu.addItem(activity.getString(R.string.recombooklist_declare_text), R.drawable.v686_icon_article_about);
			genderMenu.addItem(BookshelfLabels.getDayNightLabel(activity), genderMenu.getDayNightIcon());
			genderMenu.addItem(activity.getString(R.string.saoyisao), R.drawable.pop_icon_erweima);
		} else {
			// Example for createState 0 with created lists: 0 tips (flowers_detail label), 1 help,
			// 2 theme, 3 scan; without created lists the tips item is absent and the rest shift
			// down by one.
			if (createState == 0) {
				if (hasMyCreate) {
					genderMenu.addItem(getContext()
							.getString(R.string.flowers_detail),
							R.drawable.icon_flowers_detail);
					genderMenu.addItem(getContext().getString(
							R.string.recombooklist_declare_text),
							R.drawable.v686_icon_article_about);
					genderMenu.addItem(
							BookshelfLabels.getDayNightLabel(getContext()),
							genderMenu.getDayNightIcon());
					genderMenu.addItem(getContext().getString(R.string.saoyisao),
							R.drawable.pop_icon_erweima);
				} else {
					genderMenu.addItem(getContext().getString(
							R.string.recombooklist_declare_text),
							R.drawable.v686_icon_article_about);
					genderMenu.addItem(
							BookshelfLabels.getDayNightLabel(getContext()),
							genderMenu.getDayNightIcon());
					genderMenu.addItem(getContext().getString(R.string.saoyisao),
							R.drawable.pop_icon_erweima);
				}
			} else if (createState == 1 || createState == 2) {
				if (createState == 2) {
					genderMenu.setItemTextColor(0, "#cccccc");
				}
				genderMenu.addItem(getContext().getString(
						R.string.recombooklist_create_text),
						getCreateIcon(createState));
				if (hasMyCreate) {
					genderMenu.addItem(getContext()
							.getString(R.string.flowers_detail),
							R.drawable.icon_flowers_detail);
					genderMenu.addItem(getContext().getString(
							R.string.recombooklist_declare_text),
							R.drawable.v686_icon_article_about);
					genderMenu.addItem(
							BookshelfLabels.getDayNightLabel(getContext()),
							genderMenu.getDayNightIcon());
					genderMenu.addItem(getContext().getString(R.string.saoyisao),
							R.drawable.pop_icon_erweima);
				} else {
					genderMenu.addItem(getContext().getString(
							R.string.recombooklist_declare_text),
							R.drawable.v686_icon_article_about);
					genderMenu.addItem(
							BookshelfLabels.getDayNightLabel(getContext()),
							genderMenu.getDayNightIcon());
					genderMenu.addItem(getContext().getString(R.string.saoyisao),
							R.drawable.pop_icon_erweima);
				}
			}
		}
		genderMenu.setListener(new GenderSelectListener() {
			@Override
			public void onSelected(int gender) {
				// The listener reads notLoaded, createState and hasMyCreate at selection time, so
				// they must still match the values the items were built from.
				if (notLoaded) {
					if (gender == 0) {
						openHelp();
					} else if (gender == 1) {
						switchTheme();
					} else if (gender == 2) {
						openScan();
					}
					return;
				}
				if (createState == 0) {
					if (hasMyCreate) {
						if (gender == 0) {
							openTips();
						} else if (gender == 1) {
							openHelp();
						} else if (gender == 2) {
							switchTheme();
						} else if (gender == 3) {
							openScan();
						}
					} else {
						if (gender == 0) {
							openHelp();
						} else if (gender == 1) {
							switchTheme();
						} else if (gender == 2) {
							openScan();
						}
					}
				} else if (createState == 1 || createState == 2) {
					// Index 0 under 1 or 2 is the create entry: state 2 only toasts emptyMessage
					// when present, while state 1 opens the create screen after
					// LoginHelper.checkSafePhone reports success.
					if (gender == 0) {
						if (createState == 2) {
							if (!TextUtils.isEmpty(emptyMessage)) {
								QDToast.show(activity, emptyMessage,
										Toast.LENGTH_LONG);
							}
						} else {
							LoginHelper.checkSafePhone(activity, new StatusCallback() {
								@Override
								public void onResult(boolean loginSuccess,
										JSONObject result) {
									if (loginSuccess) {
										openCreateBookList();
									}
								}
							});
						}
					} else {
						if (hasMyCreate) {
							if (gender == 1) {
								openTips();
							} else if (gender == 2) {
								openHelp();
							} else if (gender == 3) {
								switchTheme();
							} else if (gender == 4) {
								openScan();
							}
						} else {
							if (gender == 1) {
								openHelp();
							} else if (gender == 2) {
								switchTheme();
							} else if (gender == 3) {
								openScan();
							}
						}
					}
				}
			}
		});
		genderMenu.show(rootView, false);
	}

	final void switchTheme()
	{
		activity.toggleNightMode();
		// The event is chosen after toggling, so it reflects the new nightMode value.
		activity.logEvent(activity.nightMode == 1 ? activity.getString(R.string.qd_A13) : activity.getString(R.string.qd_A14), false);
	}

	/**
	 * 推荐榜扫码点击
	 */
	public void openScan() {
		Intent intent = new Intent();
		intent.setClass(activity, SweepActivity.class);
		activity.startActivity(intent);
		activity.logEvent(activity.getString(R.string.qd_A16), false);
	}

	/**
	 * 打开书单说明页
	 */
	public void openHelp() {
		String url = CloudConfig.getInstance().getBookListHelpUrl();
		// An empty help URL from the cloud config makes this do nothing.
		if (!TextUtils.isEmpty(url))
			activity.openBrowser(url);
	}

	/**
	 * 创建推荐书单
	 */
	final void openCreateBookList() {
		Intent intent = new Intent();
		intent.putExtra("recomBookListType", 0);
		intent.setClass(activity, CreateRecomBookListActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 书单小贴士
	 */
	public void openTips() {
		Intent intent = new Intent();
		intent.setClass(activity, BookListTipsActivity.class);
		activity.startActivity(intent);
		StatsReporter.track("qd_A72", false);
	}

}
