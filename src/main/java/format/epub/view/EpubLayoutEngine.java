package format.epub.view;

public class EpubLayoutEngine {
}
