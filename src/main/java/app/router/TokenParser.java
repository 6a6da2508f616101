package app.router;

/**
 * The route parameters' JSON that a redirect uses when it is given none: an empty object, so every
 * later parse of the parameters has input.
 */
public final class TokenParser {
    public static final String defaultParams = "{}";

    private TokenParser() {
    }
}
