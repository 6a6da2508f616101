/*
 * Static configuration entry points for an ISSZMediaAudioMixer, each taking the mixer as its first
 * argument. Every body is empty, so a call neither reads nor changes the mixer and returns at
 * once.
 */
package media.mixer;

import com.dalveren.sz.sysalia.medianative.mmc.mix.ISSZMediaAudioMixer;

/**
 * 音频混频器配置的空实现
 */
public final class AudioMixerHelper {

    public static void setSampleRange(ISSZMediaAudioMixer mixer, int sampleStart, int sampleEnd) {
        
    }

    public static void setMasterVolume(ISSZMediaAudioMixer mixer, float volume) {
        
    }

    public static void setChannelCount(ISSZMediaAudioMixer mixer, int value, int channelCount) {
        
    }

    public static void setMusicVolume(ISSZMediaAudioMixer mixer, float volume) {
        
    }

    public static void setChannelGains(ISSZMediaAudioMixer mixer, int value, float[] ratios, int arraySize) {
        
    }
}
