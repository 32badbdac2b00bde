/*
 * Loads a picture by URL as a Bitmap with Glide in two ways: displayWithCallback puts it into an
 * ImageView and then tells a BitmapCallback, while downloadImage only tells the callback. display
 * goes through GlideLoaderUtil.loadImage with the resource ids of defaultConfig. While
 * GlideImageLoaderConfig.noImage is on, displayWithCallback fetches nothing and calls no callback;
 * downloadImage does not read that flag.
 */
package com.jaltelio.QDReader.framework.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Shows pictures by URL with a GlideImageLoaderConfig, and hands loaded Bitmaps to a
 * BitmapCallback. defaultConfig shows nothing while loading and nothing on failure.
 */
public class ImageLoader {

    /**
     * Both resource ids are 0, which the loaders read as no placeholder and no error picture.
     */
    public static final GlideImageLoaderConfig defaultConfig = new GlideImageLoaderConfig(0, 0);

    public static void display(ImageView imageView, String url) {
        GlideLoaderUtil.loadImage(imageView, url, defaultConfig.placeholderResId, defaultConfig.errorResId);
    }

    /**
     * Shows the picture with the config's resources and tells the callback (when not null) how
     * the load ended.
     */
    public static void displayWithCallback(ImageView imageView, String url, GlideImageLoaderConfig config,
                                           final BitmapCallback callback) {
        // In this branch the callback is never called, neither for success nor for failure.
        if (GlideImageLoaderConfig.noImage) {
            if (config.placeholderResId != 0) {
                imageView.setImageResource(config.placeholderResId);
            }
            return;
        }
        // asBitmap makes the target receive a Bitmap, which is what BitmapCallback is handed,
        // rather than a Drawable.
        BitmapRequestBuilder<String, Bitmap> builder = Glide.with(imageView.getContext()).load(url).asBitmap();
        // A resource id of 0 adds nothing to the request, so Glide shows no placeholder or error
        // picture.
        if (config.placeholderResId != 0) {
            builder = builder.placeholder(config.placeholderResId);
        }
        if (config.errorResId != 0) {
            builder = builder.error(config.errorResId);
        }
        builder.into(new BitmapImageViewTarget(imageView) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                // super shows the bitmap in the view first, so the callback runs after it is
                // already on screen.
                super.onResourceReady(resource, animation);
                if (callback != null) {
                    callback.onBitmapLoaded(resource);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // super puts the error drawable, if one was set, into the view before the callback
                // hears of the failure.
                super.onLoadFailed(e, errorDrawable);
                if (callback != null) {
                    callback.onLoadFailed(e);
                }
            }
        });
    }

    /**
     * Loads the picture at its own size without showing it anywhere.
     */
    public static void downloadImage(Context context, String url, final BitmapCallback callback) {
        // Unlike displayWithCallback, this calls the callback without a null check, so callback
        // must not be null.
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                callback.onBitmapLoaded(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                callback.onLoadFailed(e);
            }
        });
    }
}
