package format.epub.view;

public class TextStyle {
}
