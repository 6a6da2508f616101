/*
 * Receives the outcome of MagicClickTask's cache check for one clicked effect and routes it
 * onward. A start event means the cached resource cannot be used, so the entry for the uuid is
 * removed and a full download begins through the helper. An output event carries the resource
 * root. That root goes to a segment model download when the needed model is not prepared, to the
 * MMC handler for MMC effects, or otherwise to the ST handler.
 */
package com.dalveren.sz.sysalia.magic;

import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.function.base.SSZFunctionID;

import app.cache.manager.CacheManager2;
import app.callback4.OutputListener;
import app.log3.MediaLog;

public class MagicCheckCallback implements OutputListener {

    /**
     * Supplies the entity, position and helper for both events.
     */
    public final MagicClickTask clickTask;

    public MagicCheckCallback(MagicClickTask clickTask) {
        this.clickTask = clickTask;
    }

    @Override
    public void onStart() {
        MediaLog.logDebug(MagicEffectHelper.TAG, "handleMagicClick#onCheckedFailed");
        // Drops the type-102 cache entry for this uuid before a fresh download starts.
        CacheManager2.getInstance().getCacheCore().removeResource(102, clickTask.entity.getUuid());
        // download magic
        clickTask.helper.downloadMagic(clickTask.entity, clickTask.position);
    }

    @Override
    public void onOutput(String rootPath) {
        MediaLog.logDebug(MagicEffectHelper.TAG, "handleMagicClick#onCheckedSuccess: path = "
                + rootPath);

        // human segment model
        if (clickTask.entity.getMagicMode() == MagicEffectHelper.SSZ_MAGIC_MODE_BODY_SEGMENT
                && !SSZMediaManager.getInstance().isPrepared(SSZFunctionID.HUMAN_SEGMENT)) {
            MediaLog.logDebug(MagicEffectHelper.TAG,
                    "handleMagicClick#onCheckedSuccess, need to download model for human segment");
            clickTask.helper.queueModelDownload(clickTask.entity, clickTask.position,
                    SSZFunctionID.HUMAN_SEGMENT, true, rootPath);
            return;
        }

        // head segment model
        if (clickTask.entity.getMagicMode() == MagicEffectHelper.SSZ_MAGIC_MODE_HEAD_SEGMENT
                && !SSZMediaManager.getInstance().isPrepared(SSZFunctionID.HEAD_SEGMENT)) {
            MediaLog.logDebug(MagicEffectHelper.TAG,
                    "handleMagicClick#onCheckedSuccess, need to download model for head segment");
            clickTask.helper.queueModelDownload(clickTask.entity, clickTask.position,
                    SSZFunctionID.HEAD_SEGMENT, true, rootPath);
            return;
        }

        if (clickTask.entity.getMagicMode() == MagicEffectHelper.SSZ_MAGIC_MODE_MMC) {
            MediaLog.logDebug(MagicEffectHelper.TAG,
                    "handleMagicClick#onCheckedSuccess, need to download model for head segment");
            clickTask.helper.dispatchMmcMagicChecked(clickTask.entity,
                    clickTask.position, rootPath);
            return;
        }

        // Overlay, ST, hair, and body or head effects whose model is already prepared all end
        // here.
        MediaLog.logDebug(MagicEffectHelper.TAG,
                "handleMagicClick#onCheckedSuccess, no need to download model, handle magic");
        clickTask.helper.dispatchStMagicChecked(clickTask.entity, clickTask.position, rootPath);
    }
}
