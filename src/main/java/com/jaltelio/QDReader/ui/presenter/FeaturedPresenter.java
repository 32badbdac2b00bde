/*
 * Builds the free-zone category page from two JSON requests made in sequence, flattening both into
 * one list of BookDetail rows whose status number tells the view what kind of block each row is.
 * loadCategoryBooks first runs loadFeatured, whose parser emits rows for the SecKill (1),
 * LimitFree (2), FreeClassics (3 when titled) and FreeRead (4) sections plus a bare channel row
 * (6). It then runs loadRecommendGroups, whose parser emits one cover-list row (7) and one row per
 * group item (5). Both batches collect in one shared list that sortFeatured reorders before the
 * view shows it.
 */
package com.jaltelio.QDReader.ui.presenter;

import android.content.Context;

import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.BookDetail;
import com.jaltelio.QDReader.component.entity.BookStoreItem;
import com.jaltelio.QDReader.component.entity.LabelValue;
import com.jaltelio.QDReader.component.entity.VolumeChapters;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.ui.view2.CategoryPresenter;
import com.jaltelio.QDReader.ui.view2.CategoryView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeaturedPresenter extends BasePresenter<CategoryView> implements CategoryPresenter {

    /**
     * Only its toString() is used, as the first argument to each HTTP get call in this class.
     */
    private Context context;

    public FeaturedPresenter(Context context, CategoryView view) {
        this.context = context;
        attachView(view);
    }

    /**
     * Requests the free-zone list for categoryId and reports through callback. onSuccess gets the
     * parsed rows when Result is 0, and onError gets the response for any other Result or a failed
     * request. When getJson() returns null, neither method is called, so a caller waiting on the
     * callback hears nothing. A null callback is accepted and simply drops the outcome.
     */
    public void loadFeatured(int categoryId, BookDetailListCallback callback) {
        new HttpClientBuilder().setCookieEnabled(false).setDebug(false).build()
                .get(context.toString(), Urls.getFreeZoneListUrl(categoryId), new HttpCallback() {
            @Override
            public void onSuccess(QDHttpResp response) {
                JSONObject jsonObject = response.getJson();
                if (jsonObject != null) {
                    // A missing Result key reads as -1, so it counts as an error rather than
                    // success.
                    int resultCode = jsonObject.optInt("Result", -1);
                    if (resultCode == 0) {
                        // When Data is absent jsonData is null; parseFeatured's first access then
                        // throws inside its try, so the callback receives an empty list.
                        JSONObject jsonData = jsonObject.optJSONObject("Data");
                        if (callback != null) {
                            callback.onSuccess(parseFeatured(jsonData));
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(response);
                        }
                    }
                }
            }

            @Override
            public void onFailure(QDHttpResp response) {
                if (callback != null) {
                    callback.onError(response);
                }
            }
        });
    }

    /**
     * Converts the Data object into featured rows in a fixed order: SecKill, LimitFree,
     * FreeClassics, FreeRead, then the channel row. SecKill, LimitFree and FreeRead need a
     * non-empty item array, while FreeClassics adds a row whenever its object exists. Any
     * exception stops parsing and returns the rows built so far; for example, a non-object element
     * in FreeReadList keeps the rows of earlier sections but drops FreeRead and the channel row.
     */
    private List<BookDetail> parseFeatured(JSONObject jsonData) {
        List<BookDetail> books = new ArrayList<BookDetail>();
        try {
            JSONObject jsonSecKill = jsonData.optJSONObject("SecKill");
            if (jsonSecKill != null) {//限时秒杀
                String secKillTitle = jsonSecKill.optString("Title");
                String subtitle = jsonSecKill.optString("Subtitle");
                JSONArray jsonArray = jsonSecKill.optJSONArray("Data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    BookDetail bookDetail = new BookDetail();
                    List<BookStoreItem> secKill = new ArrayList<BookStoreItem>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getJSONObject throws on a non-object element, which abandons this
                        // section and everything after it through the catch below.
                        BookStoreItem bookStoreItem = new BookStoreItem(jsonArray.getJSONObject(i));
                        secKill.add(bookStoreItem);
                    }
                    // Fields are reused for this row: author holds the section subtitle and
                    // chapters holds the section's items.
                    bookDetail.status = 1;
                    bookDetail.chapters = secKill;
                    bookDetail.title = secKillTitle;
                    bookDetail.author = subtitle;
                    bookDetail.finished = true;
                    books.add(bookDetail);
                }
            }
            JSONObject jsonLimitFree = jsonData.optJSONObject("LimitFree");
            if (jsonLimitFree != null) {//限时免费
                long limitFreeTime = jsonLimitFree.optLong("LimitFreeTime");
                String limitFreeTitle = jsonLimitFree.optString("Title");
                String limitFreeSubtitle = jsonLimitFree.optString("Subtitle");
                String limitFreeActionUrl = jsonLimitFree.optString("ActionUrl");
                JSONArray jsonArray = jsonLimitFree.optJSONArray("Data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    List<BookStoreItem> freeLimit = new ArrayList<BookStoreItem>();
                    BookDetail bookDetail = new BookDetail();
                    bookDetail.title = limitFreeTitle;
                    bookDetail.status = 2;
                    // For this row cover holds ActionUrl and updateTime holds LimitFreeTime, which
                    // optLong makes 0 when absent.
                    bookDetail.cover = limitFreeActionUrl;
                    bookDetail.author = limitFreeSubtitle;
                    bookDetail.finished = true;
                    bookDetail.updateTime = limitFreeTime;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Unlike the other sections, optJSONObject does not throw here; a
                        // non-object element gives null to BookStoreItem.
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        BookStoreItem bookStoreItem = new BookStoreItem(jsonObject);
                        freeLimit.add(bookStoreItem);
                    }
                    bookDetail.chapters = freeLimit;
                    books.add(bookDetail);
                }
            }
            JSONObject jsonFreeClassics = jsonData.optJSONObject("FreeClassics");
            if (jsonFreeClassics != null) {//免费经典
                // This row is added below even when neither CurrentClassics nor NextClassics is
                // present, leaving only default field values.
                BookDetail bookDetail = new BookDetail();
                JSONObject jsonCurrentClassics = jsonFreeClassics.optJSONObject("CurrentClassics");
                if (jsonCurrentClassics != null) {
                    // status becomes 3 only here; without a Title the row keeps BookDetail's
                    // default status and sortFeatured will not move it to the end.
                    if (jsonCurrentClassics.has("Title")) {
                        bookDetail.title = jsonCurrentClassics.optString("Title");
                        bookDetail.status = 3;
                    }
                    if (jsonCurrentClassics.has("ClassicsInfo")) {
                        JSONObject jsonClassicsInfo = jsonCurrentClassics.optJSONObject("ClassicsInfo");
                        // The volume name is read from the same Title key as the row title.
                        String volumeName = jsonCurrentClassics.optString("Title");
                        if (jsonClassicsInfo != null) {
                            VolumeChapters firstVolume = new VolumeChapters();
                            List<BookStoreItem> firstychapters = new ArrayList<BookStoreItem>();
                            // CurrentClassics contributes exactly one item, wrapped in
                            // firstVolume; NextClassics below fills lastVolume with a whole list.
                            firstychapters.add(new BookStoreItem(jsonClassicsInfo));
                            firstVolume.chapters = firstychapters;
                            firstVolume.volumeName = volumeName;
                            bookDetail.firstVolume = firstVolume;
                        }
                    }
                }
                if (jsonFreeClassics.optJSONObject("NextClassics") != null) {
                    JSONObject jsonNextClassics = jsonFreeClassics.optJSONObject("NextClassics");
                    String volumeName = jsonNextClassics.optString("Title");
                    if (jsonNextClassics != null && jsonNextClassics.has("ClassicsInfos")) {
                        JSONArray jsonArray = jsonNextClassics.optJSONArray("ClassicsInfos");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<BookStoreItem> secondChapters = new ArrayList<BookStoreItem>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                secondChapters.add(new BookStoreItem(jsonArray.getJSONObject(i)));
                            }
                            VolumeChapters lastVolume = new VolumeChapters();
                            lastVolume.chapters = secondChapters;
                            lastVolume.volumeName = volumeName;
                            bookDetail.lastVolume = lastVolume;
                        }
                    }
                    // score is set from HasVoted whenever NextClassics is an object, even without
                    // ClassicsInfos; optInt gives 0 when the key is absent.
                    bookDetail.score = jsonNextClassics.optInt("HasVoted");
                }
                books.add(bookDetail);
            }
            // The FreeRead row needs a non-empty FreeReadList, and its values go into unrelated
            // fields: rank takes FreeReadTicketNum, cover ActionUrl, tag WayGetFreeReadText and
            // category FreeReadUrl.
            JSONObject jsonFreeRead = jsonData.optJSONObject("FreeRead");
            if (jsonFreeRead != null) {
                int freeReadTicketNum = jsonFreeRead.optInt("FreeReadTicketNum");
                String freeReadActionUrl = jsonFreeRead.optString("ActionUrl");
                String freeReadTitle = jsonFreeRead.optString("Title");
                String freeReadintro = jsonFreeRead.optString("WayGetFreeReadText");
                String freeReadctegory = jsonFreeRead.optString("FreeReadUrl");
                JSONArray jsonArray = jsonFreeRead.optJSONArray("FreeReadList");
                if (jsonArray != null && jsonArray.length() > 0) {
                    BookDetail bookDetail = new BookDetail();
                    List<BookStoreItem> freeReads = new ArrayList<BookStoreItem>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        freeReads.add(new BookStoreItem(jsonArray.getJSONObject(i)));
                    }
                    bookDetail.title = freeReadTitle;
                    bookDetail.status = 4;
                    bookDetail.rank = freeReadTicketNum;
                    bookDetail.cover = freeReadActionUrl;
                    bookDetail.tag = freeReadintro;
                    bookDetail.category = freeReadctegory;
                    bookDetail.chapters = freeReads;
                    books.add(bookDetail);
                }
            }
            // The site-type setting defaults to "0", which picks free-male; any other integer
            // picks free-female. A value that is not an integer makes Integer.valueOf throw, and
            // the catch then returns the list without the channel row.
            int channel = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
            String area; //用户所属频道
            if (channel == 0) {
                area = "free-male";
            } else {
                area = "free-female";
            }
            // The status-6 row carries no data of its own and is added only when the cloud config
            // holds a non-null value for the chosen key.
            if (CloudConfig.getInstance().getValue(area) != null) {
                BookDetail bookDetail = new BookDetail();
                bookDetail.status = 6;
                books.add(bookDetail);
            }
        } catch (Exception ignored) {

        }
        return books;
    }

    /**
     * Follows the same request-and-dispatch pattern as loadFeatured against the free-list URL, but
     * onError always receives null instead of the response, and this client is built with debug
     * enabled.
     */
    public void loadRecommendGroups(int categoryId, BookDetailListCallback callback) {
        new HttpClientBuilder().setCookieEnabled(false).setDebug(true).build()
                .get(context.toString(), Urls.getFreeListUrl(String.valueOf(categoryId)), new HttpCallback() {
                    @Override
                    public void onSuccess(QDHttpResp response) {
                        JSONObject jsonObject = response.getJson();
                        if (jsonObject != null) {
                            int resultCode = jsonObject.optInt("Result", -1);
                            if (resultCode == 0) {
                                if (callback != null) {
                                    callback.onSuccess(parseRecommendGroups(jsonObject));
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError(null);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(QDHttpResp response) {
                        if (callback != null) {
                            callback.onError(null);
                        }
                    }
                }
        );
    }

    /**
     * Turns the free-list JSON into one status-7 row for CoverList, then one status-5 row per item
     * of each usable group. Unlike parseFeatured, nothing here catches exceptions, and every
     * CoverList and Group element is expected to be an object, since optJSONObject returns null
     * for anything else and the next call on it throws.
     */
    final List<BookDetail> parseRecommendGroups(JSONObject jsonObject) {
        List<BookDetail> recommendItems = new ArrayList<BookDetail>();
        JSONArray jsonCoverList = jsonObject.optJSONArray("CoverList");
        if (jsonCoverList != null && jsonCoverList.length() > 0) {//封面图列表
            BookDetail bookDetail = new BookDetail();
            bookDetail.status = 7;
            // The cover list is stored as LabelValue pairs in comments, with label holding Pic and
            // value holding ActionUrl.
            bookDetail.comments = new ArrayList<LabelValue>();
            for (int i = 0; i < jsonCoverList.length(); i++) {
                JSONObject jsonData = jsonCoverList.optJSONObject(i);
                LabelValue label = new LabelValue();
                label.label = jsonData.optString("Pic");
                label.value = jsonData.optString("ActionUrl");
                bookDetail.comments.add(label);
            }
            recommendItems.add(bookDetail);
        }
        JSONArray jsonGroup = jsonObject.optJSONArray("Group");
        if (jsonGroup != null && jsonGroup.length() > 0) {
            // Each item becomes its own row carrying the group's header data. For a 3-item group
            // at index 1, all three rows get the group title as title and intro and selectedIndex
            // 2, and wordCount runs 0, 1, 2. Only the first has author, cover and finished set,
            // and only the last has hasAudio true. A 1-item group's single row is both first and
            // last.
            for (int group = 0; group < jsonGroup.length(); group++) {//推荐分组
                JSONObject jsonGroups = jsonGroup.optJSONObject(group);
                String groupTitle = jsonGroups.optString("Title");
                String groupSubTitle = jsonGroups.optString("Subtitle");
                String groupActionUrl = jsonGroups.optString("ActionUrl");
                JSONArray jsonData = jsonGroups.optJSONArray("Data");
                // Groups with no Data items are dropped, but selectedIndex still counts them
                // because it comes from the raw array position.
                if (jsonData == null || jsonData.length() == 0) {
                    continue;
                }
                if (groupTitle.equals("限时免费")) {//如果分组名称是限时免费,跳过
                    continue;
                }
                for (int item = 0; item < jsonData.length(); item++) {
                    BookStoreItem book = new BookStoreItem(jsonData.optJSONObject(item));
                    BookDetail bookDetail = new BookDetail();
                    bookDetail.intro = groupTitle;
                    bookDetail.selectedIndex = group + 1;
                    bookDetail.status = 5;
                    if (item == 0) {//分组第一项
                        bookDetail.author = groupSubTitle;
                        bookDetail.finished = true;
                        bookDetail.cover = groupActionUrl;
                    }
                    bookDetail.wordCount = item;
                    bookDetail.title = groupTitle;
                    if (item == jsonData.length() - 1) {
                        bookDetail.hasAudio = true;
                    }
                    bookDetail.latestChapter = book;
                    recommendItems.add(bookDetail);
                }
            }
        }
        return recommendItems;
    }

    /**
     * Reorders the combined list in place: the cover-list row (7) goes first, then the channel
     * (6), free-classics (3) and free-read (4) rows are moved to the end in that order, and other
     * rows keep their relative order. Example: statuses [1,2,3,4,6,7,5,5] become
     * [7,1,2,5,5,6,3,4]. When a status occurs more than once, only its last occurrence is picked.
     * A null or empty list is left alone.
     */
    private void sortFeatured(List<BookDetail> homepages) {
        if (homepages != null && homepages.size() > 0) {
            //封面图列表置顶,频道数据、免费经典、免费阅读依次移到末尾
            BookDetail recommend = null;
            BookDetail yesterdayHighlight = null;
            BookDetail book = null;
            BookDetail channel = null;
            for (int i = 0; i < homepages.size(); i++) {
                BookDetail detail = homepages.get(i);
                if (4 == detail.status) {//免费阅读
                    yesterdayHighlight = detail;
                }
                if (7 == detail.status) {//封面图列表
                    recommend = detail;
                }
                if (3 == detail.status) {//免费经典
                    book = detail;
                }
                if (6 == detail.status) {//频道数据
                    channel = detail;
                }
            }
            if (recommend != null) {
                homepages.remove(recommend);
                homepages.add(0, recommend);
            }
            if (channel != null) {
                homepages.remove(channel);
                homepages.add(channel);
            }
            if (book != null) {
                homepages.remove(book);
                homepages.add(book);
            }
            if (yesterdayHighlight != null) {
                homepages.remove(yesterdayHighlight);
                homepages.add(yesterdayHighlight);
            }
        }
    }

    @Override
    public void loadCategoryBooks(final int categoryId) {
        // Shared by both callbacks, so whichever way the second request ends, the featured rows
        // are already in it.
        final List<BookDetail> result = new ArrayList<>();
        loadFeatured(categoryId, new BookDetailListCallback() {
            @Override
            public void onError(QDHttpResp response) {
                getView().showLoadError(response);
            }

            @Override
            public void onSuccess(List<BookDetail> featured) {
                result.addAll(featured);
                loadRecommendGroups(categoryId, new BookDetailListCallback() {
                    @Override
                    public void onError(QDHttpResp response) {
                        sortFeatured(result);
                        getView().showBooks(result);
                    }

                    @Override
                    public void onSuccess(List<BookDetail> recommend) {
                        result.addAll(recommend);
                        sortFeatured(result);
                        getView().showBooks(result);
                    }
                });
            }
        });
    }
}
