package snapshot;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.context.ContextHolder;
import app.log3.MediaLog;
import player.container.PlayerItem;
import player.container.PlayerWrapper;

/**
 * A player component (no view) that keeps the cover of the edited media: it saves the player's
 * current frame as a JPEG (the first time playback runs, and on takeSnapshot) and tells its
 * listener the old cover path, the snapshot time (ms) and the new path. The snapshot time is the
 * position the page shows the cover from: the trimmed clip's start or the page's cover time.
 */
public class SnapshotComponent implements PlayerItem {

    /** Hears (old cover path, snapshot time in ms, new cover path). */
    public interface OnSnapshotListener {
        void onSnapshot(String oldPath, long time, String newPath);
    }

    private final String tag;
    private PlayerWrapper player;
    private String modelKey;
    private long snapshotTime;
    private String snapshotPath;
    private OnSnapshotListener listener;

    public SnapshotComponent(String tag) {
        this.tag = tag;
    }

    public String getModelKey() {
        return modelKey;
    }

    public void setModelKey(String modelKey) {
        this.modelKey = modelKey;
    }

    public long getSnapshotTime() {
        return snapshotTime;
    }

    public void setSnapshotTime(long time) {
        snapshotTime = time;
    }

    public void setOnSnapshotListener(OnSnapshotListener listener) {
        this.listener = listener;
    }

    public String getSnapshotPath() {
        return snapshotPath == null ? "" : snapshotPath;
    }

    /** Saves the player's current frame as the cover. Returns false without a player or frame. */
    public boolean takeSnapshot() {
        PlayerWrapper current = player;
        Bitmap frame = current == null ? null : current.captureFrame();
        if (frame == null || ContextHolder.getContext() == null) {
            MediaLog.logDebug(tag, "takeSnapshot: no frame");
            return false;
        }
        File dir = new File(ContextHolder.getContext().getCacheDir(), "snapshot");
        dir.mkdirs();
        String name = (modelKey == null ? "cover" : Integer.toHexString(modelKey.hashCode()))
                + "_" + snapshotTime + "_" + System.currentTimeMillis() + ".jpg";
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            MediaLog.logDebug(tag, "takeSnapshot failed: " + e.getMessage());
            return false;
        }
        String old = snapshotPath;
        snapshotPath = file.getPath();
        if (listener != null) {
            listener.onSnapshot(old, snapshotTime, snapshotPath);
        }
        return true;
    }

    /** Forgets the cover; the next playback takes a new one. */
    public void clearSnapshot() {
        snapshotPath = null;
    }

    @Override
    public void setController(PlayerWrapper controller) {
        player = controller;
    }

    @Override
    public View getView() {
        return null;
    }

    /** The first time playback runs (state 3) without a cover, the frame shown becomes the cover. */
    @Override
    public void onPlayStateChanged(int playState) {
        if (playState == 3 && snapshotPath == null) {
            takeSnapshot();
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle bundle) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onLifecycleEvent(Lifecycle.Event event) {
    }

    @Override
    public boolean shouldAddView() {
        return false;
    }
}
