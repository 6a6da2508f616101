/*
 * Provides shared state and helpers for media grid cell strategies. Subclasses implement bind,
 * select and click handling for one item. This base holds the selector list adapter, the selection
 * callback, the mode, a source label, a selection limit and a tracker fetched at construction.
 * Helpers check whether a file exists, detect images by a type prefix, show toasts and guard
 * against repeated taps. setMode runs onReset, which lets subclasses clear their state when the
 * mode changes.
 */
package media.picker.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.sz.sysalia.media.SSZLocalMedia;

import adapter.BaseListAdapter;
import app.ids.StringRes2;
import app.media.MediaUtils;
import app.media.tracking.MediaTracker;
import app.media.tracking.Tracker;
import app.ui2.ToastUtils;
import resources.ResourceUtils;

import java.io.File;

public abstract class BaseMediaAdapter<T extends RecyclerView.ViewHolder, K extends BaseListAdapter> {

    public K selector;
    public Context context;
    public long clickIntervalMs = 3000;
    /**
     * Defaults to 1; ModeMediaAdapter treats 2 and 3 specially.
     */
    public int mode = 1;
    public long lastClickTime;
    public long timeoutMs = 60 * 1000;
    public int index;
    public MediaSelectionCallback selectionCallback;
    public String source = "";
    /**
     * Default limit of 5, read through getMaxSelectNum2 by ModeMediaAdapter;
     * MultiSelectMediaAdapter asks the callback for its limit instead.
     */
    public int maxSelectNum = 5;
    public Tracker tracker;

    public BaseMediaAdapter(Context context) {
        this.context = context;
        initTracker(context);
    }

    public abstract void onBind(T holder, SSZLocalMedia media, int position);

    public abstract void onSelect(T holder, SSZLocalMedia media, int position);

    public abstract void onClick(T holder, SSZLocalMedia media, int position, View view);


    // A click within 350 ms of the previous accepted one counts as a repeat.
    public boolean isRapidClick() {
        // Suppose the last accepted tap was at 1000 ms: a tap at 1200 is 200 apart and returns
        // true without moving lastClickTime, and a tap at 1400 is 400 apart and is accepted. A
        // zero lastClickTime means no earlier tap.
        long time = System.currentTimeMillis();
        if (lastClickTime != 0 && (time - lastClickTime) < 350) {
            return true;
        } else {
            lastClickTime = System.currentTimeMillis();
            return false;
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Any call clears subclass state through onReset, even when the new mode equals the old
        // one.
        onReset();
    }

    public void onReset() {
    }

    public boolean fileExists(String videoPath) {
        File file = new File(videoPath);
        return file.exists();
    }

    public void setSelector(K selector) {
        this.selector = selector;
    }

    public boolean isImage(SSZLocalMedia media) {
        String pictureType = media.getPictureType();
        // getPictureType must be non-null. A type such as "image/jpeg" counts as an image, and any
        // other prefix does not.
        return pictureType.startsWith("image");
    }

    public void setTimeoutMs(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setClickIntervalMs(long clickIntervalMs) {
        this.clickIntervalMs = clickIntervalMs;
    }


    public String getErrorText(int type) {
        // The type argument does not change the text: every type gets the same missing-file
        // message.
        return ResourceUtils.getString(StringRes2.media_file_missing);

    }

    public int resolveMediaType(String media) {
        return MediaUtils.getMediaType(media);
    }

    public void showToast(String message) {
        ToastUtils.showShortToast(context, message);
    }

    public K getSelector() {
        return selector;
    }

    public Tracker getTracker() {
        return tracker;
    }

    public final void initTracker(Context context) {
        // The tracker comes from MediaTracker's shared client, whatever context is passed.
        this.tracker = MediaTracker.getTrackingClient();
    }

    public Context getContext() {
        return context;
    }

    public MediaSelectionCallback getCallback() {
        return selectionCallback;
    }

    public void setCallback(MediaSelectionCallback selectionCallback) {
        this.selectionCallback = selectionCallback;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getMode() {
        return mode;
    }

    public int getMaxSelectNum2() {
        return maxSelectNum;
    }

    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }
}
