package com.jaltelio.QDReader.readerengine;

public class DrawableIds {
}
