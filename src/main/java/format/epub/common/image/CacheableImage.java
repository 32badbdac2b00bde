package format.epub.common.image;

/**
 * An image that ImageCache can hold, under its id.
 */
public interface CacheableImage
{
    String getId();
}
