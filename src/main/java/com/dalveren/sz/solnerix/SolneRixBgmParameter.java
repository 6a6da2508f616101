package com.dalveren.sz.solnerix;

import androidx.annotation.Keep;

/** The engine's background-music settings of an audio clip: where in the music (seconds) it starts. */
@Keep
public class SolneRixBgmParameter {
    public double startOffset;
}
