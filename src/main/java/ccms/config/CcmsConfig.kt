/*
 * Abstract chunk-size source whose Gson-mapped sample rate and size limit default to 0 and 24 KiB.
 */
package ccms.config

import com.google.gson.annotations.SerializedName

abstract class CcmsConfig : ChunkSizeSource {

    @SerializedName("extra_sample_rate")
    var sampleRate: Int = 0
        private set

    @SerializedName("extra_max_size")
    var maxSize: Int = 24 * 1024
        private set

}
