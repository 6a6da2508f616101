/*
 * Static wrappers around UrlGenerator that resolve image URLs from an image id, a business id and
 * a policy id, log the outcome and turn any Throwable into a fallback value.
 */
package mms.image;

import android.util.Pair;

import androidx.annotation.NonNull;

import error.codes.ErrorMessages;
import app.garbenor.IxdeViaLogger;
import app.url.UrlGenerator;

import java.util.Arrays;

public class MMSImgScheduler {
  @NonNull
  public static MMSImgResult fetchUrl(String imgId, int bizId, String policyId, boolean isHttps) {
    try {
      Pair<String, Integer> acquired = UrlGenerator.resolveUrl(imgId, bizId, policyId, isHttps);
      MMSImgResult result = new MMSImgResult(acquired.first, acquired.second, ErrorMessages.messages.get(acquired.second));
      IxdeViaLogger.logInfo("MMSImgScheduler", "fetchUrl result:" + result + ", imgId:" + imgId + " biz:" + bizId + " suffix:" + policyId
          + " isHTTPS:" + isHttps);
      return result;
    } catch (Throwable e) {
      return new MMSImgResult(-103, e.toString());
    }
  }

  @NonNull
  public static String[] fetchUrls(String imgId, int bizId, String policyId) {
    try {
      String[] urls = UrlGenerator.resolveUrls(imgId, bizId, policyId);
      IxdeViaLogger.logInfo("MMSImgScheduler", "fetchUrls result:" + Arrays.toString(urls) + ", imgId:" + imgId + " biz:" + bizId + " suffix:"
          + policyId);
      return urls;
    } catch (Throwable e) {
      IxdeViaLogger.logError("MMSImgScheduler", "fetchUrls", e);
    }
    return new String[] {};
  }

  @NonNull
  public static String getImgUrl(String imgId, int bizId, String policyId) {
    try {
      Pair<String, Integer> imgUrlPair = UrlGenerator.resolveUrl(imgId, bizId, policyId, true);
      IxdeViaLogger.logInfo("MMSImgScheduler", "getImgUrl result:" + imgUrlPair.first + ", imgId:" + imgId + " biz:" + bizId + " suffix:"
          + policyId);
      return imgUrlPair.first;
    } catch (Throwable e) {
      IxdeViaLogger.logError("MMSImgScheduler", "getImgUrl", e);
    }

    return "";
  }
}
