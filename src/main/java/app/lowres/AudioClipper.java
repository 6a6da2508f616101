/*
 * Cuts a time range out of an audio file into a new file through AudioCutter and reports whether
 * that worked; cutAudioFrom reuses cutAudio with Long.MAX_VALUE as the end.
 */
package app.lowres;

import app.audio.AudioCutter;
import app.audio.CutAudioInfo;

public class AudioClipper {

    /**
     * 裁剪音频
     */
    public static boolean cutAudio(String audioPath, String cutAudioPath, long startTimeMs, long endTimeMs) {
        CutAudioInfo cutAudioInfo = new CutAudioInfo(
                audioPath, cutAudioPath,
                startTimeMs, endTimeMs);
        AudioCutter audioCutter = new AudioCutter(cutAudioInfo);
        audioCutter.cut();
        boolean result = audioCutter.isSuccess();
        // The success flag is read before release, and release runs whatever the flag says.
        audioCutter.release();
        return result;
    }

    /**
     * 裁剪音频
     */
    public static boolean cutAudioFrom(String audioPath, String cutAudioPath, long startTimeMs) {
        return cutAudio(audioPath, cutAudioPath, startTimeMs, Long.MAX_VALUE);
    }

}
