package com.jaltelio.QDReader.readerengine.util;

public class VolumePageRenderer {
}
