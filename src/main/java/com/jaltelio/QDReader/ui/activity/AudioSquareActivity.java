/*
 * Loads the whole audio square in one request and turns each object of its Data array into a
 * SectionInfo, which the adapter draws by card type. There is no paging, so onRefresh just repeats
 * the request and the adapter's list is replaced each time. Several SectionInfo fields carry other
 * content than their names say, as parseSections describes. The adapter's ads are paused and
 * resumed along with the activity.
 */
package com.jaltelio.QDReader.ui.activity;

import android.os.Bundle;

import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.AdItem;
import com.jaltelio.QDReader.component.entity.AudioBook;
import com.jaltelio.QDReader.component.entity.SectionInfo;
import com.jaltelio.QDReader.component.entity.TopicItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.ui.adapter.AudioSquareAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Audio square: the sections of Urls.getAudioSquareUrl (banner, limited free, three, four, book
 * list and topic cards), each drawn by AudioSquareAdapter according to its "Type".
 */
public class AudioSquareActivity extends BaseListActivity {

    private AudioSquareAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findListViews(R.layout.activity_audio_list);
        titleView.setText(R.string.audio_list_title);
        adapter = new AudioSquareAdapter(this, refreshLayout);
        refreshLayout.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        // Nothing is requested without a network, and the refresh spinner only starts after this
        // check passes.
        if (!isNetworkReady()) {
            return;
        }
        refreshLayout.setRefreshing(true);
        // The request is tagged with this activity's toString and sends cookies.
        new HttpClientBuilder().setCookieEnabled(true).build().sendAsync(toString(), Urls.getAudioSquareUrl(), new ListCallback() {
            @Override
            protected void onLoaded(JSONObject json) {
                // A missing Data array gives an empty list and so shows the empty state.
                ArrayList<SectionInfo> sections = parseSections(json.optJSONArray("Data"));
                refreshLayout.setIsEmpty(sections.isEmpty());
                adapter.setItems(sections);
            }
        });
    }

    /**
     * One SectionInfo per object of Data. "Type" is the card type the adapter switches on, and
     * the section's "ItemId" travels in startTime, which the card titles hand to
     * AudioListActivity. Sections are numbered in order for the stats.
     */
    static ArrayList<SectionInfo> parseSections(JSONArray array) {
        ArrayList<SectionInfo> sections = new ArrayList<SectionInfo>();
        // A null array gives an empty list, never null.
        if (array == null) {
            return sections;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Non-object entries are skipped but still count for order: if entry 1 is skipped, the
            // next section gets order 2.
            if (item == null) {
                continue;
            }
            SectionInfo section = new SectionInfo();
            // The card type is stored in index.
            section.setIndex(item.optInt("Type"));
            section.order = i;
            section.setName(item.optString("Name"));
            section.setState(item.optInt("State"));
            section.setStartTime(item.optLong("ItemId"));
            section.setEndTime(item.optLong("EndTime"));
            section.setUpdateTime(item.optLong("UpdateTime"));
            // Books, ads and topics are parsed the same way: a missing array gives an empty list
            // and a non-object item is skipped.
            ArrayList<AudioBook> books = new ArrayList<AudioBook>();
            JSONArray bookArray = item.optJSONArray("Items");
            for (int j = 0; bookArray != null && j < bookArray.length(); j++) {
                JSONObject book = bookArray.optJSONObject(j);
                if (book != null) {
                    books.add(new AudioBook(book));
                }
            }
            // Books go in chapters, ads in tags and topics in notes.
            section.setChapters(books);
            ArrayList<AdItem> ads = new ArrayList<AdItem>();
            JSONArray adArray = item.optJSONArray("Ads");
            for (int j = 0; adArray != null && j < adArray.length(); j++) {
                JSONObject ad = adArray.optJSONObject(j);
                if (ad != null) {
                    ads.add(new AdItem(ad));
                }
            }
            section.setTags(ads);
            ArrayList<TopicItem> topics = new ArrayList<TopicItem>();
            JSONArray topicArray = item.optJSONArray("Topics");
            for (int j = 0; topicArray != null && j < topicArray.length(); j++) {
                JSONObject topic = topicArray.optJSONObject(j);
                if (topic != null) {
                    topics.add(new TopicItem(topic));
                }
            }
            section.setNotes(topics);
            sections.add(section);
        }
        return sections;
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ads pause while the activity is in the background and resume when it returns.
        adapter.pauseAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.resumeAds();
    }
}
