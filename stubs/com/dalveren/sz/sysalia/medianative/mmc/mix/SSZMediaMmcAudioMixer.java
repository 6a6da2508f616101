package com.dalveren.sz.sysalia.medianative.mmc.mix;

/** The MMC engine's mixer; on the JVM it mixes as the default mixer does (stand-in, see SSZMediaAudioMix). */
public class SSZMediaMmcAudioMixer extends SSZMediaAudioMix {
}
