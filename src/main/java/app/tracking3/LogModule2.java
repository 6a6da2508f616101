package app.tracking3;

import androidx.annotation.Nullable;

/**
 * Logging sink. TrackingRegistry uses DefaultLogModule when none is given.
 */
public interface LogModule2 {
    /**
     * Logs a message with the given priority.
     */
    void log(int priority, String tag, String msg, @Nullable Throwable tr);
}
