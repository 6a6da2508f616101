/*
 * Contract for a source that supplies the current diagnostics state on demand.
 */
package app.state

import app.diagnostics.DiagnosticsState

interface StateProvider {
  fun getState(): DiagnosticsState
}
