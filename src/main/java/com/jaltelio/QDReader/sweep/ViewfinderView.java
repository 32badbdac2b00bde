package com.jaltelio.QDReader.sweep;

public class ViewfinderView {
}
