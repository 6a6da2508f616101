package app.vector

import app.face.IDVectorCompareResp

/**
 * The outcome of one face-vector comparison: resultCode as the server's final_result (1 matched,
 * 2 not matched with retries left, 3 no comparisons left until [blockedUntil], 4 the request
 * failed, 5 the task expired), the comparison's id and the failures still allowed.
 */
data class VectorResult(
    val resultCode: Int,
    val vectorId: String? = null,
    val remains: Int = 0,
    val blockedUntil: String? = null,
)

/** A server reply without a final result counts as a failed request (4). */
fun IDVectorCompareResp.toVectorResult(): VectorResult =
    VectorResult(finalResult ?: 4, id, remainingFailedQuota, driverRestrictions?.deadline)
