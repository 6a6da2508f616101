package executor;

/** The main-thread executor, app.mainthread.MainThreadExecutor, under this package's name. */
public final class MainThreadExecutor extends app.mainthread.MainThreadExecutor {

    public MainThreadExecutor() {
    }
}
