/*
 * Callback that receives a String result on success, or a non-null Throwable on failure.
 */
package app.callback6;

import org.jetbrains.annotations.NotNull;

public interface ResultListener {
    void onResult(String content);
    void onFailure(@NotNull Throwable error);
}
