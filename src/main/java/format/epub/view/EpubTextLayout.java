package format.epub.view;

public class EpubTextLayout {
}
