/*
 * Declares a single callback that receives a ShareResult.
 */
package app.share2

import com.dalveren.sharing.model.ShareResult

interface ShareCallback {
    /**
     * [shareResult] share result.
     */
    fun onShareResult(shareResult: ShareResult)
}
