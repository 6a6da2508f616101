package app.intent;

import android.content.Context;
import android.content.Intent;

import org.jetbrains.annotations.NotNull;

/**
 * Implementations construct Intents from context.
 */
public interface IntentFactory {
    /**
     * Creates an intent based on context.
     *
     * @param context Context
     * @return Created Intent
     */
    @NotNull
    Intent createIntent(@NotNull Context context);
}
