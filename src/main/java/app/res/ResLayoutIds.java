/*
 * Holds two int resource ids, fixed in a static initializer.
 */
package app.res;

public final class ResLayoutIds {

    public static final int firstId;
    public static final int secondId;


    static {
        firstId = 2131558494;

        secondId = 2131558986;

    }
}
