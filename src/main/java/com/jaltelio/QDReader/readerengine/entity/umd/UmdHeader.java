package com.jaltelio.QDReader.readerengine.entity.umd;

public class UmdHeader {
}
