/*
 * Builds download requests for audio tracks and hands them to one shared downloader, while
 * AudioDownloadListener reports each outcome back through the context and result listener fields
 * kept here. The constructor creates the downloader and the single status listener that every
 * request reuses, and creates the audio folder under external storage if it is missing.
 */
package com.jaltelio.QDReader.bll.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jaltelio.QDReader.audiobook.SongInfo;
import com.jaltelio.QDReader.audiobook.download.DownloadRequest;
import com.jaltelio.QDReader.audiobook.util.FileUtils;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.PathConfig;

import java.util.ArrayList;

/**
 * Queues audio downloads on a four-thread downloader; results go to notifications and to the
 * optional AudioDownloadResultListener.
 */
public class AudioDownloadManager {

    private final com.jaltelio.QDReader.audiobook.download.DownloadPolicy trackInfoProvider = new com.jaltelio.QDReader.audiobook.download.DefaultDownloadPolicy();
    private ArrayList<SongInfo> songs = new ArrayList<>();
    private com.jaltelio.QDReader.audiobook.download.AudioDownloader downloader;
    com.jaltelio.QDReader.audiobook.download.DownloadStatusListener downloadListener;
    /**
     * Package-private so AudioDownloadListener can read it; it holds the application context, so
     * the manager does not keep an activity alive.
     */
    Context context;
    AudioDownloadResultListener    listener;


    public AudioDownloadManager(Context context){
        this.context = context.getApplicationContext();
        int threadCount = 4;
        downloader = com.jaltelio.QDReader.audiobook.download.AudioDownloader.create(threadCount);
        com.jaltelio.QDReader.audiobook.download.AudioDownloader.setDebugEnabled(true);
        this.downloadListener = new AudioDownloadListener(this);
        String audioDir = FileUtils.getExternalStorageDir() + "/QDReader/audio/";
        if(!FileUtils.fileExists(audioDir)){
            FileUtils.createDir(audioDir);
        }
    }

    public void download(SongInfo song){
        // The track's file path is the source URI, and the destination is the per-user folder plus
        // the book id, e.g. user 42 and book 7 gives the audio path followed by "42/7".
        DownloadRequest request = new DownloadRequest(Uri.parse(song.getFilePath()))
                .setDestinationUri(Uri.parse(getDownloadDir() + "/" + song.getBookId()))
                .setPriority(DownloadRequest.Priority.NORMAL)
                .setSongInfo(song)
                .setDownloadPolicy(trackInfoProvider)
                .setStatusListener(downloadListener);
        downloader.add(request);
    }

    public void cancelAll(){
        if(downloader!=null){
            downloader.cancelAll();
            // The cancel-all broadcast is only sent when a downloader exists, and any receiver
            // must register for this exact action string.
            Intent it=new Intent("ACTION_CANCEL_ALL_DOWNLOADN");
            context.sendBroadcast(it);
        }
    }


    private String getDownloadDir() {
            return PathConfig.getAudioPath()+ QDUserManager.getInstance().getUserId();
    }
    /**
     * Replaces any earlier listener; null stops result callbacks because AudioDownloadListener
     * checks for null before each call.
     */
    public void setListener(AudioDownloadResultListener listener){
        this.listener =listener;
    }

}
