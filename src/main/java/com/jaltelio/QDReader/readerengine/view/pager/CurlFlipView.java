package com.jaltelio.QDReader.readerengine.view.pager;

public class CurlFlipView {
}
