/*
 * Exposes MMC beauty-engine decisions and resources to a BeautyResourceSupplier caller. It picks a
 * render type, beauty level and item set from device support and the DeviceInfo score, and builds
 * SDK paths under the root reported by the CAMERA_MMC function. downloadEffectRes registers
 * FrameEventListeners in a copy-on-write list and, when the model is not ready, starts preparation
 * through SSZFunctionManager with a DownloadCallback. That callback reaches the helper only
 * weakly, and on completion either hands success to callbackDownloadSuccess or forwards the error
 * code to the listeners. Readiness needs both a prepared model and dynamicLoadStatus equal to 1.
 */
package mmc.helper;

import com.dalveren.sz.sysalia.function.base.SSZFunctionID;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.beautify.BeautyResourceSupplier;
import app.context.ContextHolder;
import app.files.DeviceInfo;
import app.files.MmcSupport;
import app.log3.MediaLog;
import app.aldato.FunctionConfig;
import app.aldato.Listener;
import app.plugin3.PluginCallback;
import app.plugin3.PluginSender;
import frame.FrameEventListener;
import function.manager.SSZFunctionManager;

public class MmcResourceHelper implements BeautyResourceSupplier {
    public int engineType = 3;
    /**
     * Load state of the dynamic module. It starts at 4, and only the value 1 counts as loaded in
     * downloadEffectRes and callbackDownloadSuccess.
     */
    public int dynamicLoadStatus = 4;
    /**
     * Listeners waiting for model results. The list is copy-on-write, so the dispatch loops
     * iterate a snapshot while other calls add or remove listeners.
     */
    public CopyOnWriteArrayList<FrameEventListener> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Passed as the listener of every preparation request; it reaches this helper only through a
     * weak reference.
     */
    public MmcResourceHelper.DownloadCallback progressCallback = new MmcResourceHelper.DownloadCallback(this);
    public MmcResourceHelper.HelperRef helperRef;

    public MmcResourceHelper() {
        // helperRef is built before it is handed to PluginSender, so the plugin side receives a
        // weak handle rather than a strong reference to this helper.
        this.helperRef = new MmcResourceHelper.HelperRef(this);
        PluginSender.sendDefault(this.helperRef);
    }

    @Override
    public int getBeautyRenderType() {
        // There are three outcomes: an unsupported device gives 1, a supported one scoring above
        // 280 gives 0, and a supported one scoring 280 or less gives 2. A score of exactly 280
        // therefore yields 2.
        int retValue;
        if (this.isDeviceSupported()) {
            if (DeviceInfo.getDeviceScore(ContextHolder.getContext()) > 280) {
                retValue = 0;
            } else {
                retValue = 2;
            }
        } else {
            retValue = 1;
        }

        String engineFlag = " mmc getEngineBeautyRenderType ret = " + retValue;
        MediaLog.logDebug("SSZMmcResourceHelper", engineFlag);
        return retValue;
    }

    /**
     * Maps the three known render type codes to their item sets. Any other code leaves the result
     * null, so callers must handle null.
     */
    public HashSet<Integer> getBeautyItemSet(int renderType) {
        HashSet<Integer> set = null;
        switch(renderType) {
            case 16789504:
                set = BeautyItemSets.SET_A;
                break;
            case 16805888:
                set = BeautyItemSets.SET_C;
                break;
            case 16809984:
                set = BeautyItemSets.SET_B;
        }

        return set;
    }

    @Override
    public int getEngineType() {
        return this.engineType;
    }

    @Override
    public boolean canUseEngine() {
        // Uses the same threshold as render type 0 in getBeautyRenderType: true only for a
        // supported device scoring above 280.
        boolean ret = false;
        if (this.isDeviceSupported()) {
            ret = DeviceInfo.getDeviceScore(ContextHolder.getContext()) > 280;
        }

        String engineFlag = " mmc canUseEngine ret = " + ret;
        MediaLog.logDebug("SSZMmcResourceHelper", engineFlag);
        return ret;
    }

    @Override
    public boolean downloadEffectRes(FrameEventListener listener) {
        // With MMC absent from the package, the method returns true at once and does not register
        // the listener.
        if (!MmcSupport.available) {
            MediaLog.logNotice("SSZMmcResourceHelper", " downloadEffectResIfNot mmc not avaiable on cur package");
            return true;
        } else {
            if (listener != null) {
                // The contains check keeps a listener from being added twice, so repeated calls
                // still notify it once per dispatch.
                if (!this.callbacks.contains(listener)) {
                    MediaLog.logDebug("SSZMmcResourceHelper", " SSZMmcResourceHelper downloadEffectResIfNot add call back----");
                    this.callbacks.add(listener);
                }
            }

            boolean hasPrepared = this.isModelDownloaded();
            String log1 = " downloadEffectResIfNot has prepared model = " + hasPrepared;
            MediaLog.logDebug("SSZMmcResourceHelper", log1);
            // A missing model starts preparation. The outcome arrives later through
            // progressCallback, not through this return value.
            if (!hasPrepared) {
                MediaLog.logDebug("SSZMmcResourceHelper", " SSZMmcResourceHelper download model");
                this.requestModelDownload();
            }

            boolean dynamicModuleOK = false;
            // dynamicModuleOK stays false until the model is prepared, so the method returns false
            // only when the model is ready and dynamicLoadStatus is 1. For example, a ready model
            // with status 4 returns true.
            if (hasPrepared) {
                dynamicModuleOK = this.dynamicLoadStatus == 1;
            }

            String log2 = " downloadEffectResIfNot hasPreparedModel = " + hasPrepared + " dynamicLoadStatus = " + (this.dynamicLoadStatus == 1);
            MediaLog.logDebug("SSZMmcResourceHelper", log2);
            return !dynamicModuleOK;
        }
    }

    /**
     * Returns false in this class. getBeautyRenderType and canUseEngine both branch on it before
     * reading the device score.
     */
    public boolean isDeviceSupported() {
        return false;
    }

    @Override
    public void removeCallback(FrameEventListener listener) {
        if (this.callbacks.contains(listener)) {
            this.callbacks.remove(listener);
        }

    }

    /**
     * Forwards a status value to each registered listener; from DownloadCallback that value is the
     * error code. Listeners stay registered afterwards.
     */
    public final void dispatchProgress(int progress) {
        Iterator iterator = this.callbacks.iterator();

        while(iterator.hasNext()) {
            FrameEventListener helperCallback = (FrameEventListener)iterator.next();
            helperCallback.onStatusChanged(progress);
        }

    }

    public final void callbackDownloadSuccess() {
        // If the dynamic module is not loaded, the success is only logged and the listeners are
        // kept for a later dispatch.
        if (this.dynamicLoadStatus != 1) {
            MediaLog.logNotice("SSZMmcResourceHelper", " callbackDownloadSuccess model download success,but dynamic module not loaded");
        } else {
            String log = " mmc model callbackDownloadSuccess size =" + this.callbacks.size();
            MediaLog.logDebug("SSZMmcResourceHelper", log);
            Iterator iterator = this.callbacks.iterator();

            while(iterator.hasNext()) {
                FrameEventListener helperCallback = (FrameEventListener)iterator.next();
                helperCallback.onReset();
            }

            // Clearing after onReset means each listener hears of success once and must register
            // again through downloadEffectRes for later results.
            this.callbacks.clear();
        }
    }

    /**
     * Keys 1 to 10 map to effect names; any other key returns the empty string.
     */
    public String getBeautyEffectName(int beautyKey) {
        String ret = "";
        switch(beautyKey) {
            case 1:
                ret = "EFFECT_BEAUTY_FACE_SMOOTH";
                break;
            case 2:
                ret = "EFFECT_BEAUTY_WHITTEN";
                break;
            case 3:
                ret = "EFFECT_BEAUTY_TONE_CLEAR";
                break;
            case 4:
                ret = "EFFECT_BEAUTY_RESHAPE_SHRINK_FACE";
                break;
            case 5:
                ret = "EFFECT_BEAUTY_RESHAPE_ENLARGE_EYE";
                break;
            case 6:
                ret = "EFFECT_BEAUTY_RESHAPE_SMALL_HEAD";
                break;
            case 7:
                ret = "EFFECT_BEAUTY_RESHAPE_NOSE";
                break;
            case 8:
                ret = "EFFECT_BEAUTY_RESHAPE_MOUTH";
                break;
            case 9:
                ret = "EFFECT_BEAUTY_RESHAPE_EYEBROW_SLANTED";
                break;
            case 10:
                ret = "EFFECT_BEAUTY_RESHAPE_EYEBROW_THICKNESS";
        }

        return ret;
    }

    public final boolean isModelDownloaded() {
        // Readiness comes from the CAMERA_MMC function, cast to MmcFunction; getBeautyPath and
        // getModelPath look it up the same way.
        MmcFunction mmcFunction = (MmcFunction)SSZFunctionManager.INSTANCE.getFunction(SSZFunctionID.CAMERA_MMC);
        boolean hasPrepared = mmcFunction.isModelReady();
        String log = " checkMMCModelHasDownloaded hasPrepared = " + hasPrepared;
        MediaLog.logDebug("SSZMmcResourceHelper", log);
        return hasPrepared;
    }

    public final void requestModelDownload() {
        // Requests preparation of CAMERA_MMC alone; completion is reported to progressCallback's
        // onComplete.
        FunctionConfig config = new FunctionConfig();
        List funcs = new ArrayList<>();
        funcs.add(SSZFunctionID.CAMERA_MMC);
        config.addFunIds(funcs);
        config.setListener(this.progressCallback);
        SSZFunctionManager.INSTANCE.startPrepare(config);
    }

    public String getBeautyPath() {
        MmcFunction mmcFunction = (MmcFunction)SSZFunctionManager.INSTANCE.getFunction(SSZFunctionID.CAMERA_MMC);
        String root = mmcFunction.getRootPath();
        // With root "/r" and "/" as the separator this yields "/r/mmc_effect_sdk/common_beauty".
        // getModelPath differs only in the last part, "model".
        String renderResPath = root + File.separator + "mmc_effect_sdk" + File.separator + "common_beauty";
        String resPath = " mmc getBeautyPath = " + renderResPath;
        MediaLog.logDebug("SSZMmcResourceHelper", resPath);
        return renderResPath;
    }

    public float getBeautyLevel() {
        // Higher scores get a lower default level: a score of 280 or less gives 50, 480 or more
        // gives 30, and anything between, such as 300, keeps 40.
        float level = 40.0F;
        int score = DeviceInfo.getDeviceScore(ContextHolder.getContext());
        if (score <= 280) {
            level = 50.0F;
        } else if (score >= 480) {
            level = 30.0F;
        }

        return level;
    }

    public String getDeviceInfoStr() {
        // The model path is inserted unchanged through %s, for example
        // {"AlgoResRoot":"/r/mmc_effect_sdk/model"}.
        String deviceInfo = String.format("{\"AlgoResRoot\":\"%s\"}", this.getModelPath());
        String infoLog = " getDeviceInfoStr deviceInfo = " + deviceInfo;
        MediaLog.logDebug("SSZMmcResourceHelper", infoLog);
        return deviceInfo;
    }

    public String getModelPath() {
        MmcFunction mmcFunction = (MmcFunction)SSZFunctionManager.INSTANCE.getFunction(SSZFunctionID.CAMERA_MMC);
        String root = mmcFunction.getRootPath();
        String modelPath = root + File.separator + "mmc_effect_sdk" + File.separator + "model";
        String resPath = " mmc getModelPath  = " + modelPath;
        MediaLog.logDebug("SSZMmcResourceHelper", resPath);
        return modelPath;
    }

    /**
     * Weak handle given to PluginSender by the constructor, so holding it does not keep the helper
     * reachable.
     */
    public static class HelperRef implements PluginCallback {
        public final WeakReference<MmcResourceHelper> helper;

        public HelperRef(MmcResourceHelper helper) {
            this.helper = new WeakReference<>(helper);
        }
    }

    /**
     * Preparation listener that reaches the helper through a weak reference. Once the helper has
     * been collected, completions are dropped.
     */
    public static class DownloadCallback implements Listener {
        public WeakReference<MmcResourceHelper> helperRef;

        public DownloadCallback(MmcResourceHelper mmcResourceHelper) {
            this.helperRef = new WeakReference<>(mmcResourceHelper);
        }

        /**
         * Progress values are not forwarded; listeners see only the final result.
         */
        @Override
        public void onProgressUpdate(float progress) {
        }

        @Override
        public void onComplete(int error) {
            MmcResourceHelper helper = this.helperRef.get();
            // Error 0 means success and leads to callbackDownloadSuccess. Any other value is
            // passed to dispatchProgress as the status.
            if (error == 0) {
                if (helper != null) {
                    helper.callbackDownloadSuccess();
                }
            } else if (helper != null) {
                helper.dispatchProgress(error);
            }

        }
    }
}
