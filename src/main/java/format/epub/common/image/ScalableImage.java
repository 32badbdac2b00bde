package format.epub.common.image;

public interface ScalableImage {
}
