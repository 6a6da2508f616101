/*
 * Forwards static Java calls unchanged to WindowMetricsCalculator.Companion; reset and
 * overrideDecorator are experimental and restricted to tests, so only getOrCreate is meant for
 * general callers.
 */
package window;

import androidx.annotation.RestrictTo;
import androidx.window.core.ExperimentalWindowApi;
import androidx.window.layout.WindowMetricsCalculator;
import androidx.window.layout.WindowMetricsCalculatorDecorator;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

/**
 * Bridge class between {@code WindowMetricsCalculator} Java code and Kotlin.
 */
public final class WindowMetricsCalculators {

  /** See {@link WindowMetricsCalculator.Companion#getOrCreate()}. */
  @JvmStatic
  @NotNull
  public static WindowMetricsCalculator getOrCreate() {
    return WindowMetricsCalculator.Companion.getOrCreate();
  }

  /** See {@link WindowMetricsCalculator.Companion#reset()}. */
  @ExperimentalWindowApi
  @RestrictTo(RestrictTo.Scope.TESTS)
  @JvmStatic
  public static void reset() {
    WindowMetricsCalculator.Companion.reset();
  }

  /**
   * See {@link
   * WindowMetricsCalculator.Companion#overrideDecorator(WindowMetricsCalculatorDecorator)}.
   */
  @ExperimentalWindowApi
  @RestrictTo(RestrictTo.Scope.TESTS)
  @JvmStatic
  public static void overrideDecorator(
      @NotNull WindowMetricsCalculatorDecorator overridingDecorator) {
    // Passes the decorator straight through; this class keeps no state of its own.
    WindowMetricsCalculator.Companion.overrideDecorator(overridingDecorator);
  }
}
