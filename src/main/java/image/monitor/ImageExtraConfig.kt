package image.monitor

import ccms.config.CcmsConfig
import ccms.config.ConfigHolder

/** The image monitor's extra-info settings (sample rate, max size): the CCMS defaults. */
private object ImageExtraConfig : CcmsConfig() {
    override var chunkSize: Int = 0
}

/** The image monitor's config from ConfigHolder (the extra-info sample rate and size limit). */
fun ConfigHolder.imageConfig(): CcmsConfig = ImageExtraConfig
