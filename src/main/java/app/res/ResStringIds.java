/*
 * Holds two int resource ids, set once in a static initializer.
 */
package app.res;

public final class ResStringIds {

    public static final int strideId;


    public static final int finishId;


    static {
        strideId = 2131953598;

        finishId = 2131953599;

    }
}
