/*
 * Renders sticker views into PNG files in the job's tmp folder and records each file on the
 * EditLayer's compress-entity map. It then posts applyStickerDuration with that path through
 * TaskExecutor2. Rendering runs on one single-thread executor created on first use, so queued
 * renders happen one at a time. coverPaths maps an image sticker's URL to its rendered file, so
 * later stickers with the same URL reuse it. A sticker's coverCachePath lets its own file be
 * reused while that file still exists.
 */
package sticker.cache;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import app.files.IoUtils;
import app.ids3.MediaPathUtil;
import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm;
import com.dalveren.sz.sysalia.sticker.framwork.plugin.imageplugin.ImageStickerVm;
import com.dalveren.sz.sysalia.ui.view.edit.EditLayer;
import com.dalveren.sz.sysalia.ui.view.edit.sticker.StickerCompressEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import executor.TaskExecutor2;

public class StickerCompressor {

    public volatile ExecutorService executor;
    /**
     * Guards only the creation of the executor in ensureExecutor.
     */
    public Object lock = new Object();

    /**
     * Read inside posted tasks and written on the render thread, hence a synchronized map.
     */
    public Map<String, String> coverPaths = Collections.synchronizedMap(new HashMap<String, String>());

    public String jobId;

    public StickerCompressor(String jobId) {
        this.jobId = jobId;
    }

    public final void ensureExecutor() {
        if (executor == null) {
            synchronized (lock) {
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor();
                }
            }
        }
    }

    public void compressAsync(StickerVm stickerVm, EditLayer editLayer) {
        if (stickerVm == null || editLayer == null) {
            return;
        }
        ensureExecutor();
        // Stickers already in the layer's map skip rendering. Only image stickers then get their
        // duration applied again, using the per-URL path or else coverCachePath, and nothing is
        // posted when neither is set.
        if (!editLayer.getStickerCompressEntitys().containsKey(stickerVm)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    compressSticker(stickerVm, editLayer, true);
                }
            });
        } else {
            TaskExecutor2.getInstance().post((new Runnable() {
                @Override
                public void run() {
                    if (stickerVm instanceof ImageStickerVm) {
                        String coverPath = coverPaths.get(((ImageStickerVm) stickerVm).url);
                        if (TextUtils.isEmpty(coverPath)) {
                            coverPath = stickerVm.coverCachePath;
                        }
                        if (!TextUtils.isEmpty(coverPath)) {
                            editLayer.applyStickerDuration(stickerVm, coverPath);
                        }
                    }
                }
            }));
        }
    }

    /**
     * Lookup order is: the per-URL path, then an existing coverCachePath file, then a fresh
     * render. Returns null when rendering records no file. In every branch the trim is posted,
     * and in the render branch only when a file was recorded.
     */
    public StickerCompressEntity compressSticker(StickerVm stickerVm, EditLayer editLayer, boolean isPost) {
        ensureExecutor();
        if (stickerVm instanceof ImageStickerVm && !TextUtils.isEmpty(((ImageStickerVm) stickerVm).url) && coverPaths.containsKey(((ImageStickerVm) stickerVm).url)) {
            // The entity points at the file already recorded for this URL, so two image stickers
            // with one URL share one PNG.
            StickerCompressEntity entity = new StickerCompressEntity(coverPaths.get(((ImageStickerVm) stickerVm).url));
            editLayer.getStickerCompressEntitys().put(stickerVm, entity);
            if (isPost) {
                TaskExecutor2.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        editLayer.applyStickerDuration(stickerVm, coverPaths.get(((ImageStickerVm) stickerVm).url));
                    }
                });
            }
            return entity;
        }
        // If the file at coverCachePath is missing, this branch is skipped and the sticker is
        // rendered again.
        if (!TextUtils.isEmpty(stickerVm.coverCachePath) && new File(stickerVm.coverCachePath).exists()) {
            StickerCompressEntity entity = new StickerCompressEntity(stickerVm.coverCachePath);
            editLayer.getStickerCompressEntitys().put(stickerVm, entity);
            if (isPost) {
                TaskExecutor2.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        editLayer.applyStickerDuration(stickerVm, stickerVm.coverCachePath);
                    }
                });
            }
            return entity;
        }
        View stickerView = stickerVm.getStickerView();
        // Dropping any old drawing cache before buildDrawingCache makes the bitmap show the view
        // as it is now.
        stickerView.setDrawingCacheEnabled(false);
        stickerView.destroyDrawingCache();
        // An objectId, stripped of dashes, gives a stable name, so rendering the same sticker
        // again overwrites its file. Without an objectId, a random UUID name is used.
        String filename = UUID.randomUUID().toString().replace("-", "") + "_mask.png";
        if (!TextUtils.isEmpty(stickerVm.objectId)) {
            filename = stickerVm.objectId.replace("-", "") + "_mask.png";
        }

        String tmpDirPath = MediaPathUtil.getTmpDirPath(stickerView.getContext(), jobId);
        String coverImagePath = new File(tmpDirPath, filename).getPath();
        File coverImageFile = new File(coverImagePath);
        StickerCompressEntity entity = null;

        FileOutputStream out = null;
        try {
            // Opened with append false, so an existing file of the same name is truncated before
            // writing.
            out = new FileOutputStream(coverImageFile, false);
            stickerView.setDrawingCacheEnabled(true);
            stickerView.buildDrawingCache();
            Bitmap bitmap = stickerView.getDrawingCache();
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                // Only a file that exists and is non-empty is recorded. A null bitmap or an empty
                // write leaves entity null, and then nothing is posted.
                if (coverImageFile.exists() && coverImageFile.length() > 0) {
                    entity = new StickerCompressEntity(coverImagePath);
                    editLayer.getStickerCompressEntitys().put(stickerVm, entity);
                    // Setting coverCachePath lets the next call take the existing-file branch
                    // without redrawing.
                    stickerVm.coverCachePath = coverImagePath;
                    if (stickerVm instanceof ImageStickerVm && !TextUtils.isEmpty(((ImageStickerVm) stickerVm).url)) {
                        coverPaths.put(((ImageStickerVm) stickerVm).url, coverImagePath);
                    }

                }
            }

            if (isPost && entity != null) {
                TaskExecutor2.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        editLayer.applyStickerDuration(stickerVm, coverImagePath);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, a partly written PNG is removed from the tmp folder.
            if (coverImageFile.exists()) {
                coverImageFile.delete();
            }
        } finally {
            // The stream is closed on every path, including after a failure.
            IoUtils.closeQuietly(out);
        }
        return entity;
    }
}
