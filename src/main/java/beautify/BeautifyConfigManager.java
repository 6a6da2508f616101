package beautify;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import frame.FrameEventListener;

/**
 * The beauty and magic engines' configuration and model state: which beauty SDK is used (1
 * SenseTime, 2 MMC, 0 none), its switches, and the models each engine needs. Until the engine's
 * config sets them (setSdkType, the switches' setEnabled), no SDK is selected and every switch is
 * off. The engines (MMC, SenseTime) are native and not loaded on this build, so no model is ever
 * ready: a caller asking for a model is registered and at once told that it is not available
 * (FrameEventListener.onStatusChanged(-1)); onReset would tell of a ready model.
 * Registering for a download (addCallback, addFrameListener) answers false: nothing will come.
 */
public class BeautifyConfigManager {

    /** The answer listeners get: the engine's models cannot be had here. */
    public static final int STATUS_UNAVAILABLE = -1;

    private static final BeautifyConfigManager INSTANCE = new BeautifyConfigManager();

    public static BeautifyConfigManager getInstance() {
        return INSTANCE;
    }

    /** An on/off switch of the configuration. */
    public static class Switch {
        private boolean enabled;

        Switch(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        /** As the engine's config delivers it. */
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /** Models or resources of one engine, with the listeners waiting for them. */
    public static class ModelManager {
        private final List<FrameEventListener> listeners = new CopyOnWriteArrayList<>();

        /** Whether the models still have to be downloaded (always, here); the listener is told so. */
        public boolean needDownloadModel(FrameEventListener listener) {
            if (listener != null) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
                listener.onStatusChanged(STATUS_UNAVAILABLE);
            }
            return true;
        }

        /** Whether the models are downloaded (never, here); the listener is told so. */
        public boolean checkModelDownload(FrameEventListener listener) {
            return !needDownloadModel(listener);
        }

        public boolean needDownload(FrameEventListener listener) {
            return needDownloadModel(listener);
        }

        /** Registers for the models' download; answers false: there is nothing to wait for here. */
        public boolean addCallback(FrameEventListener listener) {
            return false;
        }

        public boolean addFrameListener(FrameEventListener listener) {
            return false;
        }

        public void removeCallback(FrameEventListener listener) {
            listeners.remove(listener);
        }

        public void removeDownloadListener(FrameEventListener listener) {
            listeners.remove(listener);
        }

        public void removeListener(FrameEventListener listener) {
            listeners.remove(listener);
        }

        /** 1 when the models are ready, 0 otherwise. */
        public int getStatus() {
            return 0;
        }
    }

    /** The MMC engine's settings: no base beauty pack, no beauty keys. */
    public static class MmcConfig extends ModelManager {
        public boolean isValid() {
            return false;
        }

        public boolean isBaseBeautyEnabled() {
            return false;
        }

        public String getBaseBeautyPath() {
            return "";
        }

        public String getBeautyKey(int itemType) {
            return "";
        }

        public String getDeviceInfo() {
            return "";
        }

        public int getCacheSizeLimit() {
            return 0;
        }
    }

    /** The beauty panel's settings: the camera mode (0 none) and no merged items. */
    public static class Config {
        public int getMode() {
            return 0;
        }

        public HashSet<Integer> getMergedKeys(int value) {
            return null;
        }
    }

    public static class SegmentConfig {
        /** 0 runs the MMC beauty filter, 1 the sticker renderer. */
        public int getSegmentScene() {
            return 0;
        }
    }

    public static class ModelConfig {
        /** 1 downloads models on demand; 0 in advance. */
        public int getDownloadStrategy() {
            return 0;
        }
    }

    public static class EffectResourceLoader {
        /** The MMS effect resources are not served here; nothing is downloaded. */
        public void downloadMmsEffectResourceIfNot(FrameEventListener listener) {
            if (listener != null) {
                listener.onStatusChanged(STATUS_UNAVAILABLE);
            }
        }
    }

    private final Switch sdkSwitch = new Switch(false);
    private final Switch panelSwitch = new Switch(false);
    private final Config config = new Config();
    private final MmcConfig mmcConfig = new MmcConfig();
    private final ModelManager modelManager = new ModelManager();
    private final ModelManager downloadManager = new ModelManager();
    private final ModelManager stModelManager = new ModelManager();
    private final ModelManager mmcModelManager = new ModelManager();
    private final ModelManager beautifyConfig = new ModelManager();
    private final SegmentConfig segmentConfig = new SegmentConfig();
    private final ModelConfig modelConfig = new ModelConfig();
    private final EffectResourceLoader effectResourceLoader = new EffectResourceLoader();
    private int sdkType;

    /** The beauty SDK in use: 1 SenseTime, 2 MMC, 0 none. */
    public int getSdkType() {
        return sdkType;
    }

    /** The beauty SDK the engine's config chooses: 1 SenseTime, 2 MMC, 0 none (the default). */
    public void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }

    public int getType() {
        return getSdkType();
    }

    public int getBeautyType() {
        return getSdkType();
    }

    public int getServerType() {
        return getSdkType();
    }

    public int getBeautyVersion() {
        return 0;
    }

    public int getMode() {
        return config.getMode();
    }

    public int getFilterScene() {
        return 0;
    }

    public Switch getSdkSwitch() {
        return sdkSwitch;
    }

    public Switch getPanelSwitch() {
        return panelSwitch;
    }

    public Config getConfig() {
        return config;
    }

    public MmcConfig getMmcConfig() {
        return mmcConfig;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public ModelManager getDownloadManager() {
        return downloadManager;
    }

    public ModelManager getStModelManager() {
        return stModelManager;
    }

    public ModelManager getMmcModelManager() {
        return mmcModelManager;
    }

    /** The beauty resources the template detection waits for. */
    public ModelManager getBeautifyConfig() {
        return beautifyConfig;
    }

    public SegmentConfig getSegmentConfig() {
        return segmentConfig;
    }

    public ModelConfig getModelConfig() {
        return modelConfig;
    }

    public EffectResourceLoader getEffectResourceLoader() {
        return effectResourceLoader;
    }
}
