/*
 * Base for players that wrap a single MediaPlayer. The constructor creates that player with a
 * partial wake lock and routes its error and completion callbacks into this class, while
 * subclasses implement the playback and buffering operations. State is shared with subclasses
 * through playState and prepared. Events reach the owner only through postEvent and the
 * PlaybackListener given at construction.
 */
package com.jaltelio.QDReader.audiobook.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.jaltelio.QDReader.audiobook.SongInfo;

/**
 * 播放器基类
 */
public abstract class BasePlayer {
    protected MediaPlayer mediaPlayer;

    //音频ID
    protected String mediaId;
    //播放事件监听
    private final PlaybackListener listener;
    protected SongInfo songInfo;
    //当前播放状态（0 播放中，1 暂停，2 已释放）
    protected int playState = 3;

    protected boolean prepared;
    protected Context appContext;
    public final int sessionId;

    public BasePlayer(Context context, SongInfo info, PlaybackListener playbackListener, int sessionId) {
        this.songInfo = info;
        this.listener = playbackListener;
        appContext = context;
        this.sessionId = sessionId;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnCompletionListener(completionListener);
    }

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        // Only MEDIA_ERROR_SERVER_DIED is claimed as handled, which posts event 2 with the current
        // song. Any other error returns false, which makes MediaPlayer go on to call the
        // completion listener, so onPlaybackComplete runs for those errors too.
        public boolean onError(MediaPlayer mediaplayer, int i, int j) {
            boolean flag = true;
            switch (i) {
                default:
                    flag = false;
                    break;
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    postEvent(2, 0, songInfo);
                    break;
            }
            return flag;
        }
    };
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaplayer) {
            onPlaybackComplete(mediaplayer);
        }
    };

    /**
     * Drops the event silently when no listener was supplied.
     */
    protected final void postEvent(int event, int arg, Object info) {
        if (listener != null) {
            listener.onEvent(event, arg, info);
        }
    }

    protected abstract long getDuration();

    /**
     * 设置播放器音量
     */
    protected void setVolume(float f) {
        try {

            // Sets the left and right channels to the same level; exceptions, such as after a
            // subclass has released and nulled the player, are ignored.
            mediaPlayer.setVolume(f, f);
        } catch (Exception exception) {
        }
    }

    /**
     * 设置播放状态
     */
    protected void setPlayState(int state) {
        playState = state;
    }

    /**
     * 获取播放状态
     */
    protected int getPlayState() {
        return playState;
    }

    protected abstract long getCurrentPosition();

    protected abstract boolean prepare();

    protected abstract void pause();

    protected abstract void markPaused();

    protected abstract void play();

    protected abstract void markPlaying();
    protected abstract void resume();

    protected abstract void release();

    protected abstract long seekTo(int i);

    protected abstract boolean isPlaying();

    protected abstract long getBufferedPosition();

    protected abstract long getBufferCapacity();

    protected abstract int getBufferPercent();


    /**
     * 当前播放完毕后调用
     *
     * @param mediaplayer
     */
    protected abstract void onPlaybackComplete(MediaPlayer mediaplayer);

}
