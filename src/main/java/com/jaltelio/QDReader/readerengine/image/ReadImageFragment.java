/*
 * Shows one image from a reader page full-screen in a zoomable photo view, which animates out of
 * and back into the image's on-page bounds. Callers must set the page paragraph and the listener
 * before the view is created, because onViewCreated loads from pageInfo at once. The bitmap comes
 * first from the in-memory cache, keyed by the paragraph text. Failing that, it comes from a file
 * in the image directory named by the paragraph tag, and otherwise from a network download whose
 * ImageDownloadCallback writes back into this fragment's package-private fields.
 */
package com.jaltelio.QDReader.readerengine.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.framework.core.bitmap.BitmapCache;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.widget.photoview.OnTransformListener;
import com.jaltelio.QDReader.framework.widget.photoview.OnViewTapListener;
import com.jaltelio.QDReader.framework.widget.photoview.PhotoViewAttacher;
import com.jaltelio.QDReader.framework.widget.photoview.SmoothPhotoView;
import com.jaltelio.QDReader.readerengine.LayoutIds;
import com.jaltelio.QDReader.readerengine.ReaderIds;
import com.jaltelio.QDReader.readerengine.entity.qd.PageParagraph;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ReadImageFragment extends Fragment implements View.OnClickListener, OnViewTapListener{
    
    /**
     * These package-private view fields are shared with ImageDownloadCallback, which updates them
     * when the download ends.
     */
    RelativeLayout rootLayout;
    SmoothPhotoView photoView;
    PhotoViewAttacher photoAttacher;
    ImageView backButton, saveButton;
    private ImageView shareButton;
    ProgressBar progressBar;
    
    ImageListener callback;
    /**
     * Set only by the download callback after it shows a bitmap; the transform listener passes it
     * to onLoadFinished.
     */
    boolean imageLoaded;
 
    private PageParagraph pageInfo;
 

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.text_read_image_fragment_layout, null);
        this.rootLayout = (RelativeLayout)rootView.findViewById(ReaderIds.layoutRoot);
        photoView = (SmoothPhotoView) rootView.findViewById(ReaderIds.imgTest);
        photoView.setMaxScale(2);
       
        photoAttacher = new PhotoViewAttacher(photoView);
        photoAttacher.setOnViewTapListener(this);
     
        backButton = (ImageView)rootView.findViewById(ReaderIds.btnBack); 
        backButton.setOnClickListener(this);
        shareButton = (ImageView)rootView.findViewById(ReaderIds.btnShare);
        shareButton.setOnClickListener(this);
        saveButton = (ImageView)rootView.findViewById(ReaderIds.btnSave);
        saveButton.setOnClickListener(this);
        // Saving stays off until a bitmap is shown, either by loadImage or by the download
        // callback.
        saveButton.setEnabled(false);
        progressBar = (ProgressBar)rootView.findViewById(ReaderIds.pbLoading);
       
        photoView.setOnTransformListener(new OnTransformListener(){

            @Override
            public void onStateChanged(int state) {
               // State 1 restores the semi-opaque background and the controls that zoomIn and
               // zoomOut hide; state 2 reports the load result to the listener.
               if(state == 1){
                    rootLayout.getBackground().setAlpha(200);
                    saveButton.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
               }else if(state == 2){
                   if(callback != null)
                       callback.onLoadFinished(imageLoaded);
               }
            }
             
        });
        
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If pageInfo was never set, loadImage throws here and the exception is only logged, so
        // the image never loads.
        try{
            loadImage();
        }catch(Exception ex){
            Logger.exception(ex);
        }
        
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    

    
    private void loadImage(){
        String imgUrl = pageInfo.getText();
        String imgTag= pageInfo.getTag();
        // The cache key is the paragraph text; EpubPageLayout sets it to the resource base path
        // plus the entry path.
        Bitmap bitmap = BitmapCache.get(imgUrl);

        
        if(bitmap == null){
            String fileName = PathConfig.getImageDir();
            File imgFile = new File(fileName, imgTag);
            if (imgFile.exists()) {
                InputStream inputStream = null;
                try{
                    inputStream = new FileInputStream(imgFile);
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // The paragraph's width field carries the decode sample size, which
                    // EpubPageLayout stores there; a value of 4, for example, decodes at a quarter
                    // of each dimension.
                    opts.inSampleSize = pageInfo.getWidth();
                    bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
                }catch(OutOfMemoryError outOfMemory){
                    
                }catch(Exception ex){
                    Logger.exception(ex);
                }finally{
                    if(inputStream != null){
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        if(bitmap == null){
            downloadImage(imgUrl);
        }else{
            photoView.setImageBitmap(bitmap);
            // A local bitmap zooms in without animation, which makes the background fully
            // transparent at once.
            zoomIn(false);
            saveButton.setEnabled(true);
        }
        
        
    }
    
    
    private void downloadImage(String imgUrl){
        PathConfig.getImageDir();
        progressBar.setVisibility(View.VISIBLE);

        // Keeps the background semi-opaque while the download runs; the callback's zoomIn(true)
        // leaves this alpha in place.
        rootLayout.getBackground().setAlpha(200);
         
        HttpClientBuilder builder = new HttpClientBuilder();
        builder.build().get(getActivity().toString(), imgUrl, new ImageDownloadCallback(this));
    }
    
 
    @Override
    public void onViewTap(View view, float x, float y) {
        zoomOut();

    }

   
    /**
     * Animates the photo view out of the image's on-page rectangle, shifted down by the status bar
     * height. Nothing happens without page bounds or while a transform is running. Example: bounds
     * (20, 300, 520, 600) with a 60 px status bar give a 500 x 300 thumbnail placed at (20, 360).
     */
    void zoomIn(boolean anims){
        if(pageInfo == null || photoView == null)
            return;
       Rect bounds = pageInfo.getBounds();
       if(bounds == null || photoView.isTransforming())
           return;
       if(!anims)
           rootLayout.getBackground().setAlpha(0);
       saveButton.setVisibility(View.INVISIBLE);
       backButton.setVisibility(View.INVISIBLE);

       int imageWidth = bounds.right - bounds.left;
       int imageHeight = bounds.bottom - bounds.top;

       int locationX = bounds.left;
       int locationY =  bounds.top +  ScreenUtil.getStatusBarHeight();
       
       photoView.setThumbRect(imageWidth, imageHeight, locationX, locationY);
       photoView.transformIn();
       
    }

    /**
     * Hides the controls and clears the background before the photo view animates back; a tap
     * during a running transform is ignored.
     */
    public void zoomOut() {
        if(photoView == null || photoView.isTransforming())
            return;
        rootLayout.getBackground().setAlpha(0);
        saveButton.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.INVISIBLE);
        photoView.transformOut();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == ReaderIds.btnShare){
            if(pageInfo != null){
            }
        }else if(v.getId() == ReaderIds.btnSave){
            // Passes on the paragraph text, the same string used as the cache key, for the host to
            // save.
            if(pageInfo != null && callback != null){
                callback.onSaveRequested(pageInfo.getText());
            }
        }else if(v.getId() == ReaderIds.btnBack){
            zoomOut();
        }
    }

    /**
     * Must be called before the view is created, because loadImage and zoomIn read it.
     */
    public void setPageInfo(PageParagraph pageInfo) {
        this.pageInfo = pageInfo;
    }
   
    public void setListener(ImageListener callback){
        this.callback = callback;
    }

}
