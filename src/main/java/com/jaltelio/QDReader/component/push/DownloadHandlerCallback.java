/*
 * Handler.Callback given to DownloadManager's handler; handleMessage returns false for every
 * message, so this callback handles none itself and leaves each one to the handler.
 */
package com.jaltelio.QDReader.component.push;

import android.os.Handler;
import android.os.Message;

import com.android.internal.util.Predicate;

class DownloadHandlerCallback
  implements Handler.Callback
{

    final DownloadManager manager;


    DownloadHandlerCallback(DownloadManager manager){
        this.manager = manager;
        // never runs; only keeps a reference to Predicate
        if (Boolean.FALSE){
            System.out.println(Predicate.class);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
      return false;
  }
}
