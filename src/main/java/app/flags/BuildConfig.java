package app.flags;

/**
 * Build-time switches of the app module.
 */
public final class BuildConfig {
    /** Turns on the init manager's own logging of waits and failures. */
    public static final boolean INITMANAGER_DEBUG_MODE = false;

    private BuildConfig() {
    }
}
