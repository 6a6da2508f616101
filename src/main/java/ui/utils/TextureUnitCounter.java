package ui.utils;

/**
 * The next free texture unit: each filter that binds a texture takes the current value and counts
 * it up, and counts it down again when it lets the unit go.
 */
public final class TextureUnitCounter {
    public static int count;

    private TextureUnitCounter() {
    }
}
