/*
 * Holds one integer constant, inlined by the compiler wherever it is referenced.
 */
package renreren.launcher;

public final class ResIdsE {

    public static final int resId = 2131296257;

}
