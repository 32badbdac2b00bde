/*
 * Builds a two-pane filter popup from the "Filters" array in the popup's data. A worker thread
 * turns each filter into a ReadGroupInfo holding ReadGroupItem options and ReadGroupSubItem
 * children, then posts a message to the handler, which marks the data as loaded. Whichever of that
 * load and createView finishes second calls refreshViews, so the order of the two does not matter.
 * The left list shows the groups through FilterCategoryAdapter, and picking a group shows its
 * options in the expandable right list through FilterAdapter, whose fields hold the chosen values
 * that getFilterCondition turns into a query string.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.component.entity.ReadGroupInfo;
import com.jaltelio.QDReader.component.entity.ReadGroupItem;
import com.jaltelio.QDReader.component.entity.ReadGroupSubItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.ui.adapter.FilterAdapter;
import com.jaltelio.QDReader.ui.adapter.FilterCategoryAdapter;
import com.jaltelio.QDReader.ui.chapterlist.ChapterViewHolder;
import com.jaltelio.QDReader.ui.chapterlist.GroupViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类筛选面板
 */
public class SearchFilterPanel extends BaseDialogPopup implements View.OnClickListener {
	private ListView categoryList;
	private ExpandableListView contentList;
	private RelativeLayout containerLayout;
	private TextView sureView, resetView;

	FilterCategoryAdapter categoryAdapter;
	FilterAdapter contentAdapter;

	/**
	 * 分类筛选面板的数据
	 */
	List<ReadGroupInfo> filterGroups = new ArrayList<ReadGroupInfo>();
	/**
	 * 数据是否加载完成
	 */	
	boolean dataLoaded = false;
	/**
	 * 分类列表当前选中的分类
	 */
	int selectedIndex = 0;

	/**
	 * 视图是否已创建
	 */
	boolean viewCreated = false;

	/**
	 * Receives the result from refresh's worker thread on the looper of the thread that built the
	 * panel. An arg1 of 0 means at least one group was parsed; the views are filled now only if
	 * createView has already run, and otherwise createView does it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (msg.arg1 == 0) {
					dataLoaded = true;
					if (viewCreated) {
						refreshViews();
					}
				} else {
					dataLoaded = false;
				}
			}
		}
	};

	public SearchFilterPanel(Context context) {
		super(context);
	}

	@Override
	protected void refresh() {
		// 如果过滤条件还没有读取
		if (!dataLoaded) {
			// 开线程读取
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						JSONArray arrFilters;
						if (data != null) {
							// 读取检索的过滤项目的数据
							arrFilters = data.optJSONArray("Filters");

							// Clearing first makes a new parse replace, not append to, the groups
							// from an earlier one.
							if (filterGroups.size() > 0) {
								filterGroups.clear();
							}

							// 没有过滤项目时直接结束，不发送消息
							if (arrFilters == null
									|| (arrFilters != null && 0 == arrFilters.length())) {
								// Because no message is sent, dataLoaded stays false and the next
								// refresh call parses again.
								return;
							}
								for (int i = 0; i < arrFilters.length(); i++) {
									JSONObject obj = arrFilters
											.optJSONObject(i);
									ReadGroupInfo group = new ReadGroupInfo();
									group.title = obj.optString("Title");
									group.subTitle = obj.optString("Name");
									group.itemCount = obj.optInt("SelectType");

									// Filters named "update" or "site" are dropped. "channel" is
									// the only group that starts expanded, and selectCategory
									// overrides this flag once a category is clicked.
									if (!("update"
											.equals(group.subTitle) || "site"
											.equals(group.subTitle))) {
										if ("channel"
												.equals(group.subTitle)) {
											group.expanded = true;
										} else {
											group.expanded = false;
										}

										List<ReadGroupItem> items = parseFilterOptions(
												obj.optJSONArray("Groups"),
												group.subTitle);
										group.items = items;
										filterGroups.add(group);
									}
								}
						}
					} catch (Exception e) {
						Logger.exception(e);
					}

					// 返回成功或失败
					Message msg = new Message();
					msg.what = 0;
					// The result reflects whatever filterGroups holds now: if data was null
					// nothing was cleared, so groups from an earlier parse still count as success.
					if (filterGroups != null && filterGroups.size() > 0) {
						msg.arg1 = 0;
					} else {
						msg.arg1 = -1;
					}
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	/**
	 * 解析JSON数据，用于检索筛选面板
	 */
	final List<ReadGroupItem> parseFilterOptions(JSONArray arrData, String url) {
		// Each entry becomes one option. url is the owning filter's Name and is copied into every
		// option and child, and the click handlers test it by substring to tell which filter a
		// value belongs to.
		List<ReadGroupItem> options = new ArrayList<ReadGroupItem>();
		if (arrData != null) {
			for (int i = 0; i < arrData.length(); i++) {
				JSONObject obj = arrData.optJSONObject(i);

				ReadGroupItem item = new ReadGroupItem();
				item.actionUrl = url;
				// sortOrder 1 marks an option with its own children; the group click handler
				// toggles only options with sortOrder 0.
				if (obj.has("Childs")) {
					item.sortOrder = 1;
					item.subItems = parseFilterChildren(obj.optJSONArray("Childs"), url);
				} else {
					item.sortOrder = 0;
					item.subItems = parseFilterChildren(null, url);
				}

				item.iconUrl = obj.optString("Name");
				item.name = obj.optString("Value");
				int freeType = obj.optInt("FreeType");

				// In the channel filter only FreeType 0, 1 and 3 survive. optInt yields 0 for a
				// missing key, so an entry without FreeType is kept and then gets type -1 below.
				if ("channel".equals(url)) {
					// 频道分组只保留这几种免费类型
					if(freeType != 1
							&& freeType != 0
							&& freeType != 3){
						continue;
					}
				}
				if (obj.has("FreeType")) {
					item.type = obj.optInt("FreeType");
				} else {
					item.type = -1;
				}
				item.selected = false;
				options.add(item);
			}

			// Read once, outside the comparator, so every comparison in this sort sees the same
			// setting.
			final String settingId = QDConfig
					.getInstance()
					.GetSetting(
							"SettingSiteTypeId",
							"0");
			
			// 对分类进行排序
			Collections.sort(options, new Comparator<ReadGroupItem>() {
				@Override
				public int compare(ReadGroupItem lhs, ReadGroupItem rhs) {
					return compareOptions(lhs, rhs);
				}

				// Equal types give 0, and Collections.sort is stable, so they keep their JSON
				// order. With setting "0" and the larger type below 3, the larger type sorts
				// first; otherwise the larger type sorts last. Example with setting "0" and types
				// 0, 1 and 3: compare(1, 0) falls through to -1 so 1 precedes 0, and compare(3, 1)
				// returns 1 so 3 goes last, giving 1, 0, 3; any other setting gives 0, 1, 3.
				public int compareOptions(ReadGroupItem option1,
						ReadGroupItem option2) {
					if (option1 == null && option2 == null) {
						return 0;
					}
					if (option1 != null && option2 != null) {
						if (option1.type > option2.type) {
							if (option1.type >= 3) {
								return 1;
							}
							if (!settingId.equals("0")) {
								return 1;
							}
						} else if (option1.type < option2.type) {
							if (option2.type >= 3) {
								return -1;
							}
							if (!settingId.equals("0")) {
								return -1;
							}
							return 1;
						} else {
							return 0;
						}
					} else if (option1 != null) {
						return 1;
					}
					return -1;
				}
			});
		}

		return options;
	}

	private List<ReadGroupSubItem> parseFilterChildren(JSONArray arrData,
			String url) {
		// Returns an empty list, not null, when arrData is null, which is how childless options
		// get their subItems.
		List<ReadGroupSubItem> children = new ArrayList<ReadGroupSubItem>();
		if (arrData != null) {
			for (int i = 0; i < arrData.length(); i++) {
				JSONObject obj = arrData.optJSONObject(i);
				ReadGroupSubItem item = new ReadGroupSubItem();
				item.checked = false;
				item.title = obj.optString("Name");
				item.value = obj.optString("Value");
				item.link = url;

				children.add(item);
			}
		}

		return children;
	}

	/**
	 * 获取读取检索结果的检索条件。
	 * 
	 * @return 通过拼接而成的条件，用于读取检索结果
	 */
	public String getFilterCondition() {
		// Stays empty until showContentOf has created contentAdapter, that is, until a category
		// with options has been shown.
		String result = "";
		if (contentAdapter != null) {
			result = contentAdapter.buildQuery();
		}
		Logger.d("搜索筛选的条件是：" + result);
		return result;
	}

	/**
	 * 创建一个视图对象
	 * 
	 * @return 视图对象
	 */
	@Override
	protected View createView() {
		View rootView = inflater.inflate(R.layout.search_result_filter_view,
				null);
		containerLayout = (RelativeLayout) rootView
				.findViewById(R.id.containerLayout);
		ViewGroup.LayoutParams lp = containerLayout.getLayoutParams();
		// Fixes the panel at five eighths of the screen height, e.g. 1920 px gives 1200 px.
		lp.height = activity.getResources().getDisplayMetrics().heightPixels * 5 / 8;
		containerLayout.setLayoutParams(lp);
		sureView = (TextView) rootView.findViewById(R.id.sure);
		resetView = (TextView) rootView.findViewById(R.id.reset);
		categoryList = (ListView) rootView
				.findViewById(R.id.search_result_filter_category_list);
		contentList = (ExpandableListView) rootView
				.findViewById(R.id.search_result_filter_content_list);
		contentList.setGroupIndicator(null);

		// Set before the dataLoaded check so that a load finishing after this point fills the
		// views through the handler.
		viewCreated = true;

		// 如果过滤条件已经加载完成，那么填入数据。
		if (dataLoaded) {
			refreshViews();
		}

		sureView.setOnClickListener(this);
		resetView.setOnClickListener(this);
		return rootView;
	}

	/**
	 * 刷新视图
	 */
	@Override
	protected void updateView() {
		refreshViews();
	}

	/**
	 * Does nothing until the filters are loaded. A set dismissible flag clears the adapter's
	 * earlier choices once and is then reset, so later refreshes keep the choices. The content of
	 * the remembered category is shown again.
	 */
	final void refreshViews() {
		if (dataLoaded) {
			if (dismissible) {
				// 清除上次设置的值。
				dismissible = false;
				if (contentAdapter != null) {
					contentAdapter.reset();
				}
			}
			updateCategoryAdapter();
			if (filterGroups.size() > 0) {
				// 为当前选中的分类填入内容
				showContentOf(filterGroups.get(selectedIndex));
			}

			// 分类之间单击事件
			categoryList.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// selectCategory marks only this category as expanded, and storing position
					// lets the next refreshViews reopen the same category.
					selectCategory(position);

					selectedIndex = position;

					ReadGroupInfo category = null;
					if (categoryAdapter != null) {
						category = categoryAdapter
								.getCategory(position);
					}

					if (category != null) {
						showContentOf(category);
					}
				}
			});
		}
	}

	/**
	 * 显示选中的分类
	 * 
	 * @param index
	 *            选中分类的位置
	 */
	private void selectCategory(int index) {
		// One category ends up expanded when index is in range; an out-of-range index collapses
		// them all.
		for (int i = 0; i < filterGroups.size(); i++) {
			ReadGroupInfo category = filterGroups.get(i);
			if (i == index) {
				category.expanded = true;
			} else {
				category.expanded = false;
			}
		}

		if (categoryAdapter != null) {
			categoryAdapter.setCategories(filterGroups);
			categoryAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Creates and attaches the adapter on first use only; later calls hand it the current list and
	 * notify it.
	 */
	private void updateCategoryAdapter() {
		if (categoryAdapter == null) {
			categoryAdapter = new FilterCategoryAdapter(activity);
			categoryAdapter.setCategories(filterGroups);
			categoryList.setAdapter(categoryAdapter);
			categoryAdapter.notifyDataSetChanged();
		} else {
			categoryAdapter.setCategories(filterGroups);
			categoryAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 将分类的内容显示在内容列表中
	 * 
	 * @param info
	 *            分类的数据
	 */
	private void showContentOf(ReadGroupInfo info) {
		if (info != null) {
			List<ReadGroupItem> categories = info.items;
			// A category with no options leaves the content list showing whatever it showed
			// before, with its old listeners.
			if (categories != null && categories.size() != 0) {
					if (contentAdapter == null) {
						contentAdapter = new FilterAdapter(activity);
						contentAdapter.setGroups(categories);
						contentList.setAdapter(contentAdapter);
						contentAdapter.notifyDataSetChanged();
					} else {
						contentAdapter.setGroups(categories);
						contentAdapter.notifyDataSetChanged();
					}

					// group click listener
					contentList.setOnGroupClickListener(new OnGroupClickListener() {
						@Override
						public boolean onGroupClick(
								ExpandableListView parent, View v,
								int groupPosition, long id) {
							// Only childless options (sortOrder 0) are handled here. size, action
							// and vipBoutiqueSignstatus each hold one value, picked by a substring
							// of the option's actionUrl, and clicking the stored value again
							// clears it. Returning true keeps the list from expanding the group,
							// while false lets options with children expand.
							boolean handled = false;
							ReadGroupItem group = contentAdapter
									.getGroupItem(groupPosition);
							GroupViewHolder holder = (GroupViewHolder) v
									.getTag();
							if (group.sortOrder == 0
									&& holder != null && group != null) {

									if (group.actionUrl.contains("size")
											&& contentAdapter.size.equals(group.name)) {
										contentAdapter.size = "";
										holder.groupCheckBox
												.setCheck(false);
									}else if(group.actionUrl.contains("size")
											&& !contentAdapter.size.equals(group.name)){
										contentAdapter.size = group.name;
										holder.groupCheckBox
										.setCheck(true);
									}

									if (group.actionUrl.contains("action")
											&& contentAdapter.action.equals(group.name)) {
										contentAdapter.action = "";
										holder.groupCheckBox
										.setCheck(false);
									}else if(group.actionUrl.contains("action")
											&& !contentAdapter.action.equals(group.name)){
										contentAdapter.action = group.name;
										holder.groupCheckBox
										.setCheck(true);
									}
									
									if (group.actionUrl
											.contains("vipBoutiqueSignstatus")
											&& contentAdapter.vipSignStatus.equals(group.name)) {
										contentAdapter.vipSignStatus = "";
										holder.groupCheckBox
											.setCheck(false);
									}else if(group.actionUrl
											.contains("vipBoutiqueSignstatus")
											&& !contentAdapter.vipSignStatus.equals(group.name)){
										contentAdapter.vipSignStatus = group.name;
										holder.groupCheckBox
										.setCheck(true);
									}

									contentAdapter.notifyDataSetChanged();
									handled = true;
							}
							return handled;
						}
					});

					// child click listener
					contentList.setOnChildClickListener(new OnChildClickListener() {
						@Override
						public boolean onChildClick(ExpandableListView parent,
								View v, int groupPosition, int childPosition,
								long id) {
							// A child under a filter whose link contains "channel" toggles its
							// value in channelIds, so several channels can be chosen at once.
							// Returning false leaves the list's own child-click handling in place.
							ReadGroupSubItem item = contentAdapter
									.getChildItem(groupPosition, childPosition);
							ChapterViewHolder holder = (ChapterViewHolder) v
									.getTag();
							if (holder != null && item != null) {

								if (item.link.contains("channel")
										&& contentAdapter.channelIds
												.contains(item.value)) {
									contentAdapter.channelIds
											.remove(item.value);
									holder.chapterSelect.setCheck(false);
								}else if(item.link.contains("channel")
									&& !contentAdapter.channelIds
											.contains(item.value)){
									contentAdapter.channelIds
											.add(item.value);
									holder.chapterSelect.setCheck(true);
								}
								contentAdapter.notifyDataSetChanged();

							}
							return false;
						}
					});
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sure) {
			// dismiss runs before listener.onDismiss, so the listener is notified after the popup
			// has been hidden.
			dismiss();
			
			if(listener != null) {
				listener.onDismiss();
			}
		} else if (v.getId() == R.id.reset) {
			// Reset restores the category adapter's channel selection, clears the content
			// adapter's choices and redraws with the first category's options.
			if(categoryAdapter != null) {
				categoryAdapter.selectChannels();
			}
			if(contentAdapter != null) {
				contentAdapter.reset();
			}
			updateCategoryAdapter();
			if (filterGroups.size() > 0) {
				// 为第一个分类填入内容
				showContentOf(filterGroups.get(0));
			}
		}
	}
}
