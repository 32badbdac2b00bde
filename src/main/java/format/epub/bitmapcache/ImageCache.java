/*
 * Process-wide registry of book images keyed by image id, reached through a lazily created
 * singleton. addImage stores a ScaledBitmap as is or wraps an ImageSource in a StreamBitmap, and
 * returns what it stored. removeImage and clearAll release pixel memory through
 * ScaledBitmap.recycle.
 */
package format.epub.bitmapcache;

import format.epub.common.image.CacheableImage;
import format.epub.common.image.ImageCacheBase;
import format.epub.common.image.ImageSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ImageCache extends ImageCacheBase {
    private static ImageCache instance;

    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    private HashMap<String, ScaledBitmap> images = new HashMap<String, ScaledBitmap>();
    private List<String> imageIds = new ArrayList<String>();

    /**
     * Returns null and stores nothing for the image/palm MIME type, or for an image that is
     * neither a ScaledBitmap nor an ImageSource. Adding an id twice replaces the map entry but
     * appends the id to imageIds again.
     */
    public ScaledBitmap addImage(CacheableImage image) {
        ScaledBitmap result = null;
        if (image instanceof ScaledBitmap) {
            imageIds.add(image.getId());
            images.put(image.getId(), (ScaledBitmap) image);
            result = (ScaledBitmap) image;
        } else if (image instanceof ImageSource) {
            ImageSource data = (ImageSource) image;
            if ("image/palm".equals(data.getMimeType())) {
                result = null;
            } else {
                result = new StreamBitmap(data);
                imageIds.add(image.getId());
                images.put(image.getId(), result);
            }
        }
        return result;
    }

    /**
     * Only the pixels are freed: the entry stays in the map, so the same ScaledBitmap can decode
     * again on its next loadScaled.
     */
    public void removeImage(String url) {
        final ScaledBitmap image = images.get(url);
        if (image != null) {
            image.recycle();
        }
    }

    /**
     * Every stored value is recycled before both collections are emptied and a garbage collection
     * is requested.
     */
    public void clearAll() {
        Iterator<Map.Entry<String, ScaledBitmap>> iterator = images.entrySet().iterator();
        while (iterator.hasNext()) {
            ScaledBitmap value = iterator.next().getValue();
            if (value != null) {
                value.recycle();
            }
        }
        images.clear();
        imageIds.clear();
        Runtime.getRuntime().gc();
    }

}
