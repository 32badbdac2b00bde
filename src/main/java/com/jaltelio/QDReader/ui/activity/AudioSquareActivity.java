package com.jaltelio.QDReader.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.AdItem;
import com.jaltelio.QDReader.component.entity.AudioBook;
import com.jaltelio.QDReader.component.entity.SectionInfo;
import com.jaltelio.QDReader.component.entity.TopicItem;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.ui.adapter.AudioSquareAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Audio square: the sections of Urls.getAudioSquareUrl (banner, limited free, three, four, book
 * list and topic cards), each drawn by AudioSquareAdapter according to its "Type".
 */
public class AudioSquareActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private QDRefreshLayout refreshLayout;
    private AudioSquareAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_list);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.audio_list_title);
        findViewById(R.id.tvBackBtn).setOnClickListener(this);
        refreshLayout = (QDRefreshLayout) findViewById(R.id.recycleView);
        adapter = new AudioSquareAdapter(this, refreshLayout);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        loadData();
    }

    private void loadData() {
        if (!NetworkUtils.isNetworkAvailable()) {
            refreshLayout.setLoadingError(ErrorCode.getResultMessage(-10004));
            return;
        }
        refreshLayout.setRefreshing(true);
        new HttpClientBuilder().setCookieEnabled(true).build().sendAsync(toString(), Urls.getAudioSquareUrl(), new HttpCallback() {
            @Override
            public void onFailure(QDHttpResp resp) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadingError(resp.getErrorMessage());
            }

            @Override
            public void onSuccess(QDHttpResp resp) {
                refreshLayout.setRefreshing(false);
                JSONObject json = resp.getJson();
                if (json == null || json.optInt("Result", -1) != 0) {
                    refreshLayout.setLoadingError(json != null ? json.optString("Message") : resp.getErrorMessage());
                    return;
                }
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
        if (array == null) {
            return sections;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            SectionInfo section = new SectionInfo();
            section.setIndex(item.optInt("Type"));
            section.order = i;
            section.setName(item.optString("Name"));
            section.setState(item.optInt("State"));
            section.setStartTime(item.optLong("ItemId"));
            section.setEndTime(item.optLong("EndTime"));
            section.setUpdateTime(item.optLong("UpdateTime"));
            ArrayList<AudioBook> books = new ArrayList<AudioBook>();
            JSONArray bookArray = item.optJSONArray("Items");
            for (int j = 0; bookArray != null && j < bookArray.length(); j++) {
                JSONObject book = bookArray.optJSONObject(j);
                if (book != null) {
                    books.add(new AudioBook(book));
                }
            }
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
    public void onClick(View view) {
        if (view.getId() == R.id.tvBackBtn) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        adapter.pauseAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.resumeAds();
    }
}
