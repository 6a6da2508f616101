/*
 * Stateless static helpers that map an integer channel setting to two derived codes and map audio
 * MIME types to short names.
 */
package app.media7;

import android.media.MediaFormat;

public class AudioFormatUtils {

    /**
     * Inputs 3, 2 and 4 give 1, 2 and 4; any other value falls back to 2.
     */
    public static int toChannelCode(int channel) {
        if (channel == 3) {
            return 1;
        }else if (channel == 2) {
            return 2;
        } else if (channel == 4) {
            return 4;
        } else return 2;
    }

    /**
     * Inputs 3, 2 and 4 give 0, 1 and 3; any other value falls back to 1, the same as input 2.
     */
    public static int toProfileCode(int channel) {
        if (channel == 3) {
            return 0;
        }else if (channel == 2) {
            return 1;
        } else if (channel == 4) {
            return 3;
        }  else return 1;
    }

    /**
     * Any MIME type other than AAC or MPEG gives null, and a null argument throws
     * NullPointerException from the string switch.
     */
    public static String getAudioFormatName(String audioCodec) {
        switch (audioCodec) {
            case MediaFormat.MIMETYPE_AUDIO_AAC:
                return "aac";
            case MediaFormat.MIMETYPE_AUDIO_MPEG:
                return "mp3";
        }
        return null;
    }
}
