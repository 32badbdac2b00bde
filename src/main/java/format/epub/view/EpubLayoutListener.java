package format.epub.view;

public class EpubLayoutListener {
}
