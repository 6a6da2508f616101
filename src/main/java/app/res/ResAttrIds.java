/*
 * Holds one int resource id, fixed in a static initializer.
 */
package app.res;

public final class ResAttrIds {


    public static final int attrId;


    static {
        attrId = 2130772004;

    }

}
