package format.epub.common.image;

/**
 * A store of decoded images by id.
 */
public abstract class ImageCacheBase
{
    /**
     * Stores the image; returns what the cache holds for it, or null for a type it cannot decode.
     */
    public abstract Object addImage(CacheableImage image);

    public abstract void removeImage(String id);

    public abstract void clearAll();
}
