/*
 * Shows paged audio books for one section: onCreate reads the extras, builds the title and starts
 * the first load, then each loadData asks ChapterApi for one page of PAGE_SIZE and its callback
 * replaces the items on refresh or appends them otherwise before giving the whole list to the
 * adapter. startPage from the base class decides whether a request may go out, and pageIndex, also
 * from the base class, picks the page; onRefresh and onLoadMore only choose the mode.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.api.ChapterApi;
import com.jaltelio.QDReader.component.entity.AudioBook;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.ui.adapter.AudioListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Audio books of one audio square section ("AudioItemId"), paged like AudioAllActivity. The title
 * is "AudioItemTitle", followed by the optional "ShowTime" range.
 */
public class AudioListActivity extends BaseListActivity implements OnLoadMoreListener {

    private static final int PAGE_SIZE = 20;

    private AudioListAdapter audioAdapter;
    private final ArrayList<AudioBook> audioItems = new ArrayList<AudioBook>();
    private long itemId;
    private int totalCount;

    public static void start(Context context, long itemId, String title) {
        Intent intent = new Intent(context, AudioListActivity.class);
        intent.putExtra("AudioItemId", itemId);
        intent.putExtra("AudioItemTitle", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findListViews(R.layout.activity_audio_list);
        // A missing id falls back to 0.
        itemId = getIntent().getLongExtra("AudioItemId", 0);
        String title = getIntent().getStringExtra("AudioItemTitle");
        String showTime = getIntent().getStringExtra("ShowTime");
        if (!TextUtils.isEmpty(showTime)) {
            // With a null title and ShowTime "10:00-12:00" the text is " 10:00-12:00", starting
            // with a space.
            title = (title == null ? "" : title) + " " + showTime;
        }
        titleView.setText(title);
        audioAdapter = new AudioListAdapter(this, true);
        refreshLayout.setAdapter(audioAdapter);
        // The list starts marked as not empty; the first answer sets its real state.
        refreshLayout.setIsEmpty(false);
        refreshLayout.setEmptyView(getString(R.string.zanwushuji), R.drawable.v680_ic_audio_empty, false);
        refreshLayout.setOnLoadMoreListener(this);
        loadData(true);
    }

    private void loadData(final boolean isRefresh) {
        if (!startPage(isRefresh)) {
            return;
        }
        ChapterApi.requestSquareAudioList(this, itemId, pageIndex, PAGE_SIZE, new ListCallback() {
            @Override
            protected void onLoaded(JSONObject json) {
                JSONObject data = json.optJSONObject("Data");
                JSONArray array = data == null ? null : data.optJSONArray("Data");
                // A missing Data object gives a total of 0, which ends paging below.
                totalCount = data == null ? 0 : data.optInt("TotalCount");
                if (isRefresh) {
                    audioItems.clear();
                }
                if (array != null) {
                    try {
                        for (int i = 0; i < array.length(); i++) {
                            audioItems.add(new AudioBook(array.getJSONObject(i)));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                refreshLayout.setIsEmpty(audioItems.isEmpty());
                // Paging stops once pageIndex pages of 20 reach the total: with pageIndex 3 and
                // TotalCount 55, 60 >= 55, so no further load is offered.
                if (pageIndex * PAGE_SIZE >= totalCount) {
                    refreshLayout.setLoadMoreComplete(true);
                }
                audioAdapter.setBooks(audioItems);
            }
        });
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void onLoadMore() {
        loadData(false);
    }
}
