/*
 * Adds device and media details to a JSON object for reporting and extracts a file's suffix.
 * Failures are printed rather than thrown.
 */
package app.video3;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import aac.AudioTrackSelector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输出文件的路径信息收集辅助工具
 */
public class VideoInfoUtils {

    /**
     * 追加手机设备的信息
     */
    public static void addDeviceInfo(@Nullable JSONObject jsonObject){
        if(jsonObject != null) {
            try {
                jsonObject.put("manufacturer", android.os.Build.MANUFACTURER);
                jsonObject.put("model", android.os.Build.MODEL);
                jsonObject.put("sysversion", Build.VERSION.SDK_INT);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 追加文件编码信息
     */
    public static void addMediaMimes(@Nullable JSONObject jsonObject, String filePath){
        // Both values start empty and stay empty for a missing track or a failure, yet the keys
        // are still written.
        String videoMime = "";
        String audioMime = "";
        MediaExtractor retr = new MediaExtractor();
        try{
            retr.setDataSource(filePath);
            // The audio track comes from AudioTrackSelector, which is given the path and the open
            // extractor; a negative index means no track.
            int audioTrackIndex = AudioTrackSelector.selectCachedAudioTrack(filePath, retr);
            if (audioTrackIndex >= 0) {
                MediaFormat format = retr.getTrackFormat(audioTrackIndex);
                if (format != null && format.containsKey(MediaFormat.KEY_MIME)) {
                    audioMime = format.getString(MediaFormat.KEY_MIME);
                }
            }

            int videoTrackIndex = AudioTrackSelector.trySelectVideoTrack(retr);
            if(videoTrackIndex >= 0) {
                MediaFormat format = retr.getTrackFormat(videoTrackIndex);
                if (format != null && format.containsKey(MediaFormat.KEY_MIME)) {
                    videoMime = format.getString(MediaFormat.KEY_MIME);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            // The extractor is released on every path, and the file is probed even when jsonObject
            // is null.
            retr.release();
        }
        if(jsonObject != null) {
            try {
                jsonObject.put("videoMime", videoMime);
                jsonObject.put("audioMime", audioMime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    public static String getFileSuffix(String path) {
        if (!TextUtils.isEmpty(path)) {
            try {
                // Returns the text from the last dot, dot included, so "/a/b.mp4" gives ".mp4". A
                // path with no dot makes substring(-1) throw, which is caught and yields an empty
                // string.
                String fileName = path.substring(path.lastIndexOf("."));
                if (!TextUtils.isEmpty(fileName)) {
                    return fileName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

}
