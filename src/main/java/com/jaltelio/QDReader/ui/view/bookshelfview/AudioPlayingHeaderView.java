/*
 * Shows a bookshelf header strip for the audiobook the bound playback service is playing, with its
 * cover, a formatted chapter title and a looping frame animation. The strip starts hidden, and
 * only refresh changes its visibility, by querying ServiceBinder.service. Callers must therefore
 * call refresh whenever playback may have changed. Taps go to PlayingClickListener, and a
 * PlayingPreDrawListener starts the animation on the next draw pass rather than at once.
 */
package com.jaltelio.QDReader.ui.view.bookshelfview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.audiobook.SongInfo;
import com.jaltelio.QDReader.audiobook.core.ServiceBinder;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.ui.widget.QDCircleImageView;

public class AudioPlayingHeaderView extends RelativeLayout{
    public View rootView;
    private RelativeLayout playingLayout;
    private QDCircleImageView coverView;
    private ImageView animationView;
    private TextView titleView;
    /**
     * Used for the title string lookup in refresh and read by PlayingClickListener to start the
     * player screen.
     */
    Context context;

    public AudioPlayingHeaderView(Context context) {
        super(context);
        this.context = context;
        initViews();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }


    private void initViews() {
        // With a non-null root, inflate attaches the layout to this view and returns this view
        // itself, so rootView is the header, not the layout's top element.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_bookshelf_recycler_header, this);
        playingLayout = rootView.findViewById(R.id.audio_playing_layout);
        coverView = rootView.findViewById(R.id.iv_audio);
        animationView = rootView.findViewById(R.id.iv_animation);
        titleView = rootView.findViewById(R.id.tv_audio_name);
        playingLayout.setOnClickListener(new PlayingClickListener(this));
        playingLayout.setVisibility(GONE);
    }

    public void refresh() {
        try {
            // Both service calls can throw RemoteException, which is caught below and only
            // printed, so the strip may be left partly updated.
            if (ServiceBinder.service != null && ServiceBinder.service.isPlaying()) {
                playingLayout.setVisibility(VISIBLE);
                SongInfo songInfo = ServiceBinder.service.getCurrentSong();
                if (songInfo != null && songInfo.getBookItem() != null) {
                    GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.AUDIO,
                            songInfo.getBookId(), coverView, R.drawable.defaultcover,R.drawable.defaultcover);
                }
                // The title resource gets three arguments: the audiobook name, the chapter index
                // as a string and the song name. With no song or no book item the title is empty.
                String title = songInfo == null || songInfo.getBookItem() == null ? "" : String.format(
                        context.getResources().getString(R.string.audio_playing_chapter_name),
                        songInfo.getBookItem().audioName,
                        String.valueOf(songInfo.getIndex()), songInfo.getSongName());
                titleView.setText(TextUtils.isEmpty(title) ? "" : title);
                // Assumes the iv_animation background is an AnimationDrawable; another drawable
                // type throws ClassCastException here. Starting is deferred to a pre-draw pass
                // because an AnimationDrawable started before its view is attached to a window may
                // not run.
                AnimationDrawable drawable = (AnimationDrawable) animationView.getBackground();
                animationView.getViewTreeObserver().addOnPreDrawListener(
                        new PlayingPreDrawListener(this, drawable));
            } else {
                playingLayout.setVisibility(GONE);
                AnimationDrawable drawable = (AnimationDrawable) animationView.getBackground();
                if (drawable.isRunning()) {
                    drawable.stop();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
