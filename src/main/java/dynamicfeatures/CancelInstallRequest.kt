/*
 * Gson request body carrying one integer sessionId for cancelling an install.
 */
package dynamicfeatures

import com.google.gson.annotations.SerializedName

data class DynamicFeaturesCancelInstallRequest(
    @SerializedName("sessionId") val sessionId: Int
)
