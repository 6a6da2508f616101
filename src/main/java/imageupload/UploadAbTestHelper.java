/*
 * Reads the A/B test string from the upload config held by the StrategyManager singleton, and
 * returns null when there is no config.
 */
package imageupload;

import app.strategy.StrategyManager;

import com.dalveren.sz.picuploadsdk.strategy.model.UploadConfigModel;

/**
 * 提供获取上传ABtest的方法
 */
public final class UploadAbTestHelper {

    public static String getAbTest() {
        UploadConfigModel uploadConfig = StrategyManager.getInstance().getUploadConfig();
        if (uploadConfig != null) {
            return uploadConfig.abTest;
        }
        return null;
    }
}
