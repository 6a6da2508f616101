/*
 * Resolves local file paths for cached template, music, face and magic resources. Most methods ask
 * the CacheManager2 cache core for a directory keyed by a numeric category and an id, then append
 * a fixed file or folder name. The face methods instead start from the name reported by a
 * registered template function. An empty id, an empty base or an unhandled magic type yields an
 * empty string.
 */
package app.ids3;

import android.text.TextUtils;

import app.cache.manager.CacheManager2;
import app.log3.MediaLog;
import app.media.cache.MediaCacheManager;
import app.template.function.FaceChildFunction;
import app.template.function.FaceMorphFunction;
import app.template.function.FaceSwapFunction;
import function.manager.SSZFunctionManager;

import com.dalveren.sz.sysalia.config.SSZMediaMagicModel;
import com.dalveren.sz.sysalia.function.base.SSZFunctionID;
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;

import java.io.File;

public class ResourcePathUtils {
    public static final String TAG = "j";

    /**
     * 获取缓存targetType的资源路径
     *
     * @param targetId targetId
     * @return 资源路径
     */
    public static String getCachedResourcePath(String targetId) {
        if (TextUtils.isEmpty(targetId)) {
            return "";
        }
        CacheManager2 localCacheManager = CacheManager2.getInstance();
        // The id is passed as both key arguments of getResourcePath under category 104.
        return localCacheManager.getCacheCore().getResourcePath(104, targetId, targetId);
    }

    /**
     * 获取音乐资源路径
     *
     * @param musicId musicId
     * @return 音乐资源路径
     */
    public static String getBgmAudioPath(String musicId) {
        if (TextUtils.isEmpty(musicId)) return "";
        CacheManager2 localCacheManager = CacheManager2.getInstance();
        // Only the directory is resolved here, and this method does not check that bg.aac is
        // present.
        String musicCacheDir = localCacheManager.getCacheCore().useResourcePathOnly(101, musicId);
        return musicCacheDir + File.separator + "bg.aac";
    }

    /**
     * 获取配置资源路径
     *
     * @param sequenceId sequenceId
     * @return 配置文件路径
     */
    public static String getConfigJsonPath(String sequenceId) {
        if (TextUtils.isEmpty(sequenceId)) return "";
        CacheManager2 localCacheManager = CacheManager2.getInstance();
        // Same category 101 lookup as getBgmAudioPath, so a sequence id and a music id differ only
        // in the file name appended.
        String musicCacheDir = localCacheManager.getCacheCore().useResourcePathOnly(101, sequenceId);
        return musicCacheDir + File.separator + "config.json";
    }

    /**
     * facechild 资源路径
     */
    public static String getFaceChildPath() {
        // Casts the registered function to FaceChildFunction and uses its getFunctionName() result
        // as the base directory. An empty result gives an empty path.
        String functionResourcePath = ((FaceChildFunction) SSZFunctionManager.INSTANCE.getFunction(SSZFunctionID.TEMPLATE_FACE_CHILD)).getFunctionName();
        if (TextUtils.isEmpty(functionResourcePath)) {
            return "";
        }
        return functionResourcePath + File.separator + "facechild";
    }

    /**
     * facemorph 资源路径
     */
    public static String getFaceMorphPath() {
        String functionResourcePath = ((FaceMorphFunction) SSZFunctionManager.INSTANCE.getFunction(SSZFunctionID.TEMPLATE_FACE_MORPH)).getFunctionName();
        if (TextUtils.isEmpty(functionResourcePath)) {
            return "";
        }
        return functionResourcePath + File.separator + "facemorph";
    }

    /**
     * faceswap 资源路径
     */
    public static String getFaceSwapPath() {
        // Same pattern as getFaceChildPath, using the face swap function and a faceswap folder.
        String functionResourcePath = ((FaceSwapFunction) SSZFunctionManager.INSTANCE.getFunction(SSZFunctionID.TEMPLATE_FACE_SWAP)).getFunctionName();
        if (TextUtils.isEmpty(functionResourcePath)) {
            return "";
        }
        return functionResourcePath + File.separator + "faceswap";
    }

    /**
     * Builds the path under facemorph/detection before checking the base. When the base is empty,
     * a notice is logged and an empty string is returned instead of that path.
     */
    public static String getFaceDetectionModelPath() {
        String functionResourcePath = ((FaceMorphFunction) SSZFunctionManager.INSTANCE.getFunction(SSZFunctionID.TEMPLATE_FACE_MORPH)).getFunctionName();
        String path = functionResourcePath + File.separator + "facemorph" + File.separator + "detection";

        if (TextUtils.isEmpty(functionResourcePath)) {
            MediaLog.logNotice(TAG, " getFaceNumDetectModelPath: 未获取到检测人脸模型路径");
            return "";
        }
        return path;
    }

    /**
     * 获取 Fblend 资源的本地路径
     *
     * @param templateId 模板id
     * @return 本地滤镜文件路径
     */
    public static String getFaceBlendPath(String templateId) {
        if (TextUtils.isEmpty(templateId)) return "";
        CacheManager2 localCacheManager = CacheManager2.getInstance();
        String musicCacheDir = localCacheManager.getCacheCore().useResourcePathOnly(101, templateId);
        return musicCacheDir + File.separator + "Fblend";
    }

    /**
     * 获取 data.json 文件路径
     *
     * @param templateId 模板id
     * @return data.json文件路径
     */
    public static String getDataJsonPath(String templateId) {
        // Like getFaceBlendPath, this resolves the category 101 directory for a template id, then
        // appends data.json instead of Fblend.
        if (TextUtils.isEmpty(templateId)) return "";
        CacheManager2 localCacheManager = CacheManager2.getInstance();
        String musicCacheDir = localCacheManager.getCacheCore().useResourcePathOnly(101, templateId);
        return musicCacheDir + File.separator + "data.json";
    }

    /**
     * Picks the entry inside the category 102 directory by magic type: 0 gives maskvideo.mp4, 1
     * the effect entity's file name, 2 to 4 Filter.xml, and 5 the directory itself. Any other
     * type, like an empty magic id, returns an empty string.
     */
    public static String getMagicResourcePath(SSZMediaMagicModel magic) {
        String resourcePath = "";
        if (TextUtils.isEmpty(magic.getMagicId())) {
            return resourcePath;
        }

        MediaCacheManager cacheCore = CacheManager2.getInstance().getCacheCore();
        if (magic.getMagicType() == 0) {
            resourcePath = cacheCore.generateResourcePath(102, magic.getMagicId()) + File.separator + "maskvideo.mp4";
        } else if (magic.getMagicType() == 1) {
            String fileName;
            // An effect entity is built from the model only to obtain its file name.
            SSZMediaMagicEffectEntity magicEffectEntity = new SSZMediaMagicEffectEntity(magic);
            fileName = magicEffectEntity.getFileName();
            resourcePath = cacheCore.generateResourcePath(102, magic.getMagicId()) + File.separator + fileName;
        } else if (magic.getMagicType() == 2 || magic.getMagicType() == 3 || magic.getMagicType() == 4) {
            resourcePath = cacheCore.generateResourcePath(102, magic.getMagicId()) + File.separator + "Filter.xml";
        } else if (magic.getMagicType() == 5) {
            resourcePath = cacheCore.generateResourcePath(102, magic.getMagicId());
        }

        return resourcePath;
    }
}
