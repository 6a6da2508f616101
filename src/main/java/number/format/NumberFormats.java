/*
 * Shared number formatting helpers: two DecimalFormat patterns plus a guard that turns NaN or
 * infinite doubles into 0.0.
 */
package number.format;

import java.text.DecimalFormat;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class NumberFormats {
    @NotNull
    public static final NumberFormats instance = new NumberFormats();
    @NotNull
    public static final DecimalFormat oneDecimal = new DecimalFormat("0.#");
    @NotNull
    public static final DecimalFormat threeDecimal = new DecimalFormat("0.###");

    @JvmStatic
    public static final double finiteOrZero(double n) {
        boolean isFinite = Double.isInfinite(n) == false && Double.isNaN(n) == false;
        return isFinite ? n : 0.0D;
    }
}
