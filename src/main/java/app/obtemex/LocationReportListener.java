/*
 * Callback that gets location reports with a source tag and long coordinates, and reports errors
 * per source.
 */
package app.obtemex;

import org.jetbrains.annotations.NotNull;

public interface LocationReportListener {
    public void onLocationReport(@NotNull String source, long latitude, long longitude, long accuracy);

    public void onLocationError(@NotNull String source);
}
