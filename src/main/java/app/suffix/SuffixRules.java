package app.suffix;

/**
 * The endings an image url may already carry; a url that ends in one of them gets no further
 * suffix appended.
 */
public final class SuffixRules {
    public static final String[] suffixes = {".jpg", ".jpeg", ".png", ".webp", ".gif", ".bmp", ".heic"};

    private SuffixRules() {
    }
}
