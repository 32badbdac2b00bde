package com.jaltelio.QDReader.component.api;

public class NetworkApi {
}
