/*
 * Converts two nanosecond timestamps into elapsed milliseconds and logs them under a fixed event
 * id, one for resume and one for launch.
 */
package timing;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import report.EventReporter;

/**
 * 上报耗时
 */
public final class DurationReporter {

  @NotNull
  public static final DurationReporter INSTANCE = new DurationReporter();


  public void reportResumeDuration(long s, long e) {
    // toMillis truncates: s = 1,000,000 and e = 251,900,000 give 250 ms.
    long durationMs = TimeUnit.NANOSECONDS.toMillis(e - s);
    EventReporter.instance.logWithCost(80700000, durationMs, "", "", null, null, null);

  }

  public void reportLaunchDuration(long s, long e) {
    long durationMs = TimeUnit.NANOSECONDS.toMillis(e - s);
    EventReporter.instance.logWithCost(80700001, durationMs, "", "", null, null, null);
  }

  public DurationReporter() {
  }
}
