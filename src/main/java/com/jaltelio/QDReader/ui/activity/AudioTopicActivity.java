/*
 * Builds a topic page from one request as a short list of rows: loadData clears rows and refills
 * them in the order header, book list, related topics, and then tells the adapter. The adapter
 * holds this same list, so notifyDataSetChanged is enough to show the new content. Each row's id
 * picks its kind, and several row fields carry other content than their names say.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jaltelio.QDReader.component.api.ChapterApi;
import com.jaltelio.QDReader.component.entity.AudioBook;
import com.jaltelio.QDReader.component.entity.AudioTopicRow;
import com.jaltelio.QDReader.component.entity.TopicItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.adapter.AudioTopicAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One audio topic ("TopicId"): its cover and description (row type 1), its audio books (type 2)
 * and the related topics (type 3), from Urls.getAudioTopicUrl.
 */
public class AudioTopicActivity extends BaseListActivity {

    /**
     * Given to the adapter in onCreate, so it is changed in place and never replaced.
     */
    private final ArrayList<AudioTopicRow> rows = new ArrayList<AudioTopicRow>();
    private AudioTopicAdapter adapter;
    private long topicId;

    public static void start(Context context, long topicId) {
        Intent intent = new Intent(context, AudioTopicActivity.class);
        intent.putExtra("TopicId", topicId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findListViews(R.layout.activity_audio_list);
        // A missing id falls back to 0.
        topicId = getIntent().getLongExtra("TopicId", 0);
        adapter = new AudioTopicAdapter(this, rows);
        refreshLayout.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        if (!isNetworkReady()) {
            return;
        }
        refreshLayout.setRefreshing(true);
        ChapterApi.requestAudioTopic(this, topicId, new ListCallback() {
            @Override
            protected void onLoaded(JSONObject json) {
                JSONObject data = json.optJSONObject("Data");
                if (data == null) {
                    // Without Data the server's Message is shown as an error and the old rows
                    // stay, since rows is cleared only after this check.
                    refreshLayout.setLoadingError(json.optString("Message"));
                    return;
                }
                titleView.setText(data.optString("Name"));
                rows.clear();
                AudioTopicRow header = new AudioTopicRow();
                header.setId(1);
                // The header keeps the description in summary and the image URL in note.
                header.setSummary(data.optString("Description"));
                header.setNote(data.optString("ImageUrl"));
                rows.add(header);

                ArrayList<AudioBook> books = new ArrayList<AudioBook>();
                JSONArray bookArray = data.optJSONArray("Items");
                for (int i = 0; bookArray != null && i < bookArray.length(); i++) {
                    JSONObject book = bookArray.optJSONObject(i);
                    if (book != null) {
                        books.add(new AudioBook(book));
                    }
                }
                // The book row is always added, even with no books, and is titled with the topic
                // name.
                AudioTopicRow list = new AudioTopicRow();
                list.setId(2);
                list.setTitle(data.optString("Name"));
                list.setSubItems(books);
                rows.add(list);

                ArrayList<TopicItem> topics = new ArrayList<TopicItem>();
                JSONArray topicArray = data.optJSONArray("Topics");
                for (int i = 0; topicArray != null && i < topicArray.length(); i++) {
                    JSONObject topic = topicArray.optJSONObject(i);
                    if (topic != null) {
                        topics.add(new TopicItem(topic));
                    }
                }
                // The related topics row shows only when there are some; its title is kept in url.
                if (!topics.isEmpty()) {
                    AudioTopicRow group = new AudioTopicRow();
                    group.setId(3);
                    group.setUrl(data.optString("TopicsTitle"));
                    group.setTopics(topics);
                    rows.add(group);
                }
                // One notify once every row is in place, so the adapter never sees the list half
                // built.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRefresh() {
        // A refresh reloads the whole topic; there is no paging.
        loadData();
    }
}
