package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.MenuEntry;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.format.PinyinUtil;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.imageloader.ImageLoader;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.helper.ColorManager;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;
import com.jaltelio.QDReader.ui.recombooklist.SquareEntryHolder;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adapter for the discover menu. It has one fixed header (the square entry) and no footer, and its
 * content rows come from loadData. A row shows a red dot when the entry's pointVersion is higher
 * than the version stored under "Find_" plus its key.
 */
public class FindAdapter extends HeaderFooterAdapter {
    List<MenuEntry> items;
    MainGroupActivity activity;
    FindViewHolder holder;

    public FindAdapter(Context context) {
        super(context);
        activity = (MainGroupActivity) context;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * One listener is shared by all rows and finds the clicked entry through the view's tag.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the dot at once, before the read state is saved below.
            v.findViewById(R.id.point).setVisibility(View.GONE);
            MenuEntry entry = (MenuEntry) v.getTag();
            // 游戏入口在开关开启时改为在浏览器中打开 H5 地址
            if ("Game".equalsIgnoreCase(entry.key) && AppConfig.getInstance().isDebugMode()) {
                String url = null;
                String codeUrl = null;
                String debugUrl = Urls.getH5GameDebugUrl();
                try {
                    // The debug address is percent-encoded because it is passed inside the Url
                    // query parameter of the browser deep link. If encoding fails, the entry's own
                    // actionUrl is opened instead.
                    codeUrl = URLEncoder.encode(debugUrl, "UTF-8");
                } catch (Exception e) {
                	Logger.exception(e);
                }
                if (codeUrl != null) {
                    url = String.format("QDReader://com.jaltelio.QDReader.BrowserActivity?Url=%1$s&B.isShowTop=false", codeUrl);
                }
                if (url != null) {
                    activity.openUri(url, entry.name);
                } else {
                    activity.openUri(entry.actionUrl, entry.name);
                }
            } else {
                activity.openUri(entry.actionUrl, entry.name);
            }
            // The entry must be marked read before the overall dot is recomputed, or the activity
            // would still see it as unread.
            markRead(entry);
            updateRedDot(items);
            activity.logEvent("qd_C_" + PinyinUtil.toPinyinCompat(entry.name), false);
            if ("Game".equalsIgnoreCase(entry.key)) {
                // Stores the time of the last Game tap as a setting.
                QDConfig.getInstance().SetSetting("SettingLocalLabelPotentialGameUser", String.valueOf(System.currentTimeMillis()));
                StatsReporter.track("qd_C_huodongzhongxin_lightoff", false, new ParamEntry(20161022, entry.actionUrl));
            } else if ("Ploy".equalsIgnoreCase(entry.key)) {
                StatsReporter.track("qd_C141", false);
            } else if ("Column".equalsIgnoreCase(entry.key)) {
                StatsReporter.track("qd_C176", false);
            } else if ("FinishBook".equalsIgnoreCase(entry.key)) {
                StatsReporter.track("qd_C_wanben", false);
            }
        }
    };

    /**
     * Rebuilds the list from scratch. The section whose Name matches the zhangyishucai string is
     * not listed; only its ActionUrl is handed to ColorManager. entry.position keeps the JSON
     * index, so it skips the index of that section. A JSON error while reading sections leaves
     * items empty, and updateRedDot then does nothing.
     */
    public void loadData(JSONArray json) {
        items = new ArrayList<>();
        List<MenuEntry> tempList = new ArrayList<>();
        try {
            int length = (int) json.length();
            for (int i = 0; i < length; i++) {
                JSONObject section = json.getJSONObject(i);
                if(section.optString("Name").equals(activity.getString(R.string.zhangyishucai))){
                    ColorManager.getInstance().setToken(section.optString("ActionUrl"));
                }else{
                    MenuEntry entry = new MenuEntry(section);
                    entry.position = i;
                    tempList.add(entry);
                }
            }

            // The last entry hides its underline and shows the bottom divider. An entry followed
            // by one that starts a new group (newGroupFlag 1) also hides its underline. For
            // example, flags 0, 1, 0 hide the underlines of entries 0 and 2, and only entry 2
            // shows the divider.
            for (int i = 0; i < tempList.size(); i++) {
                MenuEntry entry = tempList.get(i);
                if (i == tempList.size() - 1) {
                    entry.visible = false;
                    entry.showDivider = true;
                }
                if (i < tempList.size() - 1 && tempList.get(i + 1).newGroupFlag == 1)
                    entry.visible = false;
                items.add(entry);
            }
        } catch (Exception e) {
        	Logger.exception(e);
        }
        updateRedDot(items);
    }

    @Override
    protected int getHeaderItemCount() {
        return 1;
    }

    @Override
    protected int getFooterItemCount() {
        return 0;
    }

    @Override
    protected int getContentItemCount() {
        // items starts null, so loadData must run before the list asks for its count.
        return items.size();
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int headerViewType) {
        View view = inflater.inflate(R.layout.recom_book_list_enter, parent, false);
        return new SquareEntryHolder(view, activity);
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int footerViewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int contentViewType) {
        View view = inflater.inflate(R.layout.find_list_item, parent, false);
        FindViewHolder holder = new FindViewHolder(view);
        holder.findLayout.setOnClickListener(clickListener);
        return holder;
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int headViewPositon) {
    }

    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder viewHolder, int footerViewPosition) {
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder viewHolder, int contentViewPosition) {
        holder = (FindViewHolder) viewHolder;
        MenuEntry entry = items.get(contentViewPosition);

        if (entry == null)
            return;
        holder.getItemView().setTag(entry);
        // A newGroupFlag other than 0 or 1 leaves the group layout as the recycled view had it.
        if (entry.newGroupFlag == 1)
            holder.layout.setVisibility(View.VISIBLE);
        else if (entry.newGroupFlag == 0)
            holder.layout.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(entry.icon)) {
            holder.icon.setVisibility(View.VISIBLE);
            GlideLoaderUtil.loadImage(holder.icon, entry.icon);
        } else
            holder.icon.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(entry.name)) {
            holder.name.setVisibility(View.VISIBLE);
            holder.name.setText(entry.name);
        } else
            holder.name.setVisibility(View.GONE);

        if (!StringUtil.isEmpty(entry.subTitle)) {
            // Only the "Ploy" entry shows its subtitle in the red text view.
            if (!StringUtil.isEmpty(entry.key) && "Ploy".equals(entry.key)) {
                holder.subRedTitle.setVisibility(View.VISIBLE);
                holder.subRedTitle.setText(entry.subTitle);
                holder.subTitle.setVisibility(View.GONE);
            } else {
                holder.subTitle.setVisibility(View.VISIBLE);
                holder.subTitle.setText(entry.subTitle);
                holder.subRedTitle.setVisibility(View.GONE);
            }
        } else {
            holder.subTitle.setVisibility(View.GONE);
            holder.subRedTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(entry.subIcon)) {
            holder.subIcon.setVisibility(View.VISIBLE);
            ImageLoader.display(holder.subIcon, entry.subIcon);
        } else
            holder.subIcon.setVisibility(View.GONE);
        // The Game "lighton" event is sent on every bind while the entry is unread, so scrolling
        // can send it again.
        if (isUnread(entry)) {
            holder.pointView.setVisibility(View.VISIBLE);
            if ("Game".equalsIgnoreCase(entry.key))
                StatsReporter.track("qd_C_huodongzhongxin_lighton", false, new ParamEntry(20161022, entry.actionUrl));
        } else
            holder.pointView.setVisibility(View.GONE);
        if (entry.visible)
            holder.underLine.setVisibility(View.VISIBLE);
        else
            holder.underLine.setVisibility(View.GONE);
        if (entry.showDivider)
            holder.bottomView.setVisibility(View.VISIBLE);
        else
            holder.bottomView.setVisibility(View.GONE);
    }

    /**
     * Unread when the entry's pointVersion exceeds the stored value, which defaults to 0. For
     * example, pointVersion 3 with stored "2" is unread. A stored value that is not an integer
     * makes parseInt throw.
     */
    public boolean isUnread(MenuEntry entry) {
        return entry.pointVersion > Integer.parseInt(QDConfig.getInstance().GetSetting("Find_" + entry.key, "0"));
    }

    /**
     * Writes whenever the versions differ, so a lower pointVersion also overwrites the stored one.
     */
    public void markRead(MenuEntry entry) {
        if (entry.pointVersion != Integer.parseInt(QDConfig.getInstance().GetSetting("Find_" + entry.key, "0")))
            QDConfig.getInstance().SetSetting("Find_" + entry.key, String.valueOf(entry.pointVersion));
    }

    /**
     * Tells the activity whether any entry is unread. A null or empty list sends nothing, so the
     * activity keeps its previous state.
     */
    public void updateRedDot(List<MenuEntry> entries) {
        if (entries != null && entries.size() > 0) {
            boolean isUnReadDot = false;
            for (int i = 0; i < entries.size(); i++) {
                if (isUnread(entries.get(i)))
                    isUnReadDot = true;
            }
            activity.setFindDotVisible(isUnReadDot);
        }
    }
}
