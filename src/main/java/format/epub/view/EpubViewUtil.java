package format.epub.view;

public class EpubViewUtil {
}
