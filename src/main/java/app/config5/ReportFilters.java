/*
 * Holds two static CrashGuardConfig instances, one for errors and one for exceptions, each built
 * with a true flag and a list of message fragments. Each getter returns its shared instance, so
 * every caller sees the same configuration.
 */
package app.config5;

import app.safemode.CrashGuardConfig;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class ReportFilters {
    @NotNull
    public static final CrashGuardConfig ignoredErrors = new CrashGuardConfig(true, CollectionsKt.listOf(new String[]{"Calculated frame index should never be lower than 0", "not attached to window manager"}));
    /**
     * Entries here are short names and method fragments, while the error list holds message
     * phrases.
     */
    @NotNull
    public static final CrashGuardConfig ignoredExceptions = new CrashGuardConfig(true, CollectionsKt.listOf(new String[]{"CannotDeliverBroadcastException", "Resources.getConfiguration", "Context.getResources", "Unable to create layer"}));

    @NotNull
    public static final CrashGuardConfig getErrorFilter() {
        return ignoredErrors;
    }

    @NotNull
    public static final CrashGuardConfig getCrashFilter() {
        return ignoredExceptions;
    }
}
