package format.epub.common.model;

public class EpubData {
}
