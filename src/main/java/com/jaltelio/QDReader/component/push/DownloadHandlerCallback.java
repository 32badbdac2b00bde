package com.jaltelio.QDReader.component.push;

import android.os.Handler;
import android.os.Message;

import com.android.internal.util.Predicate;

class DownloadHandlerCallback
  implements Handler.Callback
{

    final DownloadManager manager;


    DownloadHandlerCallback(DownloadManager m){
        manager = m;
        // never runs; only keeps a reference to Predicate
        if (Boolean.FALSE){
            System.out.println(Predicate.class);
        }
    }

    @Override
    public boolean handleMessage(Message paramAnonymousMessage) {
      return false;
  }
}
