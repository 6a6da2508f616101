/*
 * Holds four int ids set in a static block; not being compile-time constants, they are read at run
 * time rather than inlined.
 */
package app.res;

public final class ResViewIds {


    public static final int firstId;


    public static final int secondId;


    public static final int thirdId;


    public static final int fourthId;

    static {
        firstId = 2131362943;

        secondId = 2131362968;

        thirdId = 2131362983;

        fourthId = 2131363378;

    }
}
