/*
 * Exposes one attribute resource id as a static int assigned in a static initializer.
 */
package app.res.values2;

public final class AttrRes {

    static {
        attrValue = 0x7f010032;
    }

    public static final int attrValue;
}
