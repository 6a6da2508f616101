/*
 * Holds the response envelope: a status code, an experiment label and the optional settings
 * payload.
 */
package cloudconfig

import com.google.gson.annotations.SerializedName

class DataConfig {
    var status = 0
    var data: ImageLoaderConfig? = null
    @SerializedName("ab_test")
    var abTest = ""
    
    override fun toString(): String {
        return "DataConfig(status=$status, abTest='$abTest', data=$data)"
    }
}
