package com.jaltelio.QDReader.component.api;

public interface QDHttpCallback {
}
