/*
 * Turns an ImagePublishResult into a JSON report string with Gson. The report has a top-level code
 * and an imgResults array with one map for each non-null result model. Any Throwable, including
 * the NullPointerException from a null argument, is logged and yields an empty string.
 */
package upload.result;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public class UploadReportBuilder {

    public static MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    public static MediaType jpegMediaType = MediaType.parse("image/jpeg");

    public static OkHttpClient httpClient = null;

    /**
     * 将图片上传结果转换为上报用的 JSON 字符串，出错时返回空字符串
     */
    public static String buildReportBody(ImagePublishResult r) {
        try {
            Map<String, Object> reportMap = new HashMap<String, Object>();
            reportMap.put("code", r.retCode);

            ImageUploadResultModel[] resultModels = r.resultModels;
            List<Object> resultList = new ArrayList<Object>();
            if (resultModels != null) {
                for (int i = 0; i < resultModels.length; i++) {
                    ImageUploadResultModel m = resultModels[i];
                    // Null entries are skipped, so imgResults can be shorter than resultModels.
                    if (m == null) continue;
                    Map<String, Object> mrm = new HashMap<String, Object>();
                    mrm.put("code", m.retCode);
                    mrm.put("errMsg", m.descMsg);
                    mrm.put("imageUrl", m.imageUrl);
                    mrm.put("imageId", m.imageId);
                    // The per-image fileSize is reported under the key totalFileSize.
                    mrm.put("totalFileSize", m.fileSize);
                    resultList.add(mrm);
                }
            }
            // Gson writes the Object[] as a JSON array. A null resultModels gives an empty array
            // rather than a missing key.
            reportMap.put("imgResults", resultList.toArray());

            com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
            builder.enableComplexMapKeySerialization();
            // Keeps null fields such as errMsg in the output as "errMsg": null instead of dropping
            // the key. Key order follows HashMap and is unspecified.
            builder.serializeNulls();
            return builder.create().toJson(reportMap);
        } catch (Throwable e) {
            Log.e("UploadNetworkWorker", "getReportUploadBody, e = " + e.toString());
        }
        return "";
    }
}
