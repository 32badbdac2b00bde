package format.epub.paint;

public class ZLPaintContext {
}
