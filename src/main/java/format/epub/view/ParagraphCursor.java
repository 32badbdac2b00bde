package format.epub.view;

public class ParagraphCursor {
}
