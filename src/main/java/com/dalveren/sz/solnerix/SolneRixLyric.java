package com.dalveren.sz.solnerix;

import androidx.annotation.Keep;

/**
 * A parsed lyric, as the engine's lyric parser returns it.
 */
@Keep
public class SolneRixLyric {
}
