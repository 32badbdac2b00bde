/*
 * Builds a full-width strip with a close button; when an audiobook is current, the strip shows its
 * cover and opens the audio player on tap. All of this happens once, in the constructor. The
 * current song is read from the bound playback service at that moment and captured by the click
 * listener, so later song changes are not reflected. With no bound service or no current song, the
 * strip keeps its layout's own icon and only the close button acts.
 */
package com.jaltelio.QDReader.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.audiobook.SongInfo;
import com.jaltelio.QDReader.audiobook.core.ServiceBinder;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.ParamNames;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.ui.activity.AudioPlayActivity;

public class GlobalAudioStopPlayView extends FrameLayout {

    ImageView closeButton;
    ImageView bookIcon;
    Context context;

    public GlobalAudioStopPlayView(Activity context) {
        super(context);
        this.context = context;
        initViews();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_global_stop_play, null);
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalAudioStopPlayView.this.setVisibility(View.GONE);
            }
        });

        // Height is a fixed dimension plus the status bar height; for example, 150 px plus a 75 px
        // status bar gives 225 px.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.length_50) + ScreenUtil.getStatusBarHeight());
        addView(view, params);
        // Looked up through this view after addView, because the layout was inflated without a
        // parent and only becomes a child here.
        bookIcon = (ImageView) findViewById(R.id.book_icon);

        if (ServiceBinder.service != null) {
            try {
                final SongInfo mCurrentSong = ServiceBinder.service.getCurrentSong();
                if (mCurrentSong != null) {
                    GlideLoaderUtil.loadImage(bookIcon, Urls.getSizedAudioCoverImageUrl(mCurrentSong.getBookId()), R.drawable.defaultcover, R.drawable.defaultcover);
                    // A tracking event carrying the book id is reported each time a strip is built
                    // for a current song.
                    StatsReporter.track("qd_Z01", false, new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(mCurrentSong.getBookId())));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AudioPlayActivity.start(context, mCurrentSong.getBookId(), 0);
                        }
                    });
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
