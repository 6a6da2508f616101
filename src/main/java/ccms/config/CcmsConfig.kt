package ccms.config

import yc.c_2

abstract class CcmsConfig : ChunkSizeSource {

    @c_2("extra_sample_rate")
    var sampleRate: Int = 0
        private set

    @c_2("extra_max_size")
    var maxSize: Int = 24 * 1024
        private set

}
