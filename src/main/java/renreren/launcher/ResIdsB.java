/*
 * Holds two integer constants, inlined by the compiler wherever they are referenced.
 */
package renreren.launcher;

public final class ResIdsB {

    public static final int firstResId = 2130968762;
    public static final int secondResId = 2130969141;

}
