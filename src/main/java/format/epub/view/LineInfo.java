package format.epub.view;

public class LineInfo {
}
