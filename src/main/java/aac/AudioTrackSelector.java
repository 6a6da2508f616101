/*
 * Static helpers that open media with MediaExtractor or TrackExtractor, pick the first audio or
 * video track by the MIME prefix of its format, and read format values from it. Track indexes are
 * cached in ValueCache under a source string and a soft flag, so the cached selectors and
 * hasAudioTrack skip a rescan, and MediaSourceOpener reads the same entries. Methods that open a
 * path themselves release the extractor and report failure as -1, 0, false or an empty Dimensions
 * instead of throwing.
 */
package aac;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import app.files.StringUtils;
import app.image3.Dimensions;
import media.track.TrackExtractor;
import media.track.ValueCache;

public class AudioTrackSelector {
	/**
	 * Selects and returns the first track whose MIME type starts with "video/", or -1 if none
	 * does; a track whose format cannot be read is logged and the scan goes on.
	 */
	public static int trySelectTrack(TrackExtractor extractor) {
		for (int track = 0; track < extractor.getTrackCount(); track++) {
			try {
				if (isVideoFormat(extractor.getTrackFormat(track))) {
					extractor.selectTrack(track);
					return track;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	public static int trySelectVideoTrack(MediaExtractor extractor) {
		for (int track = 0; track < extractor.getTrackCount(); track++) {
			try {
				if (isVideoFormat(extractor.getTrackFormat(track))) {
					extractor.selectTrack(track);
					return track;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	public static boolean isHevcFile(String file) {
		if (TextUtils.isEmpty(file)) return false;
		MediaExtractor extractor = null;
		try {
			extractor = new MediaExtractor();
			extractor.setDataSource(file);
			int videoTrackIndex = trySelectVideoTrack(extractor);
			// Only the first video track is checked, so a later HEVC track does not count.
			if (videoTrackIndex >= 0) {
				MediaFormat format = extractor.getTrackFormat(videoTrackIndex);
				if (format != null) {
					// Calling equalsIgnoreCase on the constant makes a format with no MIME string
					// give false instead of throwing.
					return MediaFormat.MIMETYPE_VIDEO_HEVC.equalsIgnoreCase(format.getString(MediaFormat.KEY_MIME));
				}
			}
		} catch (Exception e) {
			// an unreadable source counts as not HEVC
		} finally {
			if (extractor != null) extractor.release();
		}
		return false;
	}

	/**
	 * Puts the first audio track's bit rate, channel count and sample rate into the first, second
	 * and third slots; a key the format lacks leaves its slot unset, and an empty path or open
	 * failure returns the fresh object.
	 */
	public static Dimensions readAudioInfo(String file) {
		Dimensions dimensions = new Dimensions();
		if (TextUtils.isEmpty(file)) return dimensions;
		MediaExtractor extractor = null;
		try {
			extractor = new MediaExtractor();
			extractor.setDataSource(file);
			for (int i = 0; i < extractor.getTrackCount(); i++) {
				MediaFormat format = extractor.getTrackFormat(i);
				if (AudioTrackSelector.isAudioFormat(extractor.getTrackFormat(i))) {
					if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
						dimensions.setFirst(format.getInteger(MediaFormat.KEY_BIT_RATE));
					}
					if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
						dimensions.setSecond(format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
					}
					if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
						dimensions.setThird(format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (extractor != null) extractor.release();
		}
		return dimensions;
	}

	public static int getAudioBitrate(String input) {
		int result = 0;
		if (TextUtils.isEmpty(input)) {
			return result;
		}
		MediaExtractor extractor = null;
		try {
			extractor = new MediaExtractor();
			extractor.setDataSource(input);
			for (int i = 0; i < extractor.getTrackCount(); i++) {
				MediaFormat format = extractor.getTrackFormat(i);
				if (AudioTrackSelector.isAudioFormat(extractor.getTrackFormat(i))) {
					// There is no containsKey check here, so a missing bit-rate key makes
					// getInteger throw, the catch logs it and 0 is returned.
					result = format.getInteger(MediaFormat.KEY_BIT_RATE);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (extractor != null) extractor.release();
		}
		return result;
	}

	public static boolean isAudioFormat(MediaFormat format) {
		return getMimeType(format).startsWith("audio/");
	}

	public static boolean isVideoFormat(MediaFormat format) {
		return getMimeType(format).startsWith("video/");
	}


	public static String getMimeType(MediaFormat format) {
		return format.getString(MediaFormat.KEY_MIME);
	}

	public static int estimateBufferBytes(int sampleRate, int channels, int duration, float speed) {
		// Any negative speed becomes 1.5; a speed of zero is kept and gives 0.
		if (speed < 0) speed = 1.5f;
		// 44100 Hz, 2 channels, speed 1 and duration 1000 give 44100*2*3*1000/30/1000 = 8820; the
		// cast truncates toward zero.
		return (int) (sampleRate * channels * 3 * speed * duration / 30.0f / 1000.0f);
	}

	public static int selectAudioTrack(MediaExtractor extractor) {
		int selectedTrack = -1;
		for (int i = 0; i < extractor.getTrackCount(); i++) {
			final MediaFormat format = extractor.getTrackFormat(i);
			if (isAudioFormat(format)) {
				extractor.selectTrack(selectedTrack = i);
				break;
			}
		}
		return selectedTrack;
	}

	public static int selectCachedAudioTrack(String key, MediaExtractor extractor) {
		Integer trackIndex = ValueCache.get(key, false);
		if (trackIndex == null) {
			trackIndex = selectAudioTrack(extractor);
			// Even -1 is cached, so a source with no audio track is not rescanned and later calls
			// select nothing.
			ValueCache.put(key, trackIndex, false);
		}
		else if (trackIndex >= 0) {
			extractor.selectTrack(trackIndex);
		}
		return trackIndex;
	}

	public static int selectCachedTrack(TrackExtractor extractor) {
		int selectedTrack = -1;
		// The key is the extractor's own data source and soft flag, so soft and non-soft
		// extractors on one source keep separate entries.
		Integer trackIndex = ValueCache.get(extractor.getDataSource(), extractor.isSoft());
		if (trackIndex != null) {
			if (trackIndex >= 0) {
				extractor.selectTrack(selectedTrack = trackIndex);
			}
		}
		else {
			for (int i = 0; i < extractor.getTrackCount(); i++) {
				final MediaFormat format = extractor.getTrackFormat(i);
				if (isAudioFormat(format)) {
					extractor.selectTrack(selectedTrack = i);
					// Only a found index is stored; with no audio track nothing is cached and the
					// next call scans again.
					ValueCache.put(extractor.getDataSource(), selectedTrack, extractor.isSoft());
					break;
				}
			}
		}
		return selectedTrack;
	}


	public static boolean hasAudioTrack(String key) {
		if (StringUtils.isEmpty(key)) return false;
		Integer trackIndex = ValueCache.get(key, false);
		if (trackIndex == null) {
			// The -1 that findAudioTrackIndex returns for no audio or an open failure is cached
			// too, which makes MediaSourceOpener.openSource return null for this key with the soft
			// flag false.
			trackIndex = findAudioTrackIndex(key);
			ValueCache.put(key, trackIndex, false);
		}
		return trackIndex >= 0;
	}

	public static int findAudioTrackIndex(String key) {
		if (StringUtils.isEmpty(key)) return -1;
		MediaExtractor extractor = null;
		try {
			extractor = new MediaExtractor();
			extractor.setDataSource(key);
			int trackIndex = -1;
			for (int i = 0; i < extractor.getTrackCount(); i++) {
				MediaFormat format = extractor.getTrackFormat(i);
				if (AudioTrackSelector.isAudioFormat(format)) {
					trackIndex = i;
					break;
				}
			}
			extractor.release();
			return trackIndex;
		} catch (Exception e) {
			e.printStackTrace();
			if (extractor != null) extractor.release();
			return -1;
		}
	}

	/**
	 * The video bitrate, in the kbit/s (1024) unit of the export's metadata rates, for a size and frame
	 * rate at the given bits per pixel and frame: 720x1280 at 30 fps and 0.1 give 2700; 0 for no factor.
	 */
	public static int calculateBitrate(int width, int height, int fps, float factor) {
		return (int) ((long) width * height * fps * factor / 1024);
	}

	/**
	 * Maps a rate in Hz to its position in the MPEG-4 audio sampling-frequency table, 96000 as 0
	 * down to 8000 as 11; any other rate gets 4, the 44100 index.
	 */
	public static int sampleRateCode(int frequency) {
		switch (frequency) {
			case 96000:
				return 0;
			case 88200:
				return 1;
			case 64000:
				return 2;
			case 48000:
				return 3;
			case 44100:
				return 4;
			case 32000:
				return 5;
			case 24000:
				return 6;
			case 22050:
				return 7;
			case 16000:
				return 8;
			case 12000:
				return 9;
			case 11025:
				return 10;
			case 8000:
				return 11;
			default:
				return 4;
		}
	}
}
