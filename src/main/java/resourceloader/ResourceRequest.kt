package resourceloader

import callback.ResultCallback

internal class ResourceRequest(
    val resourceIds: List<Int>,
    val dataCallback: ResultCallback?,
) {
    // Set when a retry is postponed until the network is available again
    var waitingForNetwork = false
    /**
     * Number of resends already made. The first send is not counted, and it is compared with
     * MAX_RETRY before each resend.
     */
    var retryCount = 0
}
