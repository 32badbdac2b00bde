/*
 * When the playing header is tapped, opens the audio player for the book the playback service is
 * on and reports qd_A104 with that book id.
 */
package com.jaltelio.QDReader.ui.view.bookshelfview;

import android.os.RemoteException;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.audiobook.SongInfo;
import com.jaltelio.QDReader.audiobook.core.ServiceBinder;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.ParamNames;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.ui.activity.AudioPlayActivity;

class PlayingClickListener implements View.OnClickListener{

    final AudioPlayingHeaderView header;

    PlayingClickListener(AudioPlayingHeaderView view) {
        header = view;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View v) {
        // Does nothing while no service is bound. A RemoteException from the service is printed,
        // and the player is not opened.
        if (ServiceBinder.service != null) {
            try {
                SongInfo info = ServiceBinder.service.getCurrentSong();
                StatsReporter.track("qd_A104", false, new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(info.getBookId())));
                AudioPlayActivity.start(header.context, info.getBookId(), 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
