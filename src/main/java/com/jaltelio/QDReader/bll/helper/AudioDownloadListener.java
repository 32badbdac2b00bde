/*
 * Turns status callbacks from the audio downloader into system notifications and into calls on the
 * manager's optional result listener, reading the context and listener from the
 * AudioDownloadManager it was built with. Requests without song info are ignored in every
 * callback, and progress notifications are throttled per listener instance.
 */
package com.jaltelio.QDReader.bll.helper;

import com.jaltelio.QDReader.audiobook.download.DownloadRequest;
import com.jaltelio.QDReader.audiobook.download.DownloadStatusListener;
import com.jaltelio.QDReader.helper.NotificationHelper;

class AudioDownloadListener implements DownloadStatusListener {
    final  AudioDownloadManager manager;
    /**
     * Time of the last progress notification; 0 means none shown yet, so the first progress event
     * with song info always passes the throttle.
     */
    long      lastProgressTime=0;
    AudioDownloadListener(AudioDownloadManager manager){
        this.manager=manager;
    }

    @Override
    public void onDownloadComplete(final DownloadRequest request) {
        if(request.getSongInfo()!=null){
            NotificationHelper.showDownloadResult(manager.context,request.getSongInfo(),true);
            if(manager.listener !=null){
                manager.listener.onDownloadSucceeded(request);
            }

        }
    }

    @Override
    public void onDownloadFailed(DownloadRequest request, int errorCode, String errorMessage) {
        // Error code 1008 gets neither a failure notification nor a listener callback.
        if (request.getSongInfo() != null && errorCode != 1008) {
            NotificationHelper.showDownloadResult(manager.context, request.getSongInfo(), false);
            if (manager.listener != null) {
                manager.listener.onDownloadFailed(request);
            }
        }
    }

    @Override
    public void onProgress(DownloadRequest request, long totalBytes, long downloadedBytes,
                  int progress) {
        if(request.getSongInfo()!=null&&(lastProgressTime==0||System.currentTimeMillis()-lastProgressTime>1000)){ // 进度条更新间隔为1秒一次
            lastProgressTime=System.currentTimeMillis();
            NotificationHelper.showDownloadProgress(manager.context, request.getSongInfo(), totalBytes, downloadedBytes, progress);
        }

    }
}
