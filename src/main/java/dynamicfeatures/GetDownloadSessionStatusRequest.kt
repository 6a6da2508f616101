/*
 * Gson request body holding the integer sessionId whose download status is queried.
 */
package dynamicfeatures

import com.google.gson.annotations.SerializedName

data class DynamicFeaturesGetDownloadSessionStatusRequest(
    @SerializedName("sessionId") val sessionId: Int,
)
