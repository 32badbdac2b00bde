package format.epub.view;

public class ImageElement {
}
