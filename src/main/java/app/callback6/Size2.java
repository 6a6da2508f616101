package app.callback6;

import org.jetbrains.annotations.NotNull;

/**
 * Immutable value type: equals and hashCode both depend only on width and height, so equal sizes
 * work as map keys.
 */
public final class Size2 implements Comparable<Size2> {
    public final int width;
    public final int height;

    /**
     * Create a new immutable Size instance.
     *
     * @param width  The width of the size
     * @param height The height of the size
     */
    public Size2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Get the width of the size.
     */
    public final int getWidth() {
        return width;
    }

    /**
     * Get the height of the size.
     */
    public final int getHeight() {
        return height;
    }

    /**
     * Get the properties (width,height) of the size as a {@link String} object.
     */
    @NotNull
    @Override
    public String toString() {
        // For example, 1080 by 1920 prints as "[1080 * 1920]".
        return "[" + width + " * " + height + "]";
    }

    /**
     * Compares this Size with the specified value for equality.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Size2)) {
            return false;
        }
        Size2 other = (Size2) obj;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        // For example, 3 by 4 gives 3 * 31 + 4 = 97. Large widths overflow and wrap silently,
        // which is harmless for a hash.
        return width * 31 + height;
    }

    /**
     * Get the width of the size.
     */
    public final int component1() {
        return width;
    }

    public final int component2() {
        return height;
    }

    /** By pixel count: the largest size is the one with the most pixels. */
    @Override
    public int compareTo(@NotNull Size2 other) {
        return Long.compare((long) width * height, (long) other.width * other.height);
    }

    public final int getWidthValue() {
        return width;
    }

    /**
     * Get the height of the size.
     */
    public final int getHeightValue() {
        return height;
    }

}
