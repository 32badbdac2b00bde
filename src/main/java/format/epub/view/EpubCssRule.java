package format.epub.view;

public class EpubCssRule {
}
