/*
 * Immutable pair of two strings, shown as "first, second"; for example "a" and "b" print as "a,
 * b".
 */
package app.util3;

public final class StringPair {
    public final String first;
    public final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        return this.first + ", " + this.second;
    }
}
