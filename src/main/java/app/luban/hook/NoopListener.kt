package app.luban.hook

import app.context4.ConnectEnvProvider

/**
 * Takes no constructor arguments and holds no state.
 */
internal class NoopListener(): ConnectEnvProvider {
    // All callbacks keep their default implementations.
}
