package format.epub.common.css.style;

public class TextShadow {
}
