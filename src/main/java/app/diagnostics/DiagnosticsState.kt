package app.diagnostics

/**
 * The diagnostics state an app.state.StateProvider hands to InfoStateHolder.getState.
 */
open class DiagnosticsState
