package analytics.event

import xc.k
import com.google.gson.annotations.SerializedName

internal class PayloadHolder {

    /**
     * Serialized under the key "payload"; defaults to null.
     */
    @SerializedName("payload")
    val payload: k? = null
}
