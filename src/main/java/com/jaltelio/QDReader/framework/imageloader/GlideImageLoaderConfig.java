package com.jaltelio.QDReader.framework.imageloader;

/**
 * How ImageLoader shows a picture: the resource shown while loading and the one shown on
 * failure (0 for none). noImage is the text-only setting: while it is on, GlideLoaderUtil and
 * ImageLoader put the placeholder in an ImageView instead of fetching its picture.
 */
public class GlideImageLoaderConfig {

    public static boolean noImage = false;

    public final int placeholderResId;
    public final int errorResId;

    public GlideImageLoaderConfig(int placeholderResId, int errorResId) {
        this.placeholderResId = placeholderResId;
        this.errorResId = errorResId;
    }
}
