package signatureerrors

import bridge.BridgeResult

/** The error answers of the digital-signature bridge methods. */
object ErrorResponses {
    @Suppress("ClassName")
    object common {
        fun genericError(): BridgeResult<Nothing> = BridgeResult.error("generic error")

        fun notEnabled(): BridgeResult<Nothing> = BridgeResult.failure("not enabled")
    }
}
