/*
 * Receives the result of the image request that ReadImageFragment starts and updates that
 * fragment's package-private views directly. The progress bar is hidden on every outcome, and the
 * save button is enabled only once a bitmap is shown.
 */
package com.jaltelio.QDReader.readerengine.image;

import android.graphics.Bitmap;
import android.view.View;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.readerengine.ReaderStrings;

class ImageDownloadCallback extends HttpCallback{
    final ReadImageFragment fragment;
    
    ImageDownloadCallback(ReadImageFragment fragment){
        this.fragment = fragment;
    }

    /**
     * Disables saving and, if a listener is set, reports the download error string to it.
     */
    @Override
    public void onFailure(QDHttpResp resp) {
        fragment.progressBar.setVisibility(View.INVISIBLE);
        fragment.saveButton.setEnabled(false);
        if(fragment.callback != null)
            fragment.callback.onStatusChanged(ReaderStrings.download_reader_img_error);
     
    }
    
    @Override
    public void onSuccess(QDHttpResp resp){
        fragment.progressBar.setVisibility(View.INVISIBLE);
        if(resp == null)
            return;
        try{
        Bitmap bitmap = resp.getBitmap();
        // A missing or recycled bitmap leaves the fragment with no image, and saving stays
        // disabled.
        if(bitmap == null || bitmap.isRecycled())
            return; 
        fragment.photoView.setImageBitmap(bitmap);
        fragment.zoomIn(true);
        fragment.photoAttacher.update();
        fragment.saveButton.setEnabled(true);
        fragment.imageLoaded = true;
        }catch(Exception ex){
            Logger.exception(ex);
        }catch(OutOfMemoryError oome){
            fragment.saveButton.setEnabled(false);
            if(fragment.callback != null)
                fragment.callback.onStatusChanged(ReaderStrings.download_reader_img_error);
        }
 
    }
    
}
