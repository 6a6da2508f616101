/*
 * Holds two integer constants, inlined by the compiler wherever they are referenced.
 */
package renreren.launcher;

public final class ResIdsD {
    public static final int firstResId = 2131231849;
    public static final int secondResId = 2131231850;

}
