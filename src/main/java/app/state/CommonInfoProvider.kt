/*
 * Contract for a source that supplies the current session payload on demand.
 */
package app.state

import app.diagnostics.SessionPayload

interface CommonInfoProvider {
  fun getCommonInfo(): SessionPayload
}
