/*
 * Plays an audio file from local storage through the inherited MediaPlayer. prepare resets the
 * player, optionally decrypts the source into a single cache file, sets that file or the original
 * path as the data source and prepares synchronously; pause has no effect until prepare succeeds.
 * play and resume both start playback and set state 0. release frees and nulls the player, so
 * every later call falls back to its null-check default, and completion posts event 1 unless the
 * song carries a negative error code.
 */
package com.jaltelio.QDReader.audiobook.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.jaltelio.QDReader.audiobook.SongInfo;
import com.jaltelio.QDReader.audiobook.util.Rc4Crypto;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.PathConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 离线播放器
 */
public class FilePlayer extends BasePlayer {

    private final String filePath;

    public FilePlayer(Context context, SongInfo info, String path,PlaybackListener listener) {
        super(context,info, listener,1);
        // A null path falls back to the file path stored on the song info.
        if(path==null){
            filePath = info.getFilePath();
        }else{
            filePath = path;
        }

    }
    @Override
    protected long getBufferedPosition() {
        // Constant 100 whatever the playback position, as are getBufferCapacity and
        // getBufferPercent.
        return 100;
    }

    @Override
    public boolean isPlaying() {
        return playState == 0;
    }

    @Override
    protected long getBufferCapacity() {
        return 100;
    }


    @Override
    protected long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    protected long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    protected boolean prepare() {
        boolean result = false;
        try {
            if (mediaPlayer != null) {
                // Resetting lets the same MediaPlayer take a new data source after earlier use.
                mediaPlayer.reset();
                // The per-user, per-book path is deleted if present and recreated as an empty
                // file; if creation throws, prepare returns false without changing prepared.
                File cacheDir = new File(PathConfig.getAudioPath() + QDUserManager.getInstance().getUserId() + "/" + songInfo.getBookId());
                if (cacheDir.exists()) {
                    cacheDir.delete();
                }
                try {
                    cacheDir.createNewFile();
                } catch (IOException e) {
                    return result;
                }
                if (songInfo.mIsNeedDecrypt) {//如果需要解密
                    //音频文件解密
                    setPlayState(4);
                    postEvent(4, 0, null);
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(filePath));
                    BufferedOutputStream outputStream = null;
                    try {
                        outputStream = new BufferedOutputStream(new FileOutputStream(PathConfig.getAudioPath() + "cache"));
                        String decodeKey = Rc4Crypto.computeSign(songInfo.getBookId(), songInfo.getId());
                        // Reads chunks of 51200 bytes and decrypts only the len bytes read, so a
                        // short final chunk is not padded. Output always goes to the one cache
                        // file under the audio path, which is truncated and overwritten for each
                        // song.
                        byte[] buf = new byte[1024 * 50];
                        int len;
                        while ((len = bufferedInputStream.read(buf)) != -1) {
                            outputStream.write(Rc4Crypto.rc4Crypt(buf, 0, len, decodeKey));
                        }
                    } finally {
                        // Both streams are closed even if reading or decryption throws; the
                        // exception then reaches the outer catch and prepare reports false.
                        bufferedInputStream.close();
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    }
                    mediaPlayer.setDataSource(PathConfig.getAudioPath() + "cache");
                } else {
                    mediaPlayer.setDataSource(filePath);
                }
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepare();
                prepared = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            prepared = false;
        }
        result = prepared;
        return result;
    }

    @Override
    protected void pause() {
        // A pause before a successful prepare is ignored and leaves the state unchanged.
        if (mediaPlayer != null && prepared) {
            mediaPlayer.pause();
            setPlayState(1);
        }

    }

    @Override
    protected void markPaused() {
        if (mediaPlayer != null) {
            // Only records state 6 and, unlike pause, does not touch the MediaPlayer.
            playState = 6;
        }
    }

    @Override
    protected void play() {
        if (mediaPlayer != null) {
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
        if (mediaPlayer != null) {
            mediaPlayer.start();
            playState = 0;
        }

    }

    @Override
    protected void release() {
        playState = 2;
        if(mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
        appContext = null;
    }

    @Override
    protected long seekTo(int i) {
        long ret = 0;
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(i);
            // Returns the requested position, not one read back from the player, or 0 once
            // released.
            ret = i;
        }
        return ret;
    }

    @Override
    protected int getBufferPercent() {
        return 100;
    }

    @Override
    protected void onPlaybackComplete(MediaPlayer mediaplayer) {
        // Event 1 is posted only when the song's error code is zero or more; this also runs when
        // the error listener returned false.
        if (songInfo.getErr() >= 0) {
            postEvent(1, 0, null);
        }
    }
}
