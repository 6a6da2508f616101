package com.dalveren.sz.solnerix;

import androidx.annotation.Keep;

/**
 * A sticker clip's parameters as the engine hands them over.
 */
@Keep
public class SolneRixStickerParameter {
}
