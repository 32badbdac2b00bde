package com.jaltelio.QDReader.audiobook;

/** Posted on the event bus when the audio sleep timer has been set, so the player restarts its countdown. */
public class SleepTimerEvent {
}
