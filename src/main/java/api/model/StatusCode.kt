/*
 * Wraps a private integer status, open for subclassing, with factories that each build a new
 * instance holding 0 or 1.
 */
package api.model

import com.google.gson.annotations.SerializedName

open class StatusCode(
    @SerializedName("status")
    private val status: Int
) {
    companion object {
        fun createStatusZero(): StatusCode {
            return StatusCode(0)
        }

        fun createStatusOne(): StatusCode {
            return StatusCode(1)
        }
    }
}
