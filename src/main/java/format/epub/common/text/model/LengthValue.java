package format.epub.common.text.model;

public class LengthValue {
}
