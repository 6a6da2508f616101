/*
 * A second response type that, like PlaceholderResponse, adds nothing to ErrorInfo.
 */
package app.biometrics

import app.error3.ErrorInfo

class PlaceholderResponseAlt : ErrorInfo()
