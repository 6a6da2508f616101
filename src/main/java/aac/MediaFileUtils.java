/*
 * Audio helpers for the platform's minimum recording buffer, a file's audio duration in
 * milliseconds, and a bytes-per-sample code for a PCM encoding.
 */
package aac;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.util.concurrent.TimeUnit;

public class MediaFileUtils {

	public static int getMinBufferSize(int sampleRate, int channels) {
		// Any channel count other than 2 is treated as mono, and the size is always for 16-bit
		// PCM.
		return AudioRecord.getMinBufferSize(sampleRate, channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
	}

	public static long getDurationMillis(String file) {
		MediaExtractor extractor = new MediaExtractor();
		long duration = 0L;
		try {
			extractor.setDataSource(file);
			// Iterate through tracks to find audio and get duration
			for (int i = 0; i < extractor.getTrackCount(); i++) {
				MediaFormat format = extractor.getTrackFormat(i);
				String mime = format.getString(MediaFormat.KEY_MIME);
				if (mime != null && mime.startsWith("audio/")) {
					if (format.containsKey(MediaFormat.KEY_DURATION)) {
						// There is no break, so with several audio tracks the last one carrying a
						// duration wins; none leaves 0.
						duration = format.getLong(MediaFormat.KEY_DURATION);
					}
				}
			}
			// The format stores microseconds, so 5,000,000 becomes 5000.
			duration = TimeUnit.MICROSECONDS.toMillis(duration);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			extractor.release();
		}
		return duration;
	}

	public static int toEncodingCode(int format) {
		switch (format) {
			case (AudioFormat.ENCODING_PCM_8BIT):
				return 1;
			case (AudioFormat.ENCODING_PCM_FLOAT):
				return 4;
			default:
				return 2; // default to 16-bit PCM
		}
	}
}
