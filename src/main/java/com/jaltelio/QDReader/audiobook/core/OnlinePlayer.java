/*
 * Streams a chapter from a network address through the inherited MediaPlayer and answers the base
 * player's queries from it. prepare must succeed before playback, seeking, duration and position
 * do anything; until then, and after release clears the player, they do nothing or return 0. The
 * buffered share arrives through a listener and is turned into a position from the duration.
 */
package com.jaltelio.QDReader.audiobook.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.jaltelio.QDReader.audiobook.SongInfo;

/**
 * 在线播放器: plays a chapter streamed from its address. The buffered share reported by the
 * media player is kept, so the buffered position follows the download.
 */
public class OnlinePlayer extends BasePlayer {

    private final String url;
    /**
     * Last share the listener reported, 0 to 100; stays 0 until the first update arrives.
     */
    private int bufferPercent;

    public OnlinePlayer(Context context, SongInfo info, String url, PlaybackListener listener) {
        super(context, info, listener, 2);
        this.url = url;
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercent = percent;
            }
        });
    }

    @Override
    protected boolean prepare() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Synchronous, so the calling thread waits until the stream is ready; any failure
                // here leaves prepared false and prepare returns false.
                mediaPlayer.prepare();
                prepared = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            prepared = false;
        }
        return prepared;
    }

    @Override
    protected long getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    protected long getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    protected void pause() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.pause();
            setPlayState(1);
        }
    }

    @Override
    protected void markPaused() {
        if (mediaPlayer != null) {
            playState = 6;
        }
    }

    @Override
    protected void play() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
            playState = 0;
        }
    }

    @Override
    protected void markPlaying() {
        if (mediaPlayer != null) {
            playState = 0;
        }
    }

    @Override
    protected void resume() {
        play();
    }

    @Override
    protected void release() {
        playState = 2;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Once null, the null-checked methods do nothing and return 0, and isPlaying is false
            // because playState is now 2.
            mediaPlayer = null;
            prepared = false;
        }
        appContext = null;
    }

    @Override
    protected long seekTo(int i) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(i);
            // Returns the requested position, not the one the player actually reached; 0 when not
            // prepared.
            return i;
        }
        return 0;
    }

    @Override
    protected boolean isPlaying() {
        // True only in state 0, which play and markPlaying set; pause, markPaused and release move
        // it to other values.
        return playState == 0;
    }

    @Override
    protected long getBufferedPosition() {
        // Example: a 200000 ms duration at 45 percent gives 200000 * 45 / 100 = 90000 ms; 0 before
        // preparation because getDuration is then 0.
        return getDuration() * bufferPercent / 100;
    }

    @Override
    protected long getBufferCapacity() {
        return getDuration();
    }

    @Override
    protected int getBufferPercent() {
        return bufferPercent;
    }

    @Override
    protected void onPlaybackComplete(MediaPlayer mediaplayer) {
        // Completion is passed on as event 1 only when the chapter's error value is not negative.
        if (songInfo.getErr() >= 0) {
            postEvent(1, 0, null);
        }
    }
}
