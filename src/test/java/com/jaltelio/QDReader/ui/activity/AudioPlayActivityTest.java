package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.dao.AudiobookDao;
import com.jaltelio.QDReader.component.entity.AudioBook;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Audio player: opening a book shows the server's details, keeps them offline and asks for its chapters. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayActivityTest {

    @Test
    public void playerShowsAndStoresTheAudioBook() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/Audio/GetUnBuyAudioChapterList", "{\"Result\":0,\"Data\":{\"Adid\":77,"
                    + "\"AudioName\":\"Night River\",\"AnchorName\":\"Lin\",\"AllAudioChapters\":12}}");
            TestHosts.pointAt(server.baseUrl());
            Bundle extras = new Bundle();
            extras.putLong("AudioAdid", 77L);
            extras.putParcelable("AudioBookItem", new AudioBook());
            AudioPlayActivity player = Robolectric.buildActivity(AudioPlayActivity.class,
                    new Intent().putExtras(extras)).setup().get();

            assertTrue(TestHosts.idleUntil(() -> shows(player.getWindow().getDecorView(), "Night River")));
            assertEquals("Night River", AudiobookDao.getAudiobook(77L).audioName);
            assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/Atom.axd/Api/Audio/GetAudioChapterList")
                    && r.query.startsWith("adid=77&")));
        }
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
