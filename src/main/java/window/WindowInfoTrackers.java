/*
 * Static Java entry points that forward each call unchanged to WindowInfoTracker.Companion, so
 * Java callers need no Companion reference; reset and overrideDecorator are limited to the library
 * group.
 */
package window;

import android.content.Context;

import androidx.annotation.RestrictTo;
import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowInfoTrackerDecorator;

import kotlin.jvm.JvmName;
import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

/**
 * Bridge class between {@code WindowInfoTracker} Java code and Kotlin.
 */
public final class WindowInfoTrackers {
  /** See {@link WindowInfoTracker.Companion#getOrCreate(Context)}. */
  @JvmStatic
  @JvmName(name = "getOrCreate")
  @NotNull
  public static WindowInfoTracker getOrCreate(@NotNull Context context) {
    // No caching or checks happen here; the tracker is whatever the companion yields for this
    // context.
    return WindowInfoTracker.Companion.getOrCreate(context);
  }

  /** See {@link WindowInfoTracker.Companion#reset()} */
  @JvmStatic
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  public static void reset() {
    WindowInfoTracker.Companion.reset();
  }

  /** See {@link WindowInfoTracker.Companion#overrideDecorator(WindowInfoTrackerDecorator)}. */
  @JvmStatic
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  public static void overrideDecorator(@NotNull WindowInfoTrackerDecorator overridingDecorator) {
    WindowInfoTracker.Companion.overrideDecorator(overridingDecorator);
  }
}
