package format.epub;

public interface EpubCallback {
}
