package com.jaltelio.QDReader.sweep;

public class ScanStateManager {
}
