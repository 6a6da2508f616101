/*
 * Turns pinch gestures on a sticker view group into scale and rotation of the topmost visible
 * sticker. Every touch goes to a MultiGestureDetector whose ScaleOperateAction finds that sticker
 * through the StickerManager. The action shows the delete area and marks the sticker selected when
 * the gesture begins, then applies each step through moveOutOfRange. A step counts only when it is
 * applied. When the gesture ends, the delete area is hidden and the sticker is deselected.
 * Separately, events with two or more pointers also reach the selected sticker's
 * DeleteTouchHandler.
 */
package app.sticker2;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.log2.DebugLog;
import app.geom.Point3;
import gesture.MultiGestureDetector;
import app.log3.MediaLog;
import app.sticker.InterceptCallback;

import com.dalveren.sz.sysalia.sticker.framwork.common.Vector2D;
import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm;
import com.dalveren.sz.sysalia.sticker.framwork.oldsticker.touch.DeleteTouchHandler;

import java.util.List;

public class StickerTouchHelper {

    /**
     * Each call builds a new detector and action and replaces any touch listener already set on
     * the view group.
     */
    public static void attachTouchListener(StickerManager manager, ViewGroup viewGroup) {
        final MultiGestureDetector detector = new MultiGestureDetector(new ScaleOperateAction(manager));

        viewGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Every event reaches the gesture detector first, whatever the checks below
                // decide.
                detector.onTouchEvent(view, event);

                final int pointerCount = event.getPointerCount();

                final DeleteTouchHandler disposer = manager.getOperateListener();

                // The handler gets the event only when a sticker is selected, gestures are
                // enabled, the active view is visible and two or more pointers are down.
                if (disposer != null
                        && manager.isGestureEnabled()
                        && manager.getActiveView() != null && manager.getActiveView().getVisibility() == View.VISIBLE
                        && pointerCount >= 2
                ) {
                    disposer.handleTouch(manager.getActiveView(), event, true);
                }

                // Returns true for every event, so the view group keeps receiving the whole
                // gesture.
                return true;
            }
        });
    }

    public static class ScaleOperateAction extends MultiGestureDetector.GestureListener {

        /**
         * Chosen in onScaleBegin and deselected in onScaleEnd; null when no sticker was visible at
         * the start.
         */
        public StickerVm targetSticker = null;
        public final StickerManager manager;
        /**
         * Pointer vector at the last applied step, from which each rotation is measured.
         */
        public final Vector2D lastVector = new Vector2D();

        public ScaleOperateAction(StickerManager manager) {
            this.manager = manager;
        }

        @Override
        public boolean onScaleBegin(View view, MultiGestureDetector detector) {
            final List<StickerVm> stickers = manager.getStickers();
            boolean conflict = false;
            StickerVm activeSticker = null;

            if (stickers != null && stickers.size() > 0) {
                for (int i = stickers.size() - 1; i >= 0; i--) {
                    if (stickers.get(i).getStickerView().getVisibility() == View.VISIBLE) {
                        conflict = true;
                        activeSticker = stickers.get(i);
                        break;
                    }
                }
            }

            if (conflict) {
                targetSticker = activeSticker;
                if (targetSticker != null) {
                    // Saves pivot, scale and angle as they were when the gesture began.
                    targetSticker.touchStickerVmState = new Point3(targetSticker.pivotXPos, targetSticker.pivotYPos, targetSticker.scale, targetSticker.angle);
                }
                MediaLog.logDebug("StickerOutOperateAction", "onScaleBegin showDelete:true");
                manager.controller.getLayer().getOperator().setDeleteVisibleFlag(true);
                // Sets the baseline so the first onScale measures rotation from the gesture's
                // start.
                lastVector.set(detector.getVector());
                manager.getHost().setSelected(true, activeSticker);
            } else {
                targetSticker = null;
            }

            return conflict;
        }

        @Override
        public boolean onScale(View view, MultiGestureDetector detector) {

            DebugLog.debug("StickerTouchHelper", "db onScale " + detector.getScaleFactor());
            View activeView = null;
            List<StickerVm> stickers = manager.getStickers();
            if (stickers != null && stickers.size() > 0) {
                for (int i = stickers.size() - 1; i >= 0; i--) {
                    activeView = stickers.get(i).getStickerView();
                    if (activeView.getVisibility() == View.VISIBLE) {
                        manager.controller.setSelectedView(activeView);
                        break;
                    }
                }
            }

            if (activeView != null
                    && activeView.getVisibility() == View.GONE
                    && activeView.getParent() instanceof InterceptCallback
            ) {
                ((InterceptCallback) activeView.getParent()).onInterceptChanged(true);

                manager.getHost().getRootView().setClipChildren(false);

                if (manager.getOperateListener() != null && manager.getOperateListener().getContainer() != null) {
                    manager.getOperateListener().getContainer().setVisibility(View.GONE);
                }

                MediaLog.logDebug("StickerOutOperateAction", "onScale showDelete:false");
                manager.getHost().getOperator().setDeleteVisibleFlag(false);
                return true;
            }

            if (activeView != null
                    && activeView.getVisibility() == View.VISIBLE
                    && manager.getHost().getOperator().getDeleteView() != null
                    && manager.getHost().getOperator().getDeleteView().getVisibility() == View.GONE
            ) {
                MediaLog.logDebug("StickerOutOperateAction", "onScale showDelete:true");
                manager.getHost().getOperator().setDeleteVisibleFlag(true);
            }

            // lastVector moves only when the step is applied, so the rotation of a rejected step
            // carries into the next one.
            final float rotate = Vector2D.getAngle(lastVector, detector.getVector());
            final boolean transform = manager.moveOutOfRange(detector.getScaleFactor(), rotate);
            if (transform) {
                //record values as last operation
                lastVector.set(detector.getVector());
            }
            return transform;
        }

        @Override
        public void onScaleEnd(View view, MultiGestureDetector detector) {
            MediaLog.logDebug("StickerOutOperateAction", "onScaleEnd showDelete:false");
            manager.controller.getLayer().getOperator().setDeleteVisibleFlag(false);
            manager.getHost().setSelected(false, targetSticker);
            if (targetSticker != null) {
                targetSticker.updateMoveTime();
            }
            super.onScaleEnd(view, detector);
        }
    }
}
