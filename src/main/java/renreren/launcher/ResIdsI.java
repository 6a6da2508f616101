/*
 * Holds two integer constants, inlined by the compiler wherever they are referenced.
 */
package renreren.launcher;

public final class ResIdsI {
   public static final int firstResId = 2132017857;

   public static final int secondResId = 2132018540;

}
