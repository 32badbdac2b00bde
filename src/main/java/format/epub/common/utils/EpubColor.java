package format.epub.common.utils;

public class EpubColor {
}
