package com.dalveren.sz.solnerix;

import androidx.annotation.Keep;

/**
 * A clip's sound: its track type (0 media, 1 music, 2 voice-over, 4 duet), volume, target loudness
 * and voice effect.
 */
@Keep
public class SolneRixAudioParameter {
    public int type;
    public double volume = 1.0;
    public double loudness;
    public int effectType;
    public SolneRixBgmParameter bgmParameter;
}
