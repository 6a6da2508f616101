/*
 * Gives the host and StickerTouchHelper one entry point for sticker operations. Queries about the
 * selected sticker go through the controller's selected MultiTouchListener and fall back to null,
 * false or true when nothing is selected. The constructor assigns its fields before creating the
 * controller, because the controller receives this manager.
 */
package app.sticker2;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.dalveren.sz.sysalia.sticker.framwork.model.BaseStickerCreateDto;
import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm;
import com.dalveren.sz.sysalia.sticker.framwork.oldsticker.touch.DeleteTouchHandler;
import com.dalveren.sz.sysalia.sticker.framwork.oldsticker.touch.MultiTouchListener;

import app.log3.MediaLog;
import sticker.core.StickerElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each instance registers itself in a list shared through the extras map. Most calls go to its
 * controller (app.sticker3.StickerManager), and its exceptions are logged rather than thrown.
 */
public abstract class StickerManager {

    public final StickerHost host;
    /**
     * Caller-owned map shared between managers; the list stored under "contextAllStickerInstance"
     * gathers every manager built with the same map, and nothing here removes one.
     */
    public final Map<Object, Object> extras;
    public Context context;

    public final app.sticker3.StickerManager controller;

    public StickerManager(Context context, StickerHost host, @NonNull Map<Object, Object> extras) {
        this.context = context;
        this.extras = extras;
        this.host = host;

        // Created after host, extras and context are set, so the controller can read them from the
        // manager it is given.
        controller = new app.sticker3.StickerManager(context, this);
        //register
        Object o = extras.get("contextAllStickerInstance");
        // The first manager for a given map creates the shared list.
        if (o == null) {
            extras.put("contextAllStickerInstance", o = new ArrayList<>());
        }
        @SuppressWarnings("unchecked")
        final List<StickerManager> managerList = (List<StickerManager>) o;
        managerList.add(this);
    }

    public void addSticker(StickerVm sticker) {
        try {
            controller.addSticker(sticker);
        } catch (Exception e) {
            MediaLog.logErrorWithThrowable("sysalia sticker", "#addSticker", e);
        }
    }

    /**
     * True when nothing is selected; otherwise the selected listener's move check decides.
     */
    public boolean isGestureEnabled() {
        MultiTouchListener selectedListener = controller.getSelectedListener();
        return selectedListener == null ||
                selectedListener.isMoveCheckEnabled();
    }


    /**
     * Resuming clears the controller's providers, while pausing below clears its stickers.
     */
    public void onResumeSticker() {
        controller.clearProviders();
    }

    public void onPauseSticker() {
        controller.clearStickers();
    }

    /**
     * Returns what controller.findExisting gives for the new sticker; nothing is added or replaced
     * here.
     */
    public StickerVm replaceSticker(StickerVm newSticker) {
        return controller.findExisting(newSticker);
    }


    public List<StickerVm> getStickers() {
        return controller.getAllStickers();
    }

    @NonNull
    public StickerHost getHost() {
        return host;
    }


    /**
     * Returns controller.countStickersOfType for the type, a count rather than a list position.
     */
    public int findStickerIndex(int type) {
        return controller.countStickersOfType(type);
    }


    public DeleteTouchHandler getOperateListener() {
        final MultiTouchListener listener = controller.getSelectedListener();

        return listener != null ? listener.getViewHelper() : null;
    }

    public View getActiveView() {
        final MultiTouchListener listener = controller.getSelectedListener();

        return listener != null ? listener.getTargetView() : null;
    }

    /**
     * Returns false when nothing is selected or when applying throws; StickerTouchHelper advances
     * its rotation baseline only on true.
     */
    public boolean moveOutOfRange(float scaleFactor, float rotateDegrees) {
        final MultiTouchListener listener = controller.getSelectedListener();

        if (listener == null) {
            return false;
        }

        boolean result = false;
        try {
            // Reads the selected listener again instead of using the local copy checked above.
            result = controller.getSelectedListener().applyScaleRotate(scaleFactor, rotateDegrees);
        } catch (Exception e) {
            MediaLog.logErrorWithThrowable("sysalia sticker", "#outRangeMove", e);
        }
        return result;
    }

    public boolean removeSticker(StickerVm vm) {
        try {
            return controller.removeSticker(vm);
        } catch (Exception e) {
            MediaLog.logErrorWithThrowable("sysalia sticker", "#removeSticker", e);
        }
        return false;
    }

    public void showStickerDialog(FragmentManager fragmentManager, String tag) {
        try {
            controller.attachToFragmentManager(fragmentManager);
        } catch (Exception e) {
            MediaLog.logErrorWithThrowable("sysalia sticker", "sysalia sticker", e);
        }
    }

    /**
     * Registers the element as a controller provider; unlike most calls here, exceptions are not
     * caught.
     */
    public <T extends StickerElement<? extends StickerVm, ? extends BaseStickerCreateDto, ?>> void addStickerAction(T element) {
        controller.registerProvider(element);
    }
}
