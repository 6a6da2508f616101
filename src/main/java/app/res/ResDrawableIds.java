/*
 * Holds one int resource id, set once in a static initializer.
 */
package app.res;

public final class ResDrawableIds {

    public static final int drawableId;


    static {
        drawableId = 2131232002;

    }
}
