package app.luban.hook

import app.context4.AppContextCallback

/**
 * Takes no constructor arguments and holds no state.
 */
internal class NoopListener(): AppContextCallback {
    // All callbacks keep their default implementations.
}
