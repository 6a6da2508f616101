/*
 * Reports a share attempt's outcome as an integer code plus optional message and package name; the
 * companion's factories pair each code with a default message.
 */
package com.dalveren.sharing.model

import androidx.annotation.Keep

@Keep
data class ShareResult(val errorCode: Int,
                       val errorMessage: String? = null,
                       val packageName: String? = null) {

    companion object ShareResultFactory {
        /**
         * Code 1; a null message falls back to the default text.
         */
        fun createInvalidDataResult(message: String? = null): ShareResult {
            return ShareResult(1,
                               message ?: "Invalid sharing data.")
        }

        fun createUnavailableResult(message: String? = null): ShareResult {
            return ShareResult(2,
                               message ?: "Share is not available.")
        }

        /**
         * Code 0 marks success, unlike the nonzero failure codes.
         */
        fun createSuccessResult(): ShareResult {
            return ShareResult(0,
                               "Success.")
        }

        fun createUnknownErrorResult(message: String? = null): ShareResult {
            return ShareResult(-1,
                               message ?: "Unknown error.")

        }

        /**
         * Code 3 with fixed text; no factory sets packageName.
         */
        fun createUnsupportedAppResult(): ShareResult {
            return ShareResult(3,
                               "Unsupported app.")
        }
    }
}
