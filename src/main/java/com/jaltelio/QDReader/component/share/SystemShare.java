package com.jaltelio.QDReader.component.share;

/** Shares through the system's share sheet. */
public class SystemShare extends ShareBase {
}
