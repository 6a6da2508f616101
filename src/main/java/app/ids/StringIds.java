package app.ids;

public final class StringIds {

    /**
     * Inlined into callers at compile time, so dependent classes must be recompiled after a
     * change.
     */
    public static final int stringResId = 2131886110;
}
