/*
 * Callback for progress events carrying a type and timestamp, and for typed text messages.
 */
package app.location4;

import org.jetbrains.annotations.NotNull;

public interface ProgressListener {

    void onProgress(int type, long timestamp);


    void onMessage(int type, @NotNull String msg);
}
