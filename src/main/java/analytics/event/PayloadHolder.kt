package analytics.event

import xc.k
import yc.c_2

internal class PayloadHolder {

    /**
     * Serialized under the key "payload"; defaults to null.
     */
    @c_2("payload")
    val payload: k? = null
}
