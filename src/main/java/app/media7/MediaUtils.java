/*
 * Static helpers around Android media codecs, MP4 files and GL pixel readback. createDecoder walks
 * the regular codec list for a decoder that accepts a format. When the standard support check
 * rejects a format, it can ask isFormatSupportedInBlackList for one device and codec combination.
 * findEncoder and supportsColorFormat cover the encoder side by matching MIME type and color
 * format. isMediaUnbroken and makeFaststart work on MP4 files through mp4parser and
 * FastStartConverter, and readPixels turns part of the current GL framebuffer into a Bitmap.
 */
package app.media7;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import app.files.FileUtils;
import app.log3.MediaLog;

import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.dalveren.videorecorder.report.SSZVideoRecorderReport;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;

public class MediaUtils {

    private static final String TAG = "MediaUtils";

    /**
     * Anything other than AVC or HEVC, including unknown types, maps to h264; a null argument
     * throws NullPointerException.
     */
    public static String getVideoCodecName(final String videoCodec) {
        if(videoCodec.equals(MediaFormat.MIMETYPE_VIDEO_AVC)){
            return "h264";
        }else if(videoCodec.equals(MediaFormat.MIMETYPE_VIDEO_HEVC)){
            return "hevc";
        }
        return "h264";
    }

    /**
     * Returns the first decoder that handles the MIME type, passes the support check and
     * configures successfully; returns null if the format is null or no codec qualifies. The
     * caller's format is modified in place because odd dimensions are written back.
     */
    public static MediaCodec createDecoder(MediaFormat format, Surface surface, boolean checkSecurity) {
        if (format == null) return null;

        int width = format.getInteger(MediaFormat.KEY_WIDTH);
        int height = format.getInteger(MediaFormat.KEY_HEIGHT);
        // Odd dimensions are rounded down to even, so 1081 becomes 1080 and 1920 stays 1920.
        if (width % 2 != 0) {
            width -= 1;
        }
        if (height % 2 != 0) {
            height -= 1;
        }
        format.setInteger(MediaFormat.KEY_WIDTH, width);
        format.setInteger(MediaFormat.KEY_HEIGHT, height);

        String mime = format.getString(MediaFormat.KEY_MIME);
        MediaCodecList list = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        for (MediaCodecInfo codecInfo : list.getCodecInfos()) {
            if (codecInfo.isEncoder()) {
                continue;
            }

            MediaCodecInfo.CodecCapabilities codecCapabilities;
            try {
                // Codecs that don't handle this MIME type throw IllegalArgumentException here and
                // are skipped.
                codecCapabilities = codecInfo.getCapabilitiesForType(mime);
            } catch (IllegalArgumentException e) {
                continue;
            }

            try {
                if (!codecCapabilities.isFormatSupported(format)) {
                    // With checkSecurity set, a format the standard check rejects can still pass
                    // through the device-specific fallback; without it, rejection skips the codec.
                    if (checkSecurity) {
                        if (!isFormatSupportedInBlackList(format, codecCapabilities, mime, codecInfo.getName())) {
                            continue;
                        }
                    } else {
                        continue;
                    }
                }
            } catch (IllegalArgumentException e) {
                continue;
            } catch (ClassCastException e){
                continue;
            }

            MediaCodec codec;
            try {
                codec = MediaCodec.createByCodecName(codecInfo.getName());
            } catch (Exception e) {
                continue;
            }
            // A codec that fails to configure is released before the loop tries the next one.
            try {
                codec.configure(format, surface, null, 0);
                return codec;
            } catch (IllegalArgumentException e) {
                codec.release();
            } catch (IllegalStateException e) {
                codec.release();
            }
        }

        return null;
    }

    /**
     * True only for an existing regular file, so a directory gives false; any exception, for
     * example from a null path, is printed and yields false.
     */
    public static boolean fileExists(String path) {
        boolean isExists = false;
        try {
            File file = new File(path);
            isExists = file.isFile() && file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExists;
    }

    /**
     * Returns true only when the capabilities' MIME matches and the manufacturer, model, MIME and
     * codec name equal the one combination tested below. Tunneled and secure playback must not be
     * required, the profile check must pass, and secure playback must not be supported. Any
     * Throwable is logged and gives false.
     */
    public static boolean isFormatSupportedInBlackList(MediaFormat format, MediaCodecInfo.CodecCapabilities codecCapabilities, String mime, String codecName) {
        // Special handling for some stubborn codecs.. if format is not supported, we try to check it in specific devices.
        if (mime != null && format != null) {
            try {
                if (!TextUtils.isEmpty(codecName)) {
                    if (!mime.equalsIgnoreCase(codecCapabilities.getMimeType())) {
                        return false;
                    }

                    boolean canCheckSpecialDevice = Build.MANUFACTURER.equalsIgnoreCase("Xiaomi") && Build.MODEL.equalsIgnoreCase("MIX 2S") && mime.equalsIgnoreCase("video/avc") && codecName.equalsIgnoreCase("OMX.qcom.video.decoder.avc");
                    MediaLog.logDebug(TAG, "isFormatSupportedInBlackList canCheckSpecialDevice=" + canCheckSpecialDevice + " ,codeName=" + codecName);
                    if (canCheckSpecialDevice) {
                        if (codecCapabilities.isFeatureRequired(MediaCodecInfo.CodecCapabilities.FEATURE_TunneledPlayback)) {
                            return false;
                        }
                    } else {
                        return false;
                    }

                    boolean isSecureSupport = codecCapabilities.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_SecurePlayback);
                    if (codecCapabilities.isFeatureRequired(MediaCodecInfo.CodecCapabilities.FEATURE_SecurePlayback)) {
                        return false;
                    }

                    // Both values are read as ints and boxed; a missing key throws, and the catch
                    // below turns that into false.
                    Integer profile = format.getInteger("profile");
                    Integer level = format.getInteger("level");
                    boolean isProfileSupport = false;
                    if (profile != null && codecCapabilities.profileLevels != null) {
                        for (MediaCodecInfo.CodecProfileLevel profileLevel : codecCapabilities.profileLevels) {
                            // Only entries for the requested profile count, compared numerically
                            // after unboxing.
                            if (profileLevel.profile != profile) {
                                continue;
                            }

                            // Example: a request for level 8 with entries at levels 4 and 16 skips
                            // the first as too low and lets the second decide.
                            if (profileLevel.level >= level) {
                                // The first matching level whose capabilities can be created decides the result
                                if (MediaCodecInfo.CodecCapabilities.createFromProfileLevel(codecCapabilities.getMimeType(), profile, profileLevel.level) != null) {
                                    isProfileSupport = MediaCodecInfo.CodecCapabilities.createFromProfileLevel(codecCapabilities.getMimeType(), profile, level) != null;
                                    break;
                                } else {
                                    // An entry whose capabilities can't be created still counts as
                                    // support, but the loop goes on, so a later matching entry can
                                    // override it.
                                    isProfileSupport = true;
                                }
                            }
                        }
                    }

                    MediaLog.logDebug(TAG, "isFormatSupportedInBlackList isProfileSupport=" + isProfileSupport + " secureSupported=" + isSecureSupport);
                    // The fallback accepts a codec only if the profile is supported and the codec
                    // does not support secure playback at all.
                    if (isProfileSupport && !isSecureSupport) {
                        return true;
                    }
                }
            } catch (Throwable e) {
                MediaLog.logDebug(TAG, "isFormatSupportedInBlackList error " + e.getMessage());
            }
        }
        return false;
    }

    /**
     * True only when the file parses as an MP4 and no track's last sample is null; a file with no
     * tracks passes. A track with an empty sample list throws on get(-1), and the catch turns that
     * into false.
     */
    public static boolean isMediaUnbroken(Context context, String mediaPath){

        MediaLog.logDebug(TAG,"media path = " + mediaPath);
        boolean isUnbroken = false;
        FileDataSourceImpl source = null;
        try {
            source = new FileDataSourceImpl(mediaPath);
            Movie movie = MovieCreator.build(source);
            List<Track> trackList = movie.getTracks();
            boolean allSamplesPresent = true;
            for(Track track : trackList){
                if (track != null) {
                    List<Sample> sampleList = track.getSamples();
                    if (sampleList != null) {
                        if (sampleList.get(sampleList.size() - 1) == null) {
                            allSamplesPresent = false;
                        }
                    }
                }
            }
            isUnbroken = allSamplesPresent;
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            // The data source is closed in finally, so it is closed on both the success and
            // exception paths.
            FileUtils.closeQuietly(source);
        }

        MediaLog.logDebug(TAG,"media unbroken res = " + isUnbroken);

        return isUnbroken;
    }

    /**
     * Linear scan for an exact color format match; getCapabilitiesForType throws
     * IllegalArgumentException for an unsupported MIME type, and this method doesn't catch it.
     */
    public static boolean supportsColorFormat(MediaCodecInfo codecInfo, String mimeType, int colorFormat) {
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
        for (int i = 0; i < capabilities.colorFormats.length; i++) {
            int format = capabilities.colorFormats[i];
            if (format == colorFormat) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rewrites the MP4 through FastStartConverter into a sibling temp file. The temp name inserts
     * faststart before the last dot, so /a/clip.mp4 becomes /a/clipfaststart.mp4; with no dot, or
     * a dot only at index 0, the word is appended.
     */
    public static boolean makeFaststart(String mediaPath){
        boolean res = true;
        try {
            File tempFile = null;
            File srcFile = new File(mediaPath);
            int index = mediaPath.lastIndexOf('.');
            if (index > 0) {
                String newPath = mediaPath.substring(0, index) + "faststart" + mediaPath.substring(index);
                tempFile = new File(newPath);
            } else {
                tempFile = new File(mediaPath + "faststart");
            }
            // Result 0: the original is deleted, the temp file is renamed over it, and success
            // depends on the original path existing afterwards. Result 1: the temp file is
            // discarded and true is returned. Any other result: the temp file is discarded and
            // false is returned.
            int ret = FastStartConverter.convert(srcFile, tempFile);
            if (ret == 0) {
                if(srcFile.delete()) {
                    MediaLog.logDebug(TAG, "File delete Success.");
                }else{
                    MediaLog.logDebug(TAG, "File delete Failed.");
                }
                tempFile.renameTo(srcFile);
                res = fileExists(mediaPath);
            } else if (ret == 1) {
                if (tempFile.exists()) {
                    if(tempFile.delete()) {
                        MediaLog.logDebug(TAG, "File delete Success.");
                    }else{
                        MediaLog.logDebug(TAG, "File delete Failed.");
                    }
                }
                res = true;
            } else {
                if (tempFile.exists()) {
                    if(tempFile.delete()) {
                        MediaLog.logDebug(TAG, "File delete Success.");
                    }else{
                        MediaLog.logDebug(TAG, "File delete Failed.");
                    }
                }
                res = false;
            }
        }catch (Exception e){
            String error = Log.getStackTraceString(e);
            String message = "makeFaststart with exception:" + error;
            // Exceptions are written with their stack trace into the shared report map before
            // false is returned.
            SSZVideoRecorderReport.getInstance(null).getReportMap().putInteger(14, 2013);
            SSZVideoRecorderReport.getInstance(null).getReportMap().putString(13, message);
            MediaLog.logDebug("makeFaststart",message);
            res = false;
        }
        return res;
    }

    /**
     * Must run on a thread with a current GL context. A null buffer is replaced by a direct buffer
     * of width*height*4 bytes, so 720x1280 needs 3686400. Rows are copied in GL order, starting
     * from the bottom row, without flipping.
     */
    public static Bitmap readPixels(int x, int y, int width, int height, ByteBuffer buffer){
        if(null == buffer){
            buffer = ByteBuffer.allocateDirect(width * height * 4);
        }

        GLES20.glReadPixels(x,y,width,height,GLES20.GL_RGBA,GLES20.GL_UNSIGNED_BYTE,buffer);

        Bitmap bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);

        bitmap.copyPixelsFromBuffer(buffer);

        return bitmap;
    }

    /**
     * Uses the indexed codec list and returns the first encoder that lists mime, compared
     * case-insensitively, and advertises colorFormat; returns null if none does.
     */
    public static MediaCodecInfo findEncoder(String mime,int colorFormat) {

        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {
                continue;
            }

            String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(mime)) {
                    if (supportsColorFormat(codecInfo, mime,colorFormat)) {
                        return codecInfo;
                    }
                }
            }
        }
        return null;
    }


    public static boolean isWithinTolerance(long time, long target, long tolerance) {
        if (target < 0) return false;
        // && binds before ||, so any target after time passes, and an earlier target passes only
        // within tolerance/2. Example: time 1000 and tolerance 100 give a window of 950..1050, so
        // 900 fails while 960 and 5000 pass; negative targets always fail.
        return target >= time - tolerance / 2 && target <= time + tolerance / 2 || time < target;
    }

    /**
     * Same search as createDecoder without the device-specific fallback.
     */
    public static MediaCodec createDefaultDecoder(MediaFormat format, Surface surface) {
        return createDecoder(format, surface, false);
    }
}
