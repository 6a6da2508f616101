package com.dalveren.sz.solnerix;

import androidx.annotation.Keep;

/**
 * The settings handed to the engine's audio scoring when it starts.
 */
@Keep
public class SolneRixAudioScoreAttribute {
}
