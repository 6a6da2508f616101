/*
 * Decides whether a media file can be handled by the platform's MediaExtractor and MediaCodec
 * stack. Each entry point opens the file with a MediaExtractor, picks tracks through
 * AudioTrackSelector and inspects their MediaFormat. isMediaSupported passes the video format to
 * isCodecSupported, which walks the device codec list and can also create and configure a codec.
 * The extractor is released in a finally block wherever one is opened.
 */
package recording;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;

import aac.AudioTrackSelector;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import app.container.ContainerDetector;

public class CodecUtils {
	/**
	 * Returns 4 for an empty path and 2 when ContainerDetector reports a nonzero type. It returns
	 * 3 when there is no video track, no format, a mime other than AVC or HEVC, or any exception,
	 * and 1 otherwise; only the mime is checked, not device codecs.
	 */
	public static int getVideoCheckResult(String inputPath) {
		if (TextUtils.isEmpty(inputPath)) {
			return 4;
		}

		if (ContainerDetector.getContainerType(inputPath) != 0) {
			return 2;
		}

		int ret = 1;
		MediaExtractor videoExtractor = null;
		try {
			videoExtractor = new MediaExtractor();
			videoExtractor.setDataSource(inputPath);
			int trackIndex = AudioTrackSelector.trySelectVideoTrack(videoExtractor);
			if (trackIndex < 0) {
				ret = 3;
			} else {
				MediaFormat ftmt = videoExtractor.getTrackFormat(trackIndex);
				if (ftmt == null) {
					ret = 3;
				} else {
					boolean avcCodec = false;
					boolean hevcCodec = false;
					if (ftmt.containsKey(MediaFormat.KEY_MIME)) {
						String mime = ftmt.getString(MediaFormat.KEY_MIME);
						avcCodec = (mime != null) && mime.equals(MediaFormat.MIMETYPE_VIDEO_AVC);
						hevcCodec = (mime != null) && mime.equals(MediaFormat.MIMETYPE_VIDEO_HEVC);
					}

					if (!(avcCodec || hevcCodec)) {
						ret = 3;
					}
				}
			}
		} catch (Exception e) {
			ret = 3;
		} finally {
			if (videoExtractor != null) {
				try {
					videoExtractor.release();
				} catch (Exception e) {
				}
			}
		}

		return ret;
	}

	/**
	 * Empty-path and container cases match getVideoCheckResult, but 3 here comes from
	 * isMediaSupported, which also checks audio and device codec capabilities.
	 */
	public static int checkMediaFile(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return 4;
		}

		if (ContainerDetector.getContainerType(filePath) != 0) {
			return 2;
		}

		if (!isMediaSupported(filePath, false)) {
			return 3;
		}

		return 1;
	}


	/**
	 * 根据传入的MediaFormat来判断此设备的编解码器是否支持
	 *
	 * @param checkCreation 只根据能力参数检查还是 初始化编码器检查
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static boolean isCodecSupported(MediaFormat format, boolean checkCreation) {


		// 宽高向下取偶数
		int w = format.getInteger(MediaFormat.KEY_WIDTH);
		int h = format.getInteger(MediaFormat.KEY_HEIGHT);
		// Odd sizes are rounded down, e.g. 1921x1081 becomes 1920x1080; the MediaFormat passed in
		// is modified itself.
		if (w % 2 != 0) {
			w--;
		}
		if (h % 2 != 0) {
			h--;
		}
		format.setInteger(MediaFormat.KEY_WIDTH, w);
		format.setInteger(MediaFormat.KEY_HEIGHT, h);

		// The surface is only the output target when checkCreation configures a decoder; both
		// return paths release it.
		SurfaceTexture surfaceTexture = new SurfaceTexture(1);
		Surface surface = new Surface(surfaceTexture);


		boolean isSupported = false;
		MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
		MediaCodecInfo[] mediaCodecInfoArray = mediaCodecList.getCodecInfos();
		String mime = format.getString(MediaFormat.KEY_MIME);

		// Profile and level are dropped so isFormatSupported judges the format without them.
		// removeKey exists from API 29, so older releases clear the entries through the private
		// map field by reflection; a reflection failure is only printed and both keys stay.
		if (Build.VERSION.SDK_INT >= 29) {
			format.removeKey(MediaFormat.KEY_PROFILE);
			format.removeKey(MediaFormat.KEY_LEVEL);
		} else {
			// 通过反射移除 profile 和 level
			try {
				Field mMapField = format.getClass().getDeclaredField("mMap");
				mMapField.setAccessible(true);
				Object mapObj = mMapField.get(format);
				if (mapObj != null) {
					Map<String, Object> mMap = (Map<String, Object>) mapObj;
					mMap.remove(MediaFormat.KEY_PROFILE);
					mMap.remove(MediaFormat.KEY_LEVEL);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// Stops at the first passing codec; getCapabilitiesForType throws IllegalArgumentException
		// for codecs without this mime, which skips them.
		for (MediaCodecInfo m : mediaCodecInfoArray) {

			try {
				isSupported = m.getCapabilitiesForType(mime).isFormatSupported(format);
			} catch (IllegalArgumentException e) {
				continue;
			}

			if (isSupported) {
				// A codec that reports support but can't be created or configured is skipped; a
				// configured codec is released at once, never started.
				if (checkCreation) {
					MediaCodec codec;

					try {
						codec = MediaCodec.createByCodecName(m.getName());
					} catch (IOException | MediaCodec.CodecException ex) {
						continue;
					}

					try {
						codec.configure(format, surface, null, 0);
					} catch (IllegalArgumentException | IllegalStateException ex) {
						CodecUtils.releaseCodec(codec);
						continue;
					}
					CodecUtils.releaseCodec(codec);
				}

				surface.release();
				surfaceTexture.release();
				return true;
			}
		}

		surface.release();
		surfaceTexture.release();
		return false;
	}

	/**
	 * 1 when the platform's codecs can't take the file (the thumbnail loaders then take their
	 * FFmpeg path), else 0.
	 */
	public static int getDecodeType(String inputPath) {
		return isMediaSupported(inputPath, false) ? 0 : 1;
	}

	/**
	 * True only when the file opens, any cached audio track has an audio/mp4a or audio/mpeg mime,
	 * a video track exists and its format passes; a file without audio passes that step. Any
	 * exception gives false.
	 */
	public static boolean isMediaSupported(String inputPath, boolean checkCreation) {
		if (TextUtils.isEmpty(inputPath)) {
			return false;
		}

		MediaExtractor videoExtractor = null;
		boolean isOk = false;
		boolean isSupported = false;
		try {
			videoExtractor = new MediaExtractor();
			videoExtractor.setDataSource(inputPath);
			int trackIndex = AudioTrackSelector.selectCachedAudioTrack(inputPath, videoExtractor);
			if (trackIndex >= 0) {
				MediaFormat ftmt = videoExtractor.getTrackFormat(trackIndex);
				if (ftmt == null) {
					return false;
				}

				boolean audioCodec = false;
				String mime = null;
				if (ftmt.containsKey(MediaFormat.KEY_MIME)) {
					mime = ftmt.getString(MediaFormat.KEY_MIME);
					if (!TextUtils.isEmpty(mime)) {
						audioCodec = (mime.startsWith("audio/mp4a") || mime.startsWith("audio/mpeg"));
					}
				}

				if (!audioCodec) {
					return false;
				}
			}

			trackIndex = AudioTrackSelector.trySelectVideoTrack(videoExtractor);
			if (trackIndex < 0) {
				return false;
			}

			MediaFormat ftmt = videoExtractor.getTrackFormat(trackIndex);
			if (ftmt == null) {
				return false;
			}

			// Above API 21 the device codec list decides; on API 21 and lower only an AVC mime is
			// accepted.
			if (Build.VERSION.SDK_INT > 21) {
				isSupported = CodecUtils.isCodecSupported(ftmt, checkCreation);
			} else {
				boolean avcCodec = false;
				if (ftmt.containsKey(MediaFormat.KEY_MIME)) {
					String mime = ftmt.getString(MediaFormat.KEY_MIME);
					avcCodec = (mime != null) && mime.equals(MediaFormat.MIMETYPE_VIDEO_AVC);
				}

				if (!avcCodec) {
					isSupported = false;
				} else {
					isSupported = true;
				}
			}

			isOk = true;
		} catch (Exception e) {
		} finally {
			if (videoExtractor != null) {
				try {
					videoExtractor.release();
				} catch (Exception e) {
				}
			}
		}

		return isOk && isSupported;
	}

	/**
	 * Null-safe and swallows any exception, so error paths can call it freely.
	 */
	public static void releaseCodec(MediaCodec codec) {
		if (codec != null) {
			try {
				codec.release();
			} catch (Exception ex) {
			}
		}
	}
}
