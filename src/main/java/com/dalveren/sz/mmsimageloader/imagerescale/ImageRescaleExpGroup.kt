package com.dalveren.sz.mmsimageloader.imagerescale

/** The image URL rescale experiment's groups (AB key imageloader_url_generation_foody_android). */
enum class ImageRescaleExpGroup {
    GROUP_A,
    GROUP_B,
    GROUP_C,
    DEFAULT
}
