package com.jaltelio.QDReader.component.api;

import java.util.HashMap;
import java.util.List;

/** The device's pictures grouped by folder (folder path -> picture paths), or an error. */
public interface ImageFolderListener {
    void onFoldersLoaded(HashMap<String, List<String>> folders);

    void onError(String msg);
}
