package com.jaltelio.QDReader.framework.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.imageloader.transfor.RoundedCornersTransformation;

/**
 * Loads pictures into ImageViews with Glide. placeholder is shown while loading and error on
 * failure; 0 means none. While GlideImageLoaderConfig.noImage is on, nothing is fetched and the
 * placeholder (if any) is shown instead.
 */
public class GlideLoaderUtil {

    /**
     * Which cover template an id is filled into: books or audio books.
     */
    public enum CoverType {
        BOOK, AUDIO
    }

    private static DrawableRequestBuilder<String> request(ImageView imageView, String url, int placeholder, int error) {
        DrawableRequestBuilder<String> builder = Glide.with(imageView.getContext()).load(url);
        if (placeholder != 0) {
            builder = builder.placeholder(placeholder);
        }
        if (error != 0) {
            builder = builder.error(error);
        }
        return builder;
    }

    private static boolean skipped(ImageView imageView, int placeholder) {
        if (!GlideImageLoaderConfig.noImage) {
            return false;
        }
        if (placeholder != 0) {
            imageView.setImageResource(placeholder);
        }
        return true;
    }

    public static void loadImage(ImageView imageView, String url, int placeholder, int error) {
        if (skipped(imageView, placeholder)) {
            return;
        }
        request(imageView, url, placeholder, error).into(imageView);
    }

    public static void loadImage(ImageView imageView, String url) {
        loadImage(imageView, url, 0, 0);
    }

    /**
     * The cover of a book or audio book, by id, at the thumbnail width.
     */
    public static void loadCover(CoverType type, long id, ImageView imageView, int placeholder, int error) {
        String url = type == CoverType.AUDIO ? Urls.getSizedAudioCoverImageUrl(id) : Urls.getSizedCoverImageUrl(id);
        loadImage(imageView, url, placeholder, error);
    }

    /**
     * Crops to fill the view, then rounds the corners by radius pixels; a radius below 0 gives a
     * circle.
     */
    public static void loadRoundImage(ImageView imageView, String url, int radius, int placeholder, int error) {
        if (skipped(imageView, placeholder)) {
            return;
        }
        Context context = imageView.getContext();
        request(imageView, url, placeholder, error)
                .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, radius))
                .into(imageView);
    }

    /**
     * User head pictures are shown as circles.
     */
    public static void loadAvatar(ImageView imageView, String url, int placeholder, int error) {
        loadRoundImage(imageView, url, -1, placeholder, error);
    }

    public static void loadAvatar(ImageView imageView, String url) {
        loadAvatar(imageView, url, 0, 0);
    }

    /**
     * Fetches a picture at its own size and waits for it, so it must not run on the main thread.
     * Returns null when the load fails.
     */
    public static Bitmap loadBitmap(String url) {
        try {
            return Glide.with(AppHolder.getApplication()).load(url).asBitmap()
                    .into(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL,
                            com.bumptech.glide.request.target.Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
            Logger.exception(e);
            return null;
        }
    }
}
