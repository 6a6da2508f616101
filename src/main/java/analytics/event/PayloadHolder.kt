/*
 * Gson-mapped wrapper that reads only a nullable "payload" JSON object.
 */
package analytics.event

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

internal class PayloadHolder {

    @SerializedName("payload")
    val payload: JsonObject? = null
}
