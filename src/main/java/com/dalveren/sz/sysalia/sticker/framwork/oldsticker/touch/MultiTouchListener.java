/*
 * Turns touch events on a sticker view into drag, pinch-scale and twist-rotate changes, and
 * reports each change to a Callback2. onTouch passes every event to a MultiGestureDetector, whose
 * ScaleListener builds a TransformParams for moveView. Single-finger moves go through
 * adjustTranslation instead. Both paths end in notifyChange, which reports the view's center,
 * scale and angle, then runs the center-line check and the half-out check. When cover checking is
 * on, a step that would leave the view clipped is undone back to lastScale, lastRotation and the
 * last pivot. A saved ViewState lets restoreViewState move a view that ended half out back to its
 * last saved position. Subclasses supply the shared touch lock, the pinch minimum scale and the
 * reaction to center alignment.
 */
package com.dalveren.sz.sysalia.sticker.framwork.oldsticker.touch;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log3.MediaLog;
import app.media.util.StickerTouchUtils;
import app.sticker.InterceptCallback;
import gesture.MultiGestureDetector;
import com.dalveren.sz.sysalia.sticker.framwork.common.Vector2D;

import java.io.Serializable;

public abstract class MultiTouchListener implements View.OnTouchListener {

    /**
     * MAX_SCALE is the default for maxScale and the fallback upper limit. MIN_SCALE is static, so
     * every listener shares it, and only applyScaleRotate clamps with it; pinch steps use
     * getMinScale() instead.
     */
    public static float MAX_SCALE = 5.0f;
    public static float DEFAULT_MIN_SCALE = 0.2f;
    public static float MIN_SCALE = DEFAULT_MIN_SCALE;
    /**
     * Gets each event at the end of onTouch; its TapListener turns a single tap into
     * callback.onClick.
     */
    public final GestureDetector gestureDetector;
    public View targetView;
    /**
     * Scratch rectangle: it starts as the delete view's layout bounds, or empty, and isPointInView
     * overwrites it with boundsView's on-screen rectangle.
     */
    public Rect touchBounds;
    public MultiGestureDetector scaleDetector;
    /**
     * The touch point in the target view's own coordinates, taken at ACTION_DOWN or when the
     * primary pointer changes. The view moves with the finger, so the finger's local position
     * stays near this point and each move's difference is the drag still to apply.
     */
    public float lastX;
    public float lastY;
    /**
     * Sets the ScaleListener return values: onScaleBegin returns it and onScale returns its
     * negation.
     */
    public boolean consumeTouch;
    public float maxScale = MAX_SCALE;
    /**
     * The pointer that drives single-finger drags; it is INVALID_POINTER_ID between gestures.
     */
    public int pointerId = MotionEvent.INVALID_POINTER_ID;
    public View boundsView;
    public float currentScale = 1;
    public Callback2 callback;
    @Nullable
    public DeleteTouchHandler viewHelper;
    public View containerView;
    public int[] parentOffset = new int[2];
    public int[] screenLocation = new int[2];
    /**
     * Off by default. While off, isViewCover returns false, so no scale, rotation or drag step is
     * ever undone.
     */
    public boolean coverCheckEnabled = false;
    public boolean moveCheckEnabled = true;
    public boolean rotationEnabled = true;
    /**
     * Cleared on ACTION_DOWN; while it is set, ACTION_MOVE does no dragging.
     */
    public boolean interrupted;
    public boolean rotationAllowed = true;
    public boolean translationEnabled = true;
    public boolean scaleEnabled = true;
    /**
     * Switched by the delete handler's onZoomChanged. While it is false, judgeCenter reports the
     * horizontal center as false.
     */
    public boolean centerSnapEnabled = true;
    public boolean touchAllowed = true;
    /**
     * The last scale and rotation that passed the cover check. Rejected steps are undone back to
     * them, and adjustTranslation runs its checks with them.
     */
    public float lastScale = 1;
    public float lastRotation = 0;
    /**
     * Pivot of the last accepted pinch step. Integer.MIN_VALUE means no step has been accepted
     * yet; in that case a rejected step keeps the new pivot.
     */
    public float lastPivotX = Integer.MIN_VALUE;
    public float lastPivotY = Integer.MIN_VALUE;
    /**
     * Set by checkHalfOut. halfOut is true while the view's center is outside the parent
     * container, and restoreViewState acts only then.
     */
    public boolean wasInside = false;
    public boolean halfOut = false;
    /**
     * Snapshot taken on ACTION_DOWN and on each notified change whose center is inside;
     * restoreViewState moves the view back to it.
     */
    public ViewState viewState;
    public ClickCallback touchCallback = null;
    public int pointerCount = 0;

    /**
     * Without a delete view there is no DeleteTouchHandler and touchBounds starts empty. With one,
     * delete-area changes go to callback.onCenterJudged, deletions go to callback.onViewHidden
     * (each only when callback is set), and zoom changes switch centerSnapEnabled.
     */
    public MultiTouchListener(@NonNull View boundsView, View deleteView, View containerView, boolean consumeTouch) {
        if (deleteView != null) {
            this.viewHelper = new DeleteTouchHandler(deleteView);
            viewHelper.setListener(new DeleteTouchHandler.DeleteListener() {
                @Override
                public void onShowDeleteChanged(boolean inDeleteArea) {
                    if (MultiTouchListener.this.callback != null) {
                        callback.onCenterJudged(inDeleteArea);
                    }
                }

                @Override
                public void onDelete(View view) {
                    if (MultiTouchListener.this.callback != null) {
                        callback.onViewHidden(view);
                    }
                }

                @Override
                public void onZoomChanged(boolean executeJudge) {
                    centerSnapEnabled = executeJudge;
                }
            });
        }
        this.containerView = containerView;
        this.consumeTouch = consumeTouch;
        this.scaleDetector = new MultiGestureDetector(new ScaleListener());
        gestureDetector = new GestureDetector(new TapListener());
        this.boundsView = boundsView;
        if (deleteView != null) {
            touchBounds = new Rect(deleteView.getLeft(), deleteView.getTop(), deleteView.getRight(), deleteView.getBottom());
        } else {
            touchBounds = new Rect(0, 0, 0, 0);
        }
        touchAllowed = true;
    }

    /**
     * @param x View Center X
     * @param y View Center Y
     */
    public final void judgeCenter(float x, float y) {
        // The center counts as centered when it lies in the middle 10% of the container's measured
        // size. In a 1000 px wide container, x = 480 gives 0.48, which is inside 0.45–0.55; x =
        // 560 gives 0.56, which is outside. A measured size of zero gives an infinite or NaN
        // ratio, which fails both tests.
        final float wRatio = x / containerView.getMeasuredWidth();
        final float hRatio = y / containerView.getMeasuredHeight();

        boolean vInCenter;
        boolean hInCenter;
        hInCenter = wRatio >= 0.45f && wRatio <= 0.55f;
        vInCenter = (hRatio >= 0.45f) && (hRatio <= 0.55f);
        // Vertical centering is always passed on; horizontal centering only while
        // centerSnapEnabled is set.
        if (centerSnapEnabled) {
            onCenterChecked(vInCenter, hInCenter);
        } else {
            onCenterChecked(vInCenter, false);
        }
        MediaLog.logDebug("MultiTouchListener", "onCenterJudge execute " + hInCenter + "," + vInCenter);
    }

    /**
     * Does nothing unless a snapshot exists and the last checkHalfOut found the center outside.
     * Then it sets the snapshot's translation, rotation and position back on the view, but leaves
     * scale as it is. It marks the snapshot used and reports the new transform.
     */
    public final void restoreViewState() {
        if (viewState != null) {
            if (halfOut) {
                targetView.setTranslationY(viewState.getTranslationY());
                targetView.setTranslationX(viewState.getTranslationX());
                targetView.setRotation(viewState.getRotation());
                lastRotation = viewState.getRotation();
                targetView.setX(viewState.getX());
                targetView.setY(viewState.getY());
                viewState.setHasUpdate(false);
                MediaLog.logDebug("MultiTouchListener", "onCenterJudge leave " + (viewState != null ? viewState.toString() : ""));
                dispatchViewState(targetView);
            }
        }
    }

    /**
     * Reports the view's center in parent coordinates, with rotation mapped into 0–360. A view at
     * x 100 with width 200, rotated -30, reports center x 200 and angle 330. Unlike notifyChange,
     * it runs neither the center check nor the half-out check.
     */
    public final void dispatchViewState(View view) {
        if (callback != null) {
            float locRot = view.getRotation();
            if (locRot < 0) {
                locRot = locRot + 360;
            }
            final float x = view.getX() + view.getMeasuredWidth() / 2f;
            final float y = view.getY() + view.getMeasuredHeight() / 2f;
            callback.onTransformChanged(x, y, view.getScaleX(), locRot);
        }
    }

    /**
     * Applies a scale multiplier and a rotation delta directly, outside the gesture path. It
     * returns false and changes nothing when touch is not allowed, when |sc| is below 0.00005 ×
     * maxScale (0.00025 with the default 5), or when |ra| is below 0.018 degrees. So a call needs
     * some rotation to take effect. In all other cases it returns true, even if the step is then
     * undone.
     */
    public boolean applyScaleRotate(float sc, float ra) {
        if (!touchAllowed) {
            return false;
        }
        if (Math.abs(sc / getMaxScale()) < 0.00005) {
            return false;
        } else if (Math.abs(ra / 360.f) < 0.00005) {
            return false;
        }
        if (ra == Float.NaN) {
            ra = 0;
        }

        // Clamped to [MIN_SCALE, maxScale]. With the defaults, a view at scale 4 multiplied by 1.5
        // gives 6, which is held at 5.
        final float nextScale = targetView.getScaleX() * sc;
        float finScale = nextScale;
        if (nextScale < MIN_SCALE) {
            finScale = MIN_SCALE;
        } else if (nextScale > maxScale) {
            finScale = maxScale;
        }
        targetView.setScaleX(finScale);
        targetView.setScaleY(finScale);
        float nextRotation = normalizeAngle(targetView.getRotation() + ra);
        MediaLog.logDebug("MultiTouchListener", "ondb scale " + sc + " ，" + ra + "," + nextRotation);
        targetView.setRotation(nextRotation);

        // A step that would leave the view clipped goes back to the last accepted scale and
        // rotation. The callback is notified either way, so it always sees the transform actually
        // shown.
        if (isViewCover(targetView, finScale, nextRotation)) {
            targetView.setScaleX(lastScale);
            targetView.setScaleY(lastScale);
            targetView.setRotation(lastRotation);
            MediaLog.logDebug("MultiTouchListener", "ondb scale fail " + lastRotation + "," + lastScale);
            notifyChangeWithCenter(targetView);
        } else {
            setViewScale(finScale);
            lastRotation = nextRotation;
            notifyChangeWithCenter(targetView);
        }
        return true;
    }

    /**
     * Needs callback to be set. Each call that finds the center inside the parent container saves
     * a fresh snapshot, so the snapshot follows the last inside position. The first call that
     * finds the center outside clears wasInside.
     */
    public final void checkHalfOut() {
        Rect rect = new Rect();
        targetView.getGlobalVisibleRect(rect);
        if (StickerTouchUtils.isCenterInside(callback.getParentContainer(), targetView)) {
            wasInside = true;
            saveViewState();
            halfOut = false;
            MediaLog.logDebug("MultiTouchListener", "stickerMoveHalfOutCheck in " + viewState.toString());
        } else {
            halfOut = true;
            if (wasInside) {
                wasInside = false;
                MediaLog.logDebug("MultiTouchListener", "stickerMoveHalfOutCheck enter ");
            }
        }
    }

    /**
     * Records sc as the accepted scale and passes it to the delete handler if there is one.
     */
    public final void setViewScale(float sc) {
        if (viewHelper != null) {
            viewHelper.setTargetScale(sc, sc);
        }
        lastScale = sc;
    }

    public final void saveViewState() {
        viewState = new ViewState();
        viewState.setRotation(targetView.getRotation());
        viewState.setScale(targetView.getScaleX());
        viewState.setTranslationX(targetView.getTranslationX());
        viewState.setTranslationY(targetView.getTranslationY());
        viewState.setX(targetView.getX());
        viewState.setY(targetView.getY());
        viewState.setHasUpdate(true);
    }

    /**
     * The delta is in the view's own coordinates. Mapping it through the view matrix, which holds
     * scale and rotation, gives a parent-space offset, so at scale 2 a local delta of 10 moves the
     * view 20 px. If the full move fails the cover check, it tries only the Y part, then only the
     * X part, and at last undoes both, so the view slides along a blocking edge rather than
     * stopping. Every branch ends in notifyChange, where the flag decides only whether the center
     * check runs.
     */
    public final void adjustTranslation(View view, float dX, float dY, boolean notifyChange) {
        MediaLog.logDebug("MultiTouchListener", "adjustTranslation move deltaX " + dX + ", deltaX " + dX);
        float[] deltaVector = {dX, dY};
        view.getMatrix().mapVectors(deltaVector);
        view.setTranslationX(view.getTranslationX() + deltaVector[0]);
        view.setTranslationY(view.getTranslationY() + deltaVector[1]);
        if (isViewCover(view, lastScale, lastRotation)) {
            view.setTranslationX(view.getTranslationX() - deltaVector[0]);
            if (isViewCover(view, lastScale, lastRotation)) {
                view.setTranslationX(view.getTranslationX() + deltaVector[0]);
                view.setTranslationY(view.getTranslationY() - deltaVector[1]);
                if (isViewCover(view, lastScale, lastRotation)) {
                    view.setTranslationY(view.getTranslationY() + deltaVector[1]);
                    view.setTranslationX(view.getTranslationX() - deltaVector[0]);
                    view.setTranslationY(view.getTranslationY() - deltaVector[1]);
                    notifyChange(view, notifyChange);
                } else {
                    notifyChange(view, notifyChange);
                }
            } else {
                notifyChange(view, notifyChange);
            }
        } else {
            notifyChange(view, notifyChange);
        }
    }

    /**
     * Changes the pivot without moving the view on screen. It maps the local origin through the
     * matrix before and after the change and cancels the shift with translation. For example, at
     * scale 2, moving pivotX from 0 to 50 moves the origin from 0 to -50, so translationX grows by
     * 50.
     */
    public final void setPivotKeepPosition(View view, float newPivotX, float newPivotY) {
        if (view.getPivotX() == newPivotX && view.getPivotY() == newPivotY) return;
        float[] before = new float[2];
        view.getMatrix().mapPoints(before);
        view.setPivotX(newPivotX);
        view.setPivotY(newPivotY);
        float[] after = new float[2];
        view.getMatrix().mapPoints(after);
        float deltaX = after[0] - before[0];
        float deltaY = after[1] - before[1];
        view.setTranslationX(view.getTranslationX() - deltaX);
        view.setTranslationY(view.getTranslationY() - deltaY);
    }

    /**
     * Returns false only when the touch lock is already held at ACTION_DOWN or when the view is
     * GONE; otherwise it returns true, even when translation or touch is disabled.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent event) {
        // The gesture detector gets every event, even when translation or touch is off; onScale
        // checks touchAllowed itself.
        scaleDetector.onTouchEvent(view, event);
        if (translationEnabled && touchAllowed) {
            int action = event.getAction();
            int actionColumn = action & MotionEvent.ACTION_MASK;
            // A new gesture is refused without taking the lock when the subclass reports the lock
            // already held for this id.
            if (actionColumn== MotionEvent.ACTION_DOWN){
                if (isStickerTouching(String.valueOf(view.getId()))) return false;
                setStickerTouching(String.valueOf(view.getId()), true);
            }
            if (touchCallback != null) {
                touchCallback.onTouchView(view);
            }
            // A view set to GONE during a gesture ends it the way ACTION_UP does. The parent is
            // told to intercept, the lock is released, a half-out view is restored and clipping is
            // turned back on. The delete area is also hidden and put into restoring mode.
            if (view.getVisibility() == View.GONE && view.getParent() instanceof InterceptCallback) {
                ((InterceptCallback) view.getParent()).onInterceptChanged(true);
                setStickerTouching(String.valueOf(view.getId()), false);
                restoreViewState();
                setClipChildren2(false);
                if (viewHelper != null && viewHelper.getContainer() != null) {
                    viewHelper.getContainer().setVisibility(View.GONE);
                    viewHelper.setRestoring(true);
                }
                return false;
            }
            // Raw values are screen coordinates and are used only by the bounds check.
            float curX = event.getRawX();
            float curY = event.getRawY();
            switch (action & MotionEvent.ACTION_MASK) {
                // Starts a drag. It stores the grabbed local point and the primary pointer, saves
                // the current transform as the fallback, and turns container clipping off so the
                // view can be drawn outside it.
                case MotionEvent.ACTION_DOWN:
                    interrupted = false;
                    lastX = event.getX();
                    lastY = event.getY();
                    pointerId = event.getPointerId(0);
                    wasInside = true;
                    saveViewState();
                    setClipChildren2(true);
                    notifyMoveState(true);
                    break;
                // ACTION_UP falls through to the same cleanup as ACTION_CANCEL, which releases the
                // lock.
                case MotionEvent.ACTION_UP:
                    //all pointers up event
                case MotionEvent.ACTION_CANCEL:
                    pointerId = MotionEvent.INVALID_POINTER_ID;
                    setStickerTouching(String.valueOf(view.getId()), false);
                    restoreViewState();
                    setClipChildren2(false);
                    notifyMoveState(false);
                    break;
                // When the primary finger lifts, the drag passes to index 0 or 1, whichever finger
                // was not lifted. That finger's current local position becomes the new reference,
                // so the view does not jump.
                case MotionEvent.ACTION_POINTER_UP:
                    int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                            MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    int pointerId = event.getPointerId(pointerIndex);
                    if (pointerId == this.pointerId) {
                        int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        lastX = event.getX(newPointerIndex);
                        lastY = event.getY(newPointerIndex);
                        this.pointerId = event.getPointerId(newPointerIndex);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (interrupted) {
                        break;
                    }
                    isPointInView(boundsView, (int) curX, (int) curY);
                    // -1 means the primary pointer is not in this event. Translation is skipped
                    // during a pinch, because moveView then moves the view by the focus shift.
                    int pointerIndexMove = event.findPointerIndex(this.pointerId);
                    if (pointerIndexMove != -1) {
                        float currX = event.getX(pointerIndexMove);
                        float currY = event.getY(pointerIndexMove);
                        if (!scaleDetector.isInProgress()) {
                            adjustTranslation(view, currX - lastX, currY - lastY, true);
                        }
                    }
                    break;
            }

            // When move checking is on, the delete handler sees every event after the transform
            // has been applied.
            if (viewHelper != null && moveCheckEnabled) {
                viewHelper.handleTouch(view, event, false);
            }

            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    public final void notifyMoveState(boolean state) {
        if (callback != null) {
            callback.onMoveStateChanged(state);
        }
    }

    /**
     * rawX and rawY are screen coordinates. The view's drawing rectangle is shifted by the view's
     * screen location so both are compared in the same space.
     */
    public final boolean isPointInView(View view, int rawX, int rawY) {
        view.getDrawingRect(touchBounds);
        view.getLocationOnScreen(screenLocation);
        touchBounds.offset(screenLocation[0], screenLocation[1]);
        return touchBounds.contains(rawX, rawY);
    }

    /**
     * Returns true when the view is not visible at all, or when its visible rectangle is narrower
     * or shorter than the bounding box of the scaled, rotated view. scaleX is used for both axes.
     * Example: a 100×50 view at scale 2 is 200×100, and turned 90 degrees its box is 100 wide and
     * 200 tall, so a visible rectangle of 200×100 counts as covered.
     */
    public boolean isViewCover(View view, float scaleX, float rotationDegrees) {
        if (!coverCheckEnabled) {
            return false;
        }

        Rect rect = new Rect();
        boolean globalVisible = view.getGlobalVisibleRect(rect);
        int realWidth = (int) (view.getWidth() * scaleX);
        int realHeight = (int) (view.getHeight() * scaleX);
        int currentWidth = rect.width();
        int currentHeight = rect.height();
        // Moving negative angles into 0–360 leaves |sin| and |cos| unchanged.
        if (rotationDegrees < 0) {
            rotationDegrees = 360 + rotationDegrees;
        }
        float sin = (float) Math.abs(Math.sin(Math.toRadians(rotationDegrees)));
        float cos = (float) Math.abs(Math.cos(Math.toRadians(rotationDegrees)));
        int rotatedWidth;
        int rotatedHeight;
        if (globalVisible) {
            rotatedWidth = (int) (realHeight * sin + realWidth * cos);
            rotatedHeight = (int) (realHeight * cos + realWidth * sin);
            MediaLog.logDebug("MultiTouchListener", "isViewCover db " + currentWidth + "," + currentHeight + ";;;;" + rotatedWidth + ","
                    + rotatedHeight + ",sc" + scaleX + "rata" + rotationDegrees + ",sin " + sin + " ...." + cos);

            if (currentWidth < rotatedWidth || currentHeight < rotatedHeight) {
            } else {
                MediaLog.logDebug("", "isViewCover " + " false");
                return false;
            }
        }
        return true;
    }

    /**
     * Applies one pinch step. It sets the pivot; onScale passes the view's own pivot, so there
     * that call changes nothing. It clamps scale to the step's limits and normalizes rotation.
     * Then it either goes back to the last accepted pivot, scale and rotation without moving, or
     * records the step and applies the focus shift through adjustTranslation, whose center check
     * runs when justScaling is true.
     */
    public final void moveView(View view, TransformParams transformParams, boolean justScaling) {
        setPivotKeepPosition(view, transformParams.pivotX, transformParams.pivotY);
        float scaleFactor = (view.getScaleX() * transformParams.scaleFactor);
        float currentScale = Math.max(transformParams.minScale, Math.min(transformParams.maxScaleLimit, scaleFactor));
        view.setScaleX(currentScale);
        view.setScaleY(currentScale);
        float nextRotationDegree = normalizeAngle(view.getRotation() + transformParams.rotationDelta);
        view.setRotation(nextRotationDegree);
        MediaLog.logDebug("MultiTouchListener", "move it " + nextRotationDegree + "," + currentScale + "," + transformParams.pivotY + "," + transformParams.pivotX);
        // An undone step skips the translation completely and still notifies with the center
        // check.
        if (isViewCover(view, currentScale, nextRotationDegree)) {
            if (lastPivotY != Integer.MIN_VALUE) {
                setPivotKeepPosition(view, lastPivotX, lastPivotY);
            }
            view.setScaleX(lastScale);
            view.setScaleY(lastScale);
            setViewScale(lastScale);
            view.setRotation(lastRotation);
            MediaLog.logDebug("MultiTouchListener", "inViewInvisible move " + lastScale + "," + lastRotation + "," + view.getX() + ","
                    + view.getTranslationX() + "," + view.getY());
            notifyChangeWithCenter(view);
        } else {
            // From here on, these values are the fallback for the next rejected step.
            lastPivotX = transformParams.pivotX;
            lastPivotY = transformParams.pivotY;
            if (viewHelper != null)
                viewHelper.setTargetScale(currentScale, currentScale);
            lastScale = currentScale;
            lastRotation = nextRotationDegree;
            adjustTranslation(view, transformParams.deltaX, transformParams.deltaY, justScaling);
        }
    }

    /**
     * Wraps once into [-180, 180]: 200 becomes -160 and -190 becomes 170, but 550 becomes 190,
     * still out of range. With rotation disabled it returns 0, so any scaling step also resets the
     * rotation to 0.
     */
    public final float normalizeAngle(float angle) {
        if (rotationEnabled) {
            if (angle > 180.0f) {
                angle -= 360.0f;
            } else if (angle < -180.0f) {
                angle += 360.0f;
            }
        } else angle = 0;
        return angle;
    }

    public boolean isMoveCheckEnabled() {
        return moveCheckEnabled;
    }

    public DeleteTouchHandler getViewHelper() {
        return viewHelper;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public View getTargetView() {
        return targetView;
    }

    /**
     * true turns container clipping off and false turns it back on; needs callback to be set.
     */
    public final void setClipChildren2(boolean ect) {
        callback.getContainer().setClipChildren(!ect);
    }

    public final void notifyChangeWithCenter(View view) {
        notifyChange(view, true);
    }

    /**
     * Does nothing without a callback. Otherwise it reports center, scale and a 0–360 angle the
     * same way dispatchViewState does, and runs the center-line check if asked. It then always
     * runs checkHalfOut, which may save a fresh snapshot.
     */
    public final void notifyChange(View view, boolean centerJudge) {
        if (callback != null) {
            float locRot = view.getRotation();
            if (locRot < 0) {
                locRot = locRot + 360;
            }
            float x = view.getX() + view.getMeasuredWidth() / 2f;
            float y = view.getY() + view.getMeasuredHeight() / 2f;
            callback.onTransformChanged(x, y, view.getScaleX(), locRot);
            MediaLog.logDebug("MultiTouchListener", "notifyChange " + x + "," + view.getScaleX() + "," + locRot);
            if (centerJudge)
                judgeCenter(x, y);
            checkHalfOut();
        }
    }

    public void setMoveCheckEnabled(boolean checkEnable) {
        this.moveCheckEnabled = checkEnable;
    }

    public void setRotationEnabled(boolean rotationEnabled) {
        this.rotationEnabled = rotationEnabled;
    }
    /**
     * Subclasses supply a touch lock keyed by the view id as a string. onTouch takes it on
     * ACTION_DOWN and releases it on up, on cancel, or when the view is GONE.
     */
    public abstract boolean isStickerTouching(String id);
    public abstract void setStickerTouching(String id, boolean touching);

    public abstract float getMinScale();

    public void setParentOffset(int[] pt) {
        this.parentOffset = pt;
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setCoverCheckEnabled(boolean flag) {
        this.coverCheckEnabled = flag;
    }

    public void onStateChanged(boolean moving) {

    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    public void setTouchCallback(ClickCallback callback) {
        this.touchCallback = callback;
    }

    public void setTouchAllowed(boolean flag) {
        this.touchAllowed = flag;
    }

    /**
     * Gets vertical first, then horizontal; horizontal is false whenever centerSnapEnabled is off.
     */
    public abstract void onCenterChecked(boolean inCenterV, boolean inCenterH);

    /**
     * getContainer is the view whose clipping a drag turns off and on. getParentContainer is the
     * area checkHalfOut tests the center against. onCenterJudged receives the delete handler's
     * area changes, not judgeCenter's result.
     */
    public interface Callback2 {
        void onCenterJudged(boolean drawCenterLine);

        ViewGroup getContainer();

        void onTransformChanged(float x, float y, float scale, float angle);

        void onMoveStateChanged(boolean touching);

        void onViewHidden(View view);

        void onClick();

        ViewGroup getParentContainer();
    }

    public interface ClickCallback {
        void onTouchView(View view);
    }

    /**
     * The private constructor means only saveViewState creates snapshots. hasUpdate is true after
     * a save and false once restoreViewState has used the snapshot. Scale is stored, but
     * restoreViewState does not apply it.
     */
    @Keep
    public static class ViewState implements Serializable {
        private float translationX;
        private float translationY;
        private float scale;
        private float rotation;
        private float x;
        private float y;
        private boolean hasUpdate;

        private ViewState() {
        }

        public float getRotation() {
            return rotation;
        }

        public float getScale() {
            return scale;
        }

        public float getTranslationX() {
            return translationX;
        }

        public float getTranslationY() {
            return translationY;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public boolean isHasUpdate() {
            return hasUpdate;
        }

        public void setHasUpdate(boolean hasUpdate) {
            this.hasUpdate = hasUpdate;
        }

        public void setRotation(float rotation) {
            this.rotation = rotation;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        public void setTranslationX(float translationX) {
            this.translationX = translationX;
        }

        public void setTranslationY(float translationY) {
            this.translationY = translationY;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }

        @Override
        public String toString() {
            return "ViewState{" +
                    "translationX=" + translationX +
                    ", translationY=" + translationY +
                    ", scale=" + scale +
                    ", rotation=" + rotation +
                    ", x=" + x +
                    ", y=" + y +
                    '}';
        }
    }

    /**
     * A single tap ends in callback.onClick; a long press does only the default behavior.
     */
    public final class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (callback != null) {
                callback.onClick();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }
    }

    /**
     * Measures each step against the focus point and finger vector stored in onScaleBegin.
     * Disabled features give neutral values: a scale factor of 1, no rotation and no shift.
     */
    public class ScaleListener extends MultiGestureDetector.GestureListener {

        public float lastFocusX;
        public float lastFocusY;
        public Vector2D lastVector = new Vector2D();

        public ScaleListener() {
        }

        @Override
        public boolean onScaleBegin(View view, MultiGestureDetector detector) {
            lastFocusX = detector.getFocusX();
            lastFocusY = detector.getFocusY();
            lastVector.set(detector.getVector());
            return consumeTouch;
        }

        @Override
        public boolean onScale(View view, MultiGestureDetector detector) {
            // When touch is not allowed, nothing changes, but the return value is the same as on
            // success.
            if (!touchAllowed) {
                return !consumeTouch;
            }
            TransformParams transformParams = new TransformParams();
            // Scale factor 1 keeps the scale unchanged, because moveView multiplies the current
            // scale by it.
            transformParams.scaleFactor = scaleEnabled ? detector.getScaleFactor() : 1.0f;
            transformParams.rotationDelta = rotationAllowed ? Vector2D.getAngle(lastVector, detector.getVector()) : 0.0f;
            transformParams.deltaX = translationEnabled ? detector.getFocusX() - lastFocusX : 0.0f;
            transformParams.deltaY = translationEnabled ? detector.getFocusY() - lastFocusY : 0.0f;
            MediaLog.logDebug("MultiTouchListener", "dbscaletest in " + transformParams.scaleFactor + "," + transformParams.rotationDelta);
            transformParams.pivotX = view.getPivotX();
            transformParams.pivotY = view.getPivotY();
            transformParams.minScale = getMinScale();
            if (transformParams.minScale == Float.NaN) {
                transformParams.minScale = DEFAULT_MIN_SCALE;
            }
            transformParams.maxScaleLimit = getMaxScale();
            if (transformParams.maxScaleLimit == Float.NaN) {
                transformParams.maxScaleLimit = MAX_SCALE;
            }
            if (transformParams.rotationDelta == Float.NaN) {
                transformParams.rotationDelta = 0;
            }
            moveView(view, transformParams, true);
            return !consumeTouch;
        }

        @Override
        public void onScaleEnd(View view, MultiGestureDetector detector) {
            super.onScaleEnd(view, detector);
        }
    }

    /**
     * One pinch step: a shift handed to adjustTranslation, a pivot, a scale multiplier, a rotation
     * delta added to the view's rotation, and the scale limits for the clamp.
     */
    public class TransformParams {
        public float deltaX;
        public float deltaY;
        public float pivotX;
        public float pivotY;
        public float scaleFactor;
        public float rotationDelta;
        public float minScale;
        public float maxScaleLimit;
    }
}
