package data;

/** A chart entry as the number formatters see it: its value. */
public interface ValueSource {
    float getValue();
}
