/*
 * Reads a template directory through native calls and turns it, together with the user's inputs,
 * into a SolneRixTimeline. The instance methods share mTemplatePath. getTemplateInputAssetInfos
 * lists the template's slots of asset type 2 with their sid. The caller fills each slot with an
 * input path, a clip range, a repeat flag and optionally a result from the static
 * imagePreProcessTask. buildTimeline then matches each filled slot to a timeline clip by sid.
 */
package com.dalveren.sz.solnerix;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

import com.dalveren.sz.sargeras.utils.SolneRixLogger;

import java.io.File;
import java.util.ArrayList;

import app.nativelib.NativeLibraryLoader;

@Keep
public class SolneRixTemplateHelper {
  private String mTemplatePath;

  /**
   * Returns false when the library fails to load or when path or bitmap is null, and otherwise
   * passes the bitmap's width and height along. rotate % 360 keeps the sign: 450 becomes 90, 720
   * becomes 0, and -90 stays -90.
   */
  public static boolean checkImageHasAIEffect(String path, int type, Bitmap bitmap, int rotate) {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      SolneRixLogger.e("SolneRixTemplateHelper", "load native error");
      return false;
    }

    if (bitmap == null || path == null) {
      return false;
    }

    rotate = rotate % 360;
    return nativeCheckImageHasAIEffect(path, type, bitmap, bitmap.getWidth(), bitmap.getHeight(), rotate);
  }

  /**
   * Returns null on a load failure or when any of the three strings is null. The native call fills
   * result in place, and imagePath is set to filePath only when retBuffer came back non-null.
   */
  public static SolneRixTemplatePreprosessResult imagePreProcessTask(String assetId, int type,
      String filePath, String templatePath) {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      SolneRixLogger.e("SolneRixTemplateHelper", "load native error");
      return null;
    }

    if (filePath == null || assetId == null || templatePath == null) {
      return null;
    }

    SolneRixTemplatePreprosessResult result = new SolneRixTemplatePreprosessResult();
    nativeImagePreProcessTask(assetId, type, filePath, templatePath, result);

    if (result.retBuffer != null) {
      result.imagePath = filePath;
    } else {
      SolneRixLogger.i("SolneRixTemplateHelper", "imagePreProcessTask byteBuffer is null");
    }

    return result;
  }

  public SolneRixTemplateHelper(String path) {
    this.mTemplatePath = path;
  }

  // 从传入的预处理数组组装时间线，包含模版时间线
  public SolneRixTimeline buildTimeline(ArrayList<SolneRixTemplateInputSource> inputPathList, String path) {
    // Before the inputs, it adds three clips in order: the template (type 5), a hidden placeholder
    // from path (type 0) and the background audio bg.aac (type 4). It returns null only when the
    // library fails to load.
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      return null;
    }

    SolneRixTimeline timeline = new SolneRixTimeline();
    SolneRixClip templateClip = new SolneRixClip(mTemplatePath, 5, 0);
    // Duration stays 0 when the template clip has no media stream, and the template's display
    // range is then 0 to 0.
    double duration = 0;
    if (templateClip.getMediaStream() != null) {
      duration = templateClip.getMediaStream().effectDuration;
    }
    templateClip.setDisplayRange(new SolneRixTimeRange(0, duration));
    timeline.addClip(templateClip);
    // 处理背景
    SolneRixClip holderClip = new SolneRixClip(path, 0);
    holderClip.setHidden(true);
    // The placeholder ends 0.033333335 before the template ends; for a 10-second template it
    // covers 0 to about 9.9667.
    holderClip.setDisplayRange(new SolneRixTimeRange(0, duration-0.033333335f));
    timeline.addClip(holderClip);

    String audioPath = mTemplatePath + File.separator + "bg.aac";
    SolneRixClip audioClip = new SolneRixClip(audioPath, 4);
    SolneRixAudioParameter audioParam = new SolneRixAudioParameter();
    audioParam.type = 1;
    audioClip.setAudioParameter(audioParam);
    // The audio copies the template clip's display range and clip range, so it spans the same
    // time.
    audioClip.setDisplayRange(templateClip.getDisplayRange());
    audioClip.setClipRange(templateClip.getClipRange());
    timeline.addClip(audioClip);

    // With a null list, only the three base clips are returned.
    if (inputPathList == null)
    {
      return timeline;
    }

    for (SolneRixTemplateInputSource source: inputPathList) {
      // Each source is matched by sid to a clip already in the timeline, and that clip's path,
      // clip range and repeat count are replaced with the caller's values.
      SolneRixClip clip = timeline.findClipByTag(source.sid);
      if (source.result != null && source.result.retBuffer != null) {
        // The buffer is rewound to position 0 so it is read from the start, even if it was read
        // before.
        source.result.retBuffer.position(0);
        clip.setPreprocessResult(source.result);
      }
      clip.setPath(source.inputPath);
      clip.setClipRange(source.clipRange);
      // A repeating source gets Integer.MAX_VALUE as its repeat count, and any other source gets
      // 0.
      clip.setRepeat(source.isRepeat ? Integer.MAX_VALUE : 0);
    }

    return timeline;
  }

  /**
   * Returns 0 when the library fails to load; getOutputW does the same.
   */
  public int getOutputH() {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      SolneRixLogger.e("SolneRixTemplateHelper", "load native error");
      return 0;
    }

    return nativeGetOutputH(mTemplatePath);
  }

  public int getOutputW() {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      SolneRixLogger.e("SolneRixTemplateHelper", "load native error");
      return 0;
    }

    return nativeGetOutputW(mTemplatePath);
  }

  private ArrayList<SolneRixTemplateAssetInfo> mTemplateAssetInfos = null;
  /**
   * Keeps the first non-null native list for this instance. A null result is not kept, so the next
   * call asks the native side again. The cached list itself is returned, so changes the caller
   * makes to it persist.
   */
  public ArrayList<SolneRixTemplateAssetInfo> getTemplateAssetInfos() {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      return null;
    }

    if (mTemplateAssetInfos == null) {
      mTemplateAssetInfos = nativeGetTemplateAssetInfos(mTemplatePath);
    }

    return mTemplateAssetInfos;
  }
    
  public ArrayList<SolneRixTemplateInputSource> getTemplateInputAssetInfos() {
    if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
      return null;
    }

    // Called to fill the cache, which is then read directly.
    getTemplateAssetInfos();
    if (mTemplateAssetInfos == null ) {
      return null;
    }

    ArrayList<SolneRixTemplateInputSource> assetInfos = new ArrayList<>();
    for (SolneRixTemplateAssetInfo info : mTemplateAssetInfos) {
      // Only assets of type 2 become input slots. Each new source gets only displayRange and sid,
      // and a new list is built on every call.
      if (info.assetType == 2) {
        SolneRixTemplateInputSource inputSource = new SolneRixTemplateInputSource();
        inputSource.displayRange = info.displayRange;
        inputSource.sid = info.sid;
        assetInfos.add(inputSource);
      }
    }
    return assetInfos;
  }

  private static native boolean nativeCheckImageHasAIEffect(String templatePath, int type, Bitmap bitmap, int width, int height, int rotate);
  private static native void nativeImagePreProcessTask(String assetId, int type, String filePath, String templatePath, SolneRixTemplatePreprosessResult result);
  private static native int nativeGetOutputH(String templatePath);
  private static native int nativeGetOutputW(String templatePath);
  private static native ArrayList<SolneRixTemplateAssetInfo> nativeGetTemplateAssetInfos(String path);
}
