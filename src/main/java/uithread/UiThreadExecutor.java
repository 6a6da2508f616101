package uithread;

/** The main-thread executor, app.mainthread.MainThreadExecutor, under this package's name. */
public final class UiThreadExecutor extends app.mainthread.MainThreadExecutor {

    public UiThreadExecutor() {
    }
}
