package format.epub.common.model;

public class NavPoint {
}
