/*
 * Owns at most one BasePlayer at a time and forwards playback calls to it, returning neutral
 * defaults when there is none. startPlayback releases any earlier player, then builds a FilePlayer
 * for the per-user, per-book local file or an OnlinePlayer for the song's own path, and prepares
 * it synchronously.
 */
package com.jaltelio.QDReader.audiobook.core;

import android.content.Context;

import com.jaltelio.QDReader.audiobook.SongInfo;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.PathConfig;

/**
 * 播放器选择和切换管理类
 */
public class PlayerController {

    private BasePlayer player = null;
    private final PlaybackListener listener;
    /**
     * Seconds of buffered audio for the current song, saved by startPlayback and used by
     * getDuration.
     */
    private int bufferSeconds;

    public PlayerController(PlaybackListener listener) {
        this.listener = listener;
    }

    public boolean startPlayback(Context context, SongInfo info, boolean islocalPlayer, int bufferS) {
        boolean result = false;
        bufferSeconds = bufferS;
        // Local files sit at audio path + user id + "/" + book id + "/" + song id; this path is
        // used only when islocalPlayer is true.
        String dirPath = PathConfig.getAudioPath() + QDUserManager.getInstance().getUserId() + "/" + info.getBookId();
        //文件ID
        String filePath = dirPath + "/" + info.getId();
        try {
            if (player != null) {
                player.release();
            }
            if (islocalPlayer) {
                player = new FilePlayer(context, info, filePath, listener);
            } else {
                player = new OnlinePlayer(context, info, info.getFilePath(), listener);
            }
            // Any exception from construction or preparation is printed and reported as false; the
            // new player is kept even when prepare fails.
            result = player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void stop() {
        if (player != null) {
            player.release();
            // Unlike release, stop also drops the reference, so later calls become no-ops and
            // getPlayState returns 3.
            player = null;
        }

    }

    public void play() {
        if (player != null) {
            player.play();
        }

    }

    public void release() {
        if (player != null) {
            player.release();
        }

    }

    public void markPaused() {
        if (player != null) {
            player.markPaused();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }

    }

    public void markPlaying() {
        if (player != null) {
            player.markPlaying();
        }
    }

    public void resume() {
        if (player != null) {
            player.resume();
        }

    }

    public int getPlayState() {
        // 3 matches the initial playState of a newly built player.
        return player != null ? player.getPlayState() : 3;
    }

    public boolean isPlaying() {
        return player != null ? player.isPlaying() : false;
    }

    public long getDuration() {
        long dura = 0;
        if (player != null) {
            dura = player.getDuration();
            //总时长太短时,取缓存
            if ((bufferSeconds + 1) * 1000 > dura) {
                dura = bufferSeconds * 1000;
            } else {
                dura = player.getDuration();
            }
        }
        return dura;
    }

    public long getPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public int getBufferPercent() {
        return player != null ? player.getBufferPercent() : 0;
    }

    public long seekTo(int i) {
        return player != null ? player.seekTo(i) : 0;
    }

    public long getBufferedPosition() {
        return player != null ? player.getBufferedPosition() : 0;
    }

    public long getBufferCapacity() {
        return player != null ? player.getBufferCapacity() : 0;
    }

    public void setVolume(float f) {
        if (player != null) {
            player.setVolume(f);
        }
    }
}
