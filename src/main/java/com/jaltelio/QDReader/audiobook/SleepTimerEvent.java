package com.jaltelio.QDReader.audiobook;

public class SleepTimerEvent {
}
