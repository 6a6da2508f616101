/*
 * A Runnable that handleMagicClick runs on a background thread to ask the cache core for the
 * clicked effect's resource. The answer arrives in a MagicCheckCallback built around this task.
 */
package com.dalveren.sz.sysalia.magic;

import app.media.file.MediaWriteAction;
import app.cache.manager.CacheManager2;

public class MagicClickTask implements Runnable {
    public final MagicEffectHelper helper;
    public final SSZMediaMagicEffectEntity entity;
    public final int position;

    public MagicClickTask(MagicEffectHelper helper,
                          SSZMediaMagicEffectEntity entity,
                          int position) {
        this.helper = helper;
        this.entity = entity;
        this.position = position;
    }

    @Override
    public void run() {
        // Unzipping is enabled only when needUnzip is 1, and the zip md5 goes with the request.
        MediaWriteAction action = new MediaWriteAction.MediaWriteActionBuilder()
                .withFileName(entity.getFileName()).withEnabled(entity.getNeedUnzip() == 1)
                .withResType(102).withMd5(entity.getZipMd5())
                .withUuid(entity.getUuid())
                .withResultCallback(new MagicCheckCallback(this))
                .build();
        CacheManager2.getInstance().getCacheCore().useResource(action);
    }
}
