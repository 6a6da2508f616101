/*
 * Parses a decimal int, giving 0 when the text cannot be parsed.
 */
package app.files;

public class NumberUtils2 {
    public static int parseIntSafe(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }
}
