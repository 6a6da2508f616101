/*
 * Reads per-job settings from the job registry in SSZMediaManager and hands them to callers with
 * defaults filled in. Each getter looks up the job by id, goes to its global config, and then to
 * one sub-config or field. When the job or a link on the way is missing, most getters return a
 * newly built config, an empty string, zero or a fixed number. getGlobalConfig,
 * getMediaFolderName2 and getMediaEditPageCallBack return null instead. Export sizes and bitrate
 * fall back a second time, to the platform compress parameters from CompressParamLoader, before
 * using constants. The class keeps no state, so the getters may be called in any order.
 */
package app.ids3;

import com.dalveren.sz.sysalia.SSZMediaJob;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.config.SSZMediaAlbumConfig;
import com.dalveren.sz.sysalia.config.SSZMediaCameraConfig;
import com.dalveren.sz.sysalia.config.SSZMediaEditConfig;
import com.dalveren.sz.sysalia.config.SSZMediaExportConfig;
import com.dalveren.sz.sysalia.config.SSZMediaGeneralConfig;
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.config.SSZMediaMultipleVideoConfig;
import com.dalveren.sz.sysalia.config.SSZMediaMusicConfig;
import com.dalveren.sz.sysalia.data.SSZMediaCompressParam;

import app.ids.MediaToolListener;
import app.ids.StringRes2;
import app.loader.CompressParamLoader;
import app.log3.MediaLog;
import resources.ResourceUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 获取 【Config】 工具类
 *
 */
public class MediaConfigUtil {


    /**
     * Returns the job's export config. Each miss builds a new default SSZMediaExportConfig, and
     * nothing here attaches it to the job.
     */
    public static SSZMediaExportConfig getExportConfig(String jobId) {
        SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);

        if (job != null && job.getGlobalConfig() != null) {
            SSZMediaGlobalConfig globalConfig = job.getGlobalConfig();
            if (globalConfig != null) {
                return globalConfig.getExportConfig();
            }
        }

        return new SSZMediaExportConfig();
    }


    /**
     * Same lookup for the edit config. A missing job or global config gives a new default
     * SSZMediaEditConfig.
     */
    public static SSZMediaEditConfig getEditConfig(String jobId) {
        SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);

        if (job != null && job.getGlobalConfig() != null) {
            SSZMediaGlobalConfig globalConfig = job.getGlobalConfig();
            if (globalConfig != null) {
                return globalConfig.getEditConfig();
            }
        }
        return new SSZMediaEditConfig();
    }


    /**
     * Same lookup for the camera config. getMaxDuration relies on it for the "media_create" flag.
     */
    public static SSZMediaCameraConfig getCameraConfig(String jobId) {
        SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);

        if (job != null && job.getGlobalConfig() != null) {
            SSZMediaGlobalConfig globalConfig = job.getGlobalConfig();
            if (globalConfig != null) {
                return globalConfig.getCameraConfig();
            }
        }
        return new SSZMediaCameraConfig();
    }


    /**
     * Same lookup for the album config. getMaxDuration uses it for every flag other than
     * "media_create".
     */
    public static SSZMediaAlbumConfig getAlbumConfig(String jobId) {
        SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);

        if (job != null && job.getGlobalConfig() != null) {
            SSZMediaGlobalConfig globalConfig = job.getGlobalConfig();
            if (globalConfig != null) {
                return globalConfig.getAlbumConfig();
            }
        }
        return new SSZMediaAlbumConfig();
    }

    /**
     * Unlike the other getters, this returns null rather than a default when the job is unknown. A
     * found job's global config is returned as it is, and that may also be null.
     */
    public static SSZMediaGlobalConfig getGlobalConfig(String jobId) {
        SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);
        if (job != null) {
            return job.getGlobalConfig();
        }
        return null;
    }

    /**
     * Same lookup for the music config, with a new default SSZMediaMusicConfig when nothing is
     * reachable.
     */
    public static SSZMediaMusicConfig getMusicConfig(String jobId) {
        SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);
        if (job != null && job.getGlobalConfig() != null) {
            SSZMediaGlobalConfig globalConfig = job.getGlobalConfig();
            if (globalConfig != null) {
                return globalConfig.getMusicConfig();
            }
        }
        return new SSZMediaMusicConfig();
    }

    /**
     * Returns "" when the job, its global config or its general config is missing, and otherwise
     * whatever business id the general config holds. MediaPathUtil and StickerCacheManager build
     * folder paths and cache names from this value.
     */
    public static String getBusinessId4(String jobId) {
        SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);

        if (job != null) {
            SSZMediaGlobalConfig config = job.getGlobalConfig();
            if (config != null && config.getGeneralConfig() != null) {

                return config.getGeneralConfig().getBusinessId();
            }
        }
        return "";
    }

    /**
     * The same id as getBusinessId4, in the form about twenty callers use.
     */
    public static String getBusinessId(String jobId) {
        return getBusinessId4(jobId);
    }

    /**
     * Parses the business id as a decimal int after trimming spaces, so " 12 " gives 12. A
     * non-numeric id such as "ab" is logged at debug level and gives 0, as does a missing job or
     * config.
     */
    public static int getBusinessIdAsInt(String jobId) {
        SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);

        if (job != null) {
            SSZMediaGlobalConfig config = job.getGlobalConfig();
            if (config != null && config.getGeneralConfig() != null) {
                String businessIdStr = config.getGeneralConfig().getBusinessId();
                try {
                    return Integer.parseInt(businessIdStr.trim());
                } catch (NumberFormatException e) {
                    MediaLog.logDebug("MediaConfigUtil", "Not number format: " + e.getMessage());
                    return 0;
                }

            }
        }
        return 0;
    }


    /**
     * Same lookup for the general config, with a new default SSZMediaGeneralConfig on any miss.
     */
    public static SSZMediaGeneralConfig getGeneralConfig(String jobId) {
        SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);

        if (job != null && job.getGlobalConfig() != null) {
            SSZMediaGlobalConfig globalConfig = job.getGlobalConfig();
            if (globalConfig != null) {
                return globalConfig.getGeneralConfig();
            }
        }
        return new SSZMediaGeneralConfig();
    }


    /**
     * 构造标题
     */
    public static String getTitleByType(int menuStatus) {
        // The checks run in order: the flag-one-only title, then the flag-two-only title. Any
        // other status gets the default title string.
        if (FlagUtils.isFlagOneOnly(menuStatus)) {
            return ResourceUtils.getString(StringRes2.titleFlagOneOnly);
        }
        if (FlagUtils.isFlagTwoOnly(menuStatus)) {
            return ResourceUtils.getString(StringRes2.titleFlagTwoOnly);
        }

        return ResourceUtils.getString(StringRes2.titleDefault);
    }

    /**
     * 获取回调
     */
    @Deprecated
    public static MediaToolListener getMediaEditPageCallBack(String jobId) {
        // Returns the listener stored on the job, or null when the job is unknown.
        SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);
        if (job != null) {
            return job.getMediaEditPageCallBack();
        }
        return null;
    }

    /**
     * Returns false when the job or its global config is missing. Otherwise it passes on the album
     * config's own trim setting.
     */
    public static boolean isSupportTrim2(String jobId) {

        SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);

        if (job != null && job.getGlobalConfig() != null) {
            SSZMediaGlobalConfig globalConfig = job.getGlobalConfig();
            if (globalConfig != null) {
                return globalConfig.getAlbumConfig().isSupportTrim();
            }
        }

        return false;
    }

    /**
     * Returns null, not "", when the job or its general config is missing. Callers must therefore
     * handle null here, unlike with getBusinessId4.
     */
    public static String getMediaFolderName2(String jobId) {
        SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);

        if (job != null) {
            SSZMediaGlobalConfig config = job.getGlobalConfig();

            if (config != null && config.getGeneralConfig() != null) {
                return config.getGeneralConfig().getMediaFolderName();
            }

        }

        return null;
    }


    /**
     * Never returns null. A missing job, config or menu array becomes an empty array, so callers
     * can iterate over the result directly.
     */
    public static int[] getMenuArrays2(String jobId) {
        SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);


        if (job != null) {
            SSZMediaGlobalConfig config = job.getGlobalConfig();
            if (config != null) {
                int[] menuIds = config.getEditConfig().getMenuArrays();
                if (menuIds != null)
                    return menuIds;
            }
        }


        return new int[]{};
    }

    /**
     * Returns the job's multiple-video config when one is set, and otherwise a new default one.
     */
    public static SSZMediaMultipleVideoConfig getMultipleVideoConfig2(String jobId) {
        SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);

        if (job != null && job.getGlobalConfig() != null) {
            SSZMediaGlobalConfig globalConfig = job.getGlobalConfig();
            if (globalConfig.getMultipleVideoConfig() != null) {
                return globalConfig.getMultipleVideoConfig();
            }
        }
        return new SSZMediaMultipleVideoConfig();

    }


    /**
     * Returns "" when no edit config is reachable. Otherwise the stored button text is passed
     * through unchanged.
     */
    public static String getPostButtonTxt2(String jobId) {
        SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);

        if (job != null) {
            SSZMediaGlobalConfig config = job.getGlobalConfig();
            if (config != null && config.getEditConfig() != null) {
                return config.getEditConfig().getPostButtonTxt();
            }
        }
        return "";
    }


    /**
     * Accepts only a stored quality from 1 to 100. Values such as 0, -5 or 150 all fall through to
     * 0, so 0 is the only result outside that range.
     */
    public static int getPictureQuality2(String jobId) {
        SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);

        if (job != null) {
            SSZMediaGlobalConfig config = job.getGlobalConfig();

            if (config != null && config.getExportConfig() != null) {
                int pictureQuality = config.getExportConfig().getPictureQuality();
                if (pictureQuality > 0 && pictureQuality <= 100)
                    return pictureQuality;
            }
        }

        return 0;

    }

    /**
     * Uses a three-level fallback. A positive export max length such as 1080 wins, then the
     * platform's max picture length, then 800. The int value is widened to float on return.
     */
    public static float getPictureMaxLength2(String jobId) {
        SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);

        if (job != null) {
            SSZMediaGlobalConfig config = job.getGlobalConfig();

            if (config != null && config.getExportConfig() != null) {
                int pictureQuality = config.getExportConfig().getPictureMaxLength();
                if (pictureQuality > 0)
                    return pictureQuality;
            }
        }

        SSZMediaCompressParam.Platform platform = CompressParamLoader.getInstance().getPlatform();

        if (platform != null) {
            return platform.getMaxPictureLength();

        }

        return 800;

    }

    /**
     * Uses the same three-level fallback for video: a positive export value, then the platform's
     * max video length, then 1280.
     */
    public static int getVideoMaxLength2(String jobId) {
        SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);

        if (job != null) {
            SSZMediaGlobalConfig config = job.getGlobalConfig();

            if (config != null && config.getExportConfig() != null) {
                int pictureQuality = config.getExportConfig().getVideoMaxLength();
                if (pictureQuality > 0)
                    return pictureQuality;
            }
        }

        SSZMediaCompressParam.Platform platform = CompressParamLoader.getInstance().getPlatform();

        if (platform != null) {
            return platform.getMaxVideoLength();

        }

        return 1280;

    }


    /**
     * A positive export bitrate always wins, and resolution is then ignored. Otherwise the
     * compress item nearest to resolution supplies the bitrate, and 1500 is used when
     * getVideoCompressItem finds no list.
     */
    public static int getVideoBitrate2(String jobId, int resolution) {


        SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);

        if (job != null) {
            SSZMediaGlobalConfig config = job.getGlobalConfig();

            if (config != null && config.getExportConfig() != null) {
                int bitRate = config.getExportConfig().getVideoBitrate();
                if (bitRate > 0)
                    return bitRate;
            }
        }

        SSZMediaCompressParam.VideoCompressItem item = MediaConfigUtil.getVideoCompressItem(resolution);
        if (item != null) {
            return item.getBitrate();
        } else {
            return 1500;
        }

    }


    /**
     * A positive export FPS is returned as it is. Any other value, or a missing job or config,
     * gives 24; there is no platform fallback here.
     */
    public static int getVideoFps(String jobId) {

        SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);

        if (job != null) {
            SSZMediaGlobalConfig config = job.getGlobalConfig();

            if (config != null && config.getExportConfig() != null) {
                int fps = config.getExportConfig().getVideoFPS();
                if (fps > 0)
                    return fps;
            }
        }
        return 24;
    }


    /**
     * 根据分辨率，从压缩参数列表中取出最接近的一项
     * 没有压缩参数或列表为空时，直接返回null，使用默认的bitRate
     *
     * @param resolution
     * @return
     */
    public static SSZMediaCompressParam.VideoCompressItem getVideoCompressItem(int resolution) {
        // A missing platform or an empty video list takes the null branch. getVideoBitrate2 turns
        // that null into its 1500 default.
        if (CompressParamLoader.getInstance().getPlatform() != null && CompressParamLoader.getInstance().getPlatform().getVideoList().size() > 0) {
            //当前最接近的resolution
            SSZMediaCompressParam.VideoCompressItem currentItem = CompressParamLoader.getInstance().getPlatform().getVideoList().get(0);

            // A resolution above the first item's is answered with the first item at once, without
            // searching.
            if (resolution > currentItem.getResolution()) {
                MediaLog.logDebug("getVideoCompressItem", "MediaCompressLog getVideoCompressItem " +
                        currentItem.toString() + "  ,resolution=" + resolution);
                return currentItem;
            }

            // The walk moves the candidate down while resolution is at or below each item. At the
            // first item below resolution, it keeps whichever of that item and the previous one is
            // closer, then stops. With items 1080, 720, 540: 800 gives 720 (distance 80 beats
            // 280), 400 runs off the end and gives 540, and 720 stays 720. An exact tie, such as
            // 900 between 1080 and 720, keeps the earlier item because the comparison is strict.
            for (int i = 1; i < CompressParamLoader.getInstance().getPlatform().getVideoList().size(); i++) {
                SSZMediaCompressParam.VideoCompressItem compareItem = CompressParamLoader.getInstance().getPlatform().getVideoList().get(i);

                if (resolution > compareItem.getResolution()) {
                    if (Math.abs(resolution - currentItem.getResolution()) > Math.abs(resolution - compareItem.getResolution())) {
                        currentItem = compareItem;
                    }
                    break;
                } else {
                    currentItem = compareItem;
                }
            }

            MediaLog.logDebug("getVideoCompressItem", "MediaCompressLog getVideoCompressItem " +
                    currentItem.toString() + "  ,resolution=" + resolution);
            return currentItem;


        } else {
            MediaLog.logDebug("getVideoCompressItem", "MediaCompressLog getVideoCompressItem null");

        }
        return null;
    }

    /**
     * Returns null when no platform parameters are loaded. Otherwise it returns a clone of the
     * chosen picture item rather than the list's own object.
     */
    public static SSZMediaCompressParam.CompressItem getCompressItem(File file) {
        if (CompressParamLoader.getInstance().getPlatform() != null) {

            SSZMediaCompressParam.CompressItem match = new SSZMediaCompressParam.CompressItem();

            // File size is in whole KB, rounded down by integer division, so 2047 bytes gives 1. A
            // file that does not exist reads as 0.
            long length = file.length() / 1024;

            ArrayList<SSZMediaCompressParam.CompressItem> list = CompressParamLoader.getInstance().getPlatform().getPicturelist();

            try {

                for (int i = 0; i < list.size(); i++) {
                    SSZMediaCompressParam.CompressItem compressItem = list.get(i);

                    // Picks the first item whose size threshold is below the file size, or the
                    // last item when none is. With thresholds 2000, 1000 and 0, a 1500 KB file
                    // picks the second item and a 0 KB file picks the third.
                    if (length > compressItem.getSizeInKB() || i == list.size() - 1) {
                        return (SSZMediaCompressParam.CompressItem) compressItem.clone();
                    }
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            // Reached only with an empty picture list or a failed clone. The caller then gets a
            // default item, not null.
            return match;
        }
        return null;

    }

    /**
     * The "media_create" flag reads the camera config's max duration, and any other flag reads the
     * album config's. The result is 0 when the chosen config comes back null from the global
     * config.
     */
    public static double getMaxDuration(String sourceFlag, String jobId) {
        double maxDuration = 0;
        if (sourceFlag.equals("media_create")) {
            SSZMediaCameraConfig cameraConfig = MediaConfigUtil.getCameraConfig(jobId);
            if (null != cameraConfig) {
                maxDuration = cameraConfig.getMaxDuration();
            }

        } else {
            SSZMediaAlbumConfig albumConfig = MediaConfigUtil.getAlbumConfig(jobId);
            if (null != albumConfig) {
                maxDuration = albumConfig.getMaxDuration();
            }
        }
        return maxDuration;
    }
}
