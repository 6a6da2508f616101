package com.dalveren.sz.solnerix;

import androidx.annotation.Keep;

/**
 * Settings of the engine's black-frame detection for thumbnails; handed on to the native thumbnail generator as it is.
 */
@Keep
public class SolneRixThumbnailBlackDetectionConfig {
}
