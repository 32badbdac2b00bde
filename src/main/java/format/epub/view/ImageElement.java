package format.epub.view;

import format.epub.common.image.ScalableImage;

/**
 * An image of an EPUB paragraph: the decoded image, the width and height its style asks for (CSS
 * lengths, null when not given), and the pixel sizes computed from them once.
 */
public class ImageElement
{
    public final ScalableImage image;
    public String widthValue;
    public String heightValue;
    public int cachedWidth;
    public int cachedHeight;
    /**
     * Alt text; a non-blank one marks an inline image drawn at text size.
     */
    public String text = "";
    public boolean hasBorder;
    private final boolean illustration;
    private final boolean fullScreen;

    public ImageElement(ScalableImage image, boolean illustration, boolean fullScreen)
    {
        this.image = image;
        this.illustration = illustration;
        this.fullScreen = fullScreen;
    }

    /**
     * A stand-alone picture rather than an inline image.
     */
    public boolean isIllustration()
    {
        return illustration;
    }

    public boolean isFullScreen()
    {
        return fullScreen;
    }
}
