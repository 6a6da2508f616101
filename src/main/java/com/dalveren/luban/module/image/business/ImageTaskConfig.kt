package com.dalveren.luban.module.image.business

import ccms.config.ConfigHolder

/** The image task's reporting settings: CCMS delivers none for images, so the SDK's defaults. */
fun ConfigHolder.imageConfig(): ConfigHolder.Config = ConfigHolder.Config()
