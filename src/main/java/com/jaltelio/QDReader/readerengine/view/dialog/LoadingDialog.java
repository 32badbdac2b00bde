package com.jaltelio.QDReader.readerengine.view.dialog;

public class LoadingDialog {
}
