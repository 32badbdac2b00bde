package com.jaltelio.QDReader.audiobook.core;

/** Receives the events of a player (prepared, progress, completion, error) with their argument. */
public interface PlaybackListener {
    void onEvent(int event, int arg, Object info);
}
