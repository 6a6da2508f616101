/*
 * Response type with no fields of its own beyond what ErrorInfo declares.
 */
package app.biometrics

import app.error3.ErrorInfo

class PlaceholderResponse : ErrorInfo()
