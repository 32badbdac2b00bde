/*
 * Runs the audio book player as a bound service whose binder methods, notification actions and
 * player events all act on one playlist and current index. playCurrent picks the current chapter
 * and prepares it on a new worker thread. The chapter plays from the downloaded file if one
 * exists, from its filePath if that is set, or else only after requestAddress gets an address from
 * the server. Player events are posted to the main looper, where they broadcast, advance the list
 * through playNext, or refresh state and notification through notifyStateChanged. playGeneration
 * makes sure only the latest started chapter actually plays.
 */
package com.jaltelio.QDReader.audiobook.core;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.jaltelio.QDReader.audiobook.IAudioPlayerService;
import com.jaltelio.QDReader.audiobook.SongInfo;
import com.jaltelio.QDReader.audiobook.constants.BroadcastActions;
import com.jaltelio.QDReader.audiobook.util.PlayModePrefs;
import com.jaltelio.QDReader.component.api.ChapterApi;
import com.jaltelio.QDReader.component.api.AudioChapterListener;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.helper.NotificationHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The service behind IAudioPlayerService: keeps the playlist and the current index and drives a
 * PlayerController. A chapter whose file was downloaded (PathConfig audio folder, by user, book
 * and chapter) is played from the file, any other from the address the server gives for it.
 * Changes are announced with the BroadcastActions broadcasts (meta, play state, completion,
 * network error, a locked chapter's authorize failure). Play modes:
 * 0 in order, 1 repeat one, 2 shuffle.
 */
public class AudioPlayerService extends Service {

    /**
     * Order of chapters as last set or enqueued; currentIndex points into it and is -1 when it is
     * empty.
     */
    private final ArrayList<SongInfo> playlist = new ArrayList<>();
    private int currentIndex = -1;
    private int playMode;
    private boolean shuffle;
    private final Random random = new Random();
    private PlayerController controller;
    private AudioFocusHelper focusHelper;
    private Handler handler;
    /**
     * Incremented by each playCurrent; a worker whose number is no longer the latest gives up, so
     * rapid next/previous calls end on the last chapter asked for.
     */
    private final AtomicInteger playGeneration = new AtomicInteger();

    /**
     * Receives events from the controller and from playCurrent's worker thread and moves their
     * handling onto the main looper.
     */
    private final PlaybackListener playbackListener = new PlaybackListener() {
        @Override
        public void onEvent(final int event, int arg, Object info) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Event 1 reports completion and continues through playNext(false), so
                    // repeat-one mode replays the chapter. Event 2 sends a network error with an
                    // empty message. Any other event only refreshes state.
                    if (event == 1) {
                        sendBroadcast(new Intent(BroadcastActions.playbackCompleteAction));
                        playNext(false);
                    } else if (event == 2) {
                        Intent intent = new Intent(BroadcastActions.netErrorAction);
                        intent.putExtra("ACTION_ERROR_MESSAGE", "");
                        sendBroadcast(intent);
                        notifyStateChanged();
                    } else {
                        notifyStateChanged();
                    }
                }
            });
        }
    };

    private final IAudioPlayerService.Stub binder = new IAudioPlayerService.Stub() {
        // A null song is dropped without a broadcast.
        @Override public void enqueue(SongInfo song) { if (song != null) { playlist.add(song); sendBroadcast(new Intent(BroadcastActions.servicePlayAddAction)); } }
        @Override public int getAudioSessionId() { return 0; }
        @Override public SongInfo getCurrentSong() { return current(); }
        @Override public int getPlayMode() { return playMode; }
        @Override public int getPlaylistSize() { return playlist.size(); }
        @Override public boolean isPlaying() { return controller.isPlaying(); }
        @Override public void next() { playNext(true); }
        @Override public void pause() { AudioPlayerService.this.pause(); }
        @Override public void play() { playCurrent(); }
        @Override public void previous() { playPrevious(); }
        @Override public void release() { controller.release(); }
        @Override public void resume() { controller.resume(); notifyStateChanged(); }
        @Override public void setPlayMode(int mode) { playMode = mode; PlayModePrefs.getInstance().setPlayMode(mode); }
        @Override public void setPlaylist(SongInfo[] songs, Bundle extras) { replacePlaylist(songs, 0); }
        @Override public void setPlaylistAndStart(SongInfo[] songs, Bundle extras, SongInfo song) {
            replacePlaylist(songs, 0);
            // A song that is absent or at position 0 leaves the index at 0, which replacePlaylist
            // already set.
            if (indexOf(song) > 0) currentIndex = indexOf(song);
            playCurrent();
        }
        // An empty list returns null rather than an empty array.
        @Override public SongInfo[] getPlaylist() { return playlist.isEmpty() ? null : playlist.toArray(new SongInfo[playlist.size()]); }
        @Override public int getCurrentIndex() { return currentIndex; }
        @Override public void setPlaylistAt(SongInfo[] songs, int index) { replacePlaylist(songs, index); playCurrent(); }
        @Override public void stop() { controller.stop(); notifyStateChanged(); }
        @Override public void removeSongAt(int index) {
            if (index >= 0 && index < playlist.size()) {
                playlist.remove(index);
                // Removing an earlier entry shifts the current one down by one. If the current
                // entry itself is removed, the index points at its successor. If that entry was
                // last, the index equals the size and current() returns null.
                if (index < currentIndex) currentIndex--;
            }
        }
        @Override public long getDuration() { return controller.getDuration(); }
        @Override public long getPosition() { return controller.getPosition(); }
        @Override public int getBufferPercent() { return controller.getBufferPercent(); }
        @Override public long getBufferedPosition() { return controller.getBufferedPosition(); }
        // Clamped at 0, e.g. duration 300000 and position 120000 give 180000, while a position
        // past the duration gives 0.
        @Override public long getRemainingTime() { return Math.max(0, controller.getDuration() - controller.getPosition()); }
        // Callers pass a percentage, e.g. 50 becomes 0.5f for the controller.
        @Override public void setVolume(int volume) { controller.setVolume(volume / 100f); }
        @Override public void setShuffle(boolean on) { shuffle = on; }
        @Override public long seekTo(long position) { return controller.seekTo((int) position); }
        @Override public int getPlayState() { return controller.getPlayState(); }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Must exist before the controller, because playbackListener posts every event to this
        // handler.
        handler = new Handler(Looper.getMainLooper());
        controller = new PlayerController(playbackListener);
        focusHelper = new AudioFocusHelper(this, binder);
        // Restores the saved play mode, falling back to 0 (in order).
        playMode = PlayModePrefs.getInstance().getPlayMode(0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Handles the notification and media buttons. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can pass a null intent; the action is then null and no branch matches.
        String action = intent == null ? null : intent.getAction();
        if (BroadcastActions.serviceTogglePauseAction.equals(action)) {
            // Play state 1 or 6 resumes the loaded chapter. Any other non-playing state prepares
            // the current chapter from scratch.
            if (controller.isPlaying()) {
                pause();
            } else if (controller.getPlayState() == 1 || controller.getPlayState() == 6) {
                controller.resume();
                notifyStateChanged();
            } else {
                playCurrent();
            }
        } else if (BroadcastActions.servicePauseAction.equals(action)) {
            pause();
        } else if (BroadcastActions.serviceNextAction.equals(action)) {
            playNext(true);
        } else if (BroadcastActions.servicePreviousAction.equals(action)) {
            playPrevious();
        } else if (BroadcastActions.serviceExitAction.equals(action)) {
            controller.stop();
            notifyStateChanged();
            stopSelf();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        controller.release();
        focusHelper.abandonFocus();
        super.onDestroy();
    }

    private SongInfo current() {
        // Null both for -1 and for an index left past the end by removeSongAt.
        return currentIndex >= 0 && currentIndex < playlist.size() ? playlist.get(currentIndex) : null;
    }

    private int indexOf(SongInfo song) {
        if (song != null) {
            for (int i = 0; i < playlist.size(); i++) {
                // Chapters match on both chapter id and book id, so the same chapter id in another
                // book is not confused.
                if (playlist.get(i).getId() == song.getId() && playlist.get(i).getBookId() == song.getBookId()) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void replacePlaylist(SongInfo[] songs, int index) {
        playlist.clear();
        if (songs != null) {
            playlist.addAll(Arrays.asList(songs));
        }
        // Clamps the start index, e.g. with 3 songs index 7 becomes 2 and -3 becomes 0.
        currentIndex = playlist.isEmpty() ? -1 : Math.min(Math.max(index, 0), playlist.size() - 1);
        sendBroadcast(new Intent(BroadcastActions.playlistChangedAction));
    }

    /** Prepares the current chapter on a worker thread, then starts it. */
    private void playCurrent() {
        final SongInfo song = current();
        if (song == null) {
            return;
        }
        focusHelper.requestFocus();
        sendBroadcast(new Intent(BroadcastActions.metaChangedAction));
        // Taken on the calling thread before the worker starts, so a later call always gets a
        // larger number.
        final int generation = playGeneration.incrementAndGet();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Locking on the controller runs one preparation at a time. A worker that waited
                // here rechecks the generation before touching the player.
                synchronized (controller) {
                    if (generation != playGeneration.get()) {
                        return;
                    }
                    // A downloaded chapter lives at the audio path, then user id, book id and
                    // chapter id as folders and file name.
                    File file = new File(PathConfig.getAudioPath() + QDUserManager.getInstance().getUserId() + "/"
                            + song.getBookId() + "/" + song.getId());
                    boolean local = file.exists();
                    if (local || song.getFilePath() != null && song.getFilePath().length() > 0) {
                        if (controller.startPlayback(AudioPlayerService.this, song, local, 0)) {
                            // Preparation can take a while; if another chapter was requested
                            // meanwhile, this one is loaded but not started.
                            if (generation != playGeneration.get()) {
                                return;
                            }
                            controller.play();
                        } else {
                            // A failed start marks the song with error -1 and reports event 2, so
                            // listeners get a network error broadcast.
                            song.setErr(-1);
                            playbackListener.onEvent(2, 0, song);
                            return;
                        }
                    } else {
                        // Ends without event 0. Playback resumes only through requestAddress's
                        // callback, which calls playCurrent again.
                        requestAddress(song);
                        return;
                    }
                }
                // Sent outside the lock after a successful start; it becomes a plain state refresh
                // on the main thread.
                playbackListener.onEvent(0, 0, song);
            }
        }).start();
    }

    /**
     * Asks the server for a chapter that has neither file nor address: its address starts it if it is still the
     * current one; a locked chapter's item and balance go out in the authorize-failed broadcast.
     */
    private void requestAddress(final SongInfo song) {
        // The saved auto-buy setting, "0" when unset, is passed on to the chapter request.
        int autoBuy = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingAudioBookAutoBuy", "0"));
        ChapterApi.requestChapterInfo(this, song.getBookId(), song.getId(), autoBuy, new AudioChapterListener() {
            @Override
            public void onEvent(String address, int duration) {
                // Acts only if the song still has no path and is still the current object.
                // playCurrent then takes the filePath branch instead of asking again, and a stale
                // answer for a skipped chapter is ignored.
                if (!TextUtils.isEmpty(address) && TextUtils.isEmpty(song.getFilePath()) && song == current()) {
                    song.setFilePath(address);
                    playCurrent();
                }
            }

            @Override
            public void onResult(Bundle data) {
                sendBroadcast(new Intent(BroadcastActions.authorizeFailedAction).putExtras(data));
            }

            @Override
            public void onError(String message) {
                sendBroadcast(new Intent(BroadcastActions.netErrorAction).putExtra("ACTION_ERROR_MESSAGE", message));
            }
        });
    }

    private void pause() {
        controller.pause();
        notifyStateChanged();
    }

    /** Moves on by the play mode; at the end of an in-order list playback stops unless asked. */
    private void playNext(boolean byUser) {
        if (playlist.isEmpty()) {
            return;
        }
        // Shuffle picks any index, possibly the same one again. A user skip in repeat-one mode
        // advances like in-order mode. In order, e.g. index 4 of 5 songs, the end stops playback
        // instead of wrapping.
        if (shuffle || playMode == 2) {
            currentIndex = random.nextInt(playlist.size());
        } else if (playMode == 1 && !byUser) {
            // repeat the current chapter
        } else if (currentIndex + 1 < playlist.size()) {
            currentIndex++;
        } else {
            controller.stop();
            notifyStateChanged();
            return;
        }
        playCurrent();
    }

    private void playPrevious() {
        // Does nothing at index 0 or -1 and ignores play mode and shuffle.
        if (currentIndex > 0) {
            currentIndex--;
            playCurrent();
        }
    }

    private void notifyStateChanged() {
        Intent intent = new Intent(BroadcastActions.playStateChangedAction);
        intent.putExtra(BroadcastActions.keyPlayState, controller.getPlayState());
        sendBroadcast(intent);
        SongInfo song = current();
        if (song != null) {
            // The notification shows a 1-based position, e.g. index 0 as 1. Without a current song
            // only the broadcast goes out.
            NotificationHelper.showPlayerNotification(this, controller.isPlaying(), song, currentIndex + 1);
        }
    }
}
