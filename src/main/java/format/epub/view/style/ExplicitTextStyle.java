package format.epub.view.style;

public class ExplicitTextStyle {
}
