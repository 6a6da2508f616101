/*
 * Stores and reads lists of sticker icons through the shared cache core, under a name made from
 * the job's business id and an effect or URL key. syncPutSticks writes the list, and
 * getCacheSticks reads it back under the same name. A miss or an empty list is reported as null
 * rather than an empty list.
 */
package sticker.cache;

import android.text.TextUtils;

import app.cache.manager.CacheManager2;
import app.ids3.MediaConfigUtil;
import app.log3.MediaLog;
import com.dalveren.sz.sysalia.sticker.framwork.stickerpicker.StickerIcon;

import java.util.ArrayList;
import java.util.List;

public class StickerCacheManager {
    /**
     * volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    public volatile static StickerCacheManager instance;

    public static StickerCacheManager getInstance() {
        if (instance == null) {
            synchronized (StickerCacheManager.class) {
                if (instance == null)
                    instance = new StickerCacheManager();
            }
        }
        return instance;
    }

    public String getCacheFileName(String jobId, String effect_id) {
        MediaLog.logDebug("StickerCaheMgr", "getCacheFileName: jobId = " + jobId + " url = " + effect_id);
        if (TextUtils.isEmpty(jobId) || TextUtils.isEmpty(effect_id)) {
            return "";
        }

        String businessId = MediaConfigUtil.getBusinessId4(jobId);
        // Plain concatenation with no separator, so business id "7" and key "42" give "742". An
        // empty job id or key gives "" before the business id is looked up.
        return businessId + effect_id;
    }

    public List<StickerIcon> getCacheSticks(String jobId,String url) {
        MediaLog.logDebug("StickerCaheMgr", "getCacheSticks: jobId = " +jobId + " url = " + url);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Looked up with the same name that syncPutSticks writes. The result is cast to a list of
        // StickerIcon without a type check.
        Object result = CacheManager2.getInstance().getCacheCore().resourceFile(1002, "", getCacheFileName(jobId,url));
        if (result != null) {
            List<StickerIcon> hcResult = (List<StickerIcon>) result;
            // An empty cached list is reported as null, the same as a miss.
            if (hcResult.size() > 0) {
                return hcResult;
            }
        }
        return null;
    }

    public void syncPutSticks(String jobId, String url, ArrayList<StickerIcon> value) {
        MediaLog.logDebug("StickerCaheMgr", "syncPutObject: jobId = " + jobId + " url = " + url);
        CacheManager2.getInstance().getCacheCore().addSerializableResource(value, "", getCacheFileName(jobId,url), null);
    }
}
