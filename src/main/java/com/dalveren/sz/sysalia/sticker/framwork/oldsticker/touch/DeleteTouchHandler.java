/*
 * Drives a drag-to-delete area for a sticker from the sticker's touch stream. handleTouch routes
 * each event by masked action to the down, move, up or cancel handler, and these share the down
 * point, the long-press, restoring and animating flags and the two animator sets. Moves show the
 * area once the drag passes the touch slop or the long-press check passes. While a single pointer
 * is inside the area a move shrinks the sticker, and when it leaves a move restores it. An up
 * inside the area with one pointer and no restore pending reports a delete through DeleteListener,
 * and both up and cancel hide the area.
 */
package com.dalveren.sz.sysalia.sticker.framwork.oldsticker.touch;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.log3.MediaLog;
import app.sticker2.StickerDrawables;
import app.media.util.MediaFlags;
import app.media.util.StickerTouchUtils;
import utils.ResourceUtils;

public class DeleteTouchHandler {
    /**
     * Raw screen coordinates of the last down or pointer-down, used by moves to measure drag
     * distance and by the long-press check.
     */
    public int downX;
    public int downY;
    /**
     * Set when a move starts a restore, and while it is true an up inside the area does not
     * delete; starting a shrink or calling setRestoring clears it.
     */
    public boolean restoring;
    /**
     * Latches true on a move once StickerTouchUtils.isTap passes, and stays true until up or
     * cancel clears it.
     */
    public boolean longPressed;
    /**
     * Each playShrinkAnimation call replaces this set; until the first shrink, isRunning and
     * cancel act on this empty set.
     */
    public AnimatorSet zoomInAnimatorSet = new AnimatorSet();
    public AnimatorSet zoomOutAnimatorSet = new AnimatorSet();
    /**
     * Set when either animation starts, and it keeps handleTouchMove from starting another.
     * Cleared only by a shrink cancel, a move out of the area or a cancel event; neither end
     * callback clears it.
     */
    public boolean animating;
    /**
     * Scaled touch slop in pixels; a move farther than this from the down point counts as a drag.
     */
    public int touchSlop = 0;

    /**
     * onZoomChanged gets false when a shrink starts and true when a restore starts;
     * onShowDeleteChanged reports the area being shown or hidden.
     */
    public interface DeleteListener {
        void onDelete(View stickerParent);

        void onZoomChanged(boolean isZoomOut);

        void onShowDeleteChanged(boolean show);
    }

    /**
     * Scale the sticker returns to after a shrink, recorded at each shrink start or set through
     * setTargetScale.
     */
    public float targetScaleX;
    public float targetScaleY;

    @NonNull
    public final View container;
    /**
     * Reused by every isInsideView call, so the layout bounds set in the constructor are
     * overwritten on the first hit test.
     */
    public final Rect hitRect;
    public int[] location = new int[2];
    public DeleteListener listener;


    /**
     * @param container delete area, a ViewGroup whose first child is an ImageView; it is shown or hidden
     *                  according to the touch events
     */
    public DeleteTouchHandler(@NonNull View container) {
        // Later code casts the container to ViewGroup and its child 0 to ImageView, so the
        // container must have that shape.
        this.container = container;
        this.hitRect = new Rect(container.getLeft(),
            container.getTop(), container.getRight(), container.getBottom());
        touchSlop = ViewConfiguration.get(container.getContext()).getScaledTouchSlop();
    }

    public void handleTouch(View targetView, MotionEvent event, boolean canRecycle) {
        // ANDing with the masked action leaves only the masked action, so pointer-index bits drop
        // out and POINTER_DOWN and POINTER_UP match for any finger.
        int pressAction = event.getAction() & event.getActionMasked();
        switch (pressAction) {
            case MotionEvent.ACTION_DOWN: {
                MediaLog.logDebug("DeleteTouchHandler", "==ACTION_DOWN:");
                handleTouchDown(targetView, event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                MediaLog.logDebug("DeleteTouchHandler", "==ACTION_MOVE:");
                handleTouchMove(targetView, event);
                break;
            }
            // Extra fingers count only when canRecycle is true; a pointer-down then resets the
            // down point from getRawX/getRawY, which refer to the first pointer.
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (canRecycle) {
                    MediaLog.logDebug("DeleteTouchHandler", "==ACTION_POINTER_DOWN:");
                    handleTouchDown(targetView, event);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                if (canRecycle) {
                    MediaLog.logDebug("DeleteTouchHandler", "==ACTION_POINTER_UP:");
                    handleTouchUp(targetView, event);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                MediaLog.logDebug("DeleteTouchHandler", "==ACTION_UP:");
                handleTouchUp(targetView, event);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                handleTouchCancel(targetView, event);
                break;
            }
        }
    }

    /**
     * The container parameter shadows the field, and handleTouchMove passes the sticker here. Over
     * 300 ms the sticker grows from 0 to the target scale while the delete icon shrinks from 1.5
     * to 1.
     */
    public final void playRestoreAnimation(final View container, final View view,
                                      final float toScaleX, final float toScaleY) {
        zoomOutAnimatorSet = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(container, View.SCALE_X, 0.0f, toScaleX);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(container, View.SCALE_Y, 0.0f, toScaleY);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, View.SCALE_X, 1.5f, 1f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.5f, 1f);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator1.setRepeatMode(ValueAnimator.RESTART);
        animator2.setRepeatMode(ValueAnimator.RESTART);
        animator3.setRepeatMode(ValueAnimator.RESTART);
        zoomOutAnimatorSet.playTogether(animator, animator1, animator2, animator3);
        zoomOutAnimatorSet.setDuration(300L);
        zoomOutAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel snaps the view to the full target scale instead of leaving it part way.
                container.setScaleX(toScaleX);
                container.setScaleY(toScaleY);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        zoomOutAnimatorSet.start();
    }

    /**
     * A cancel never deletes. It clears the long-press state, puts a shrunk sticker back to its
     * target scale and hides the area.
     */
    public final void handleTouchCancel(View targetView, MotionEvent event) {
        if (longPressed) {
            longPressed = false;
        }
        // The sticker's scale is reset only while an animation is flagged, so a cancel before any
        // shrink leaves it alone.
        if (animating) {
            zoomInAnimatorSet.cancel();
            animating = false;
            if (targetView != null) {
                targetView.setScaleX(targetScaleX);
                targetView.setScaleY(targetScaleY);
            }
        }
        container.setVisibility(View.GONE);
        if (listener != null) {
            MediaLog.logDebug("DeleteTouchHandler", "handleTouchCancel showDelete:false");
            listener.onShowDeleteChanged(false);
        }
    }

    public final void handleTouchDown(View targetView, MotionEvent event) {
        // Raw coordinates are screen based, matching the on-screen rect that isInsideView builds.
        downX = (int) event.getRawX();
        downY = (int) event.getRawY();
        boolean isActive = isInsideView(container, downX, downY);
        ViewGroup viewGroup = (ViewGroup) container;
        ImageView imageView = (ImageView) viewGroup.getChildAt(0);
        if (imageView != null) {
            imageView.setBackground(ResourceUtils
                .getDrawable(isActive ? StickerDrawables.deleteActiveBackground : StickerDrawables.deleteNormalBackground));
            imageView.setImageDrawable(ResourceUtils
                .getDrawable(isActive ? StickerDrawables.deleteActiveIcon : StickerDrawables.deleteNormalIcon));
            // Inside the area the icon starts at 1.5, the size the shrink animation's icon zoom
            // ends at.
            imageView.setScaleX(isActive ? 1.5f : 1f);
            imageView.setScaleY(isActive ? 1.5f : 1f);
        }
    }

    public final void handleTouchMove(View targetView, MotionEvent event) {
        int curX = (int) event.getRawX();
        int curY = (int) event.getRawY();
        // Only a single-pointer drag can make the area active, so a pinch over it stays inactive.
        boolean isActive = isInsideView(container, curX, curY) && event.getPointerCount() == 1;
        ViewGroup viewGroup = (ViewGroup) container;
        ImageView imageView = (ImageView) viewGroup.getChildAt(0);
        if (imageView == null) {
            return;
        }
        if (!longPressed) {
            // Uses a 300 ms threshold with the down point, current point and elapsed event time.
            longPressed = StickerTouchUtils.isTap(downX, downY, curX, curY, event.getDownTime(), event.getEventTime(), 300L);
        }
        // Straight-line distance from the down point: down (100,100) and now (103,104) give 5,
        // which is not a move when touchSlop is 8.
        double distance = Math.sqrt(Math.pow(Math.abs(downX - event.getRawX()), 2) + Math.pow(Math.abs(downY - event.getRawY()), 2));
        boolean isMove = distance > touchSlop;
        // The visibility check shows the area once and sends onShowDeleteChanged(true) only once
        // per gesture.
        if ((longPressed || isMove) && container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
            if (listener != null) {
                MediaLog.logDebug("DeleteTouchHandler", "handleTouchDown showDelete:true");
                listener.onShowDeleteChanged(true);
            }
        }
        imageView.setBackground(ResourceUtils
            .getDrawable(isActive ? StickerDrawables.deleteActiveBackground : StickerDrawables.deleteNormalBackground));
        imageView.setImageDrawable(ResourceUtils
            .getDrawable(isActive ? StickerDrawables.deleteActiveIcon : StickerDrawables.deleteNormalIcon));
        // Leaving the area while animating cancels any shrink, whose cancel callback returns the
        // sticker to target scale, and drops the icon zoom back to 1.
        if (!isActive && animating) {
            zoomInAnimatorSet.cancel();
            animating = false;
            if (imageView.getScaleX() > 1f || imageView.getScaleY() > 1f) {
                imageView.setScaleX(1f);
                imageView.setScaleY(1f);
            }
        }
        // Starts a shrink only when the pointer is inside and no shrink is running or flagged;
        // clearing restoring lets a later up here delete.
        if (isActive && (!(zoomInAnimatorSet.isRunning()|| animating))) {
            MediaLog.logDebug("move>>", " start mAnimatorSet");
            playShrinkAnimation(targetView, imageView);
            restoring = false;
            if (listener != null) {
                listener.onZoomChanged(false);
            }
        } else if (!isActive && targetView != null && targetView.getScaleX() < targetScaleX && !zoomOutAnimatorSet.isRunning()
                && !animating) {
            // Starts a restore only when the pointer is outside, the sticker is below its target X
            // scale and nothing is animating. restoring then blocks deletion on up until a new
            // shrink clears it.
            MediaLog.logDebug("move>>", " start animatorSet2>>");
            playRestoreAnimation(targetView, imageView, targetScaleX, targetScaleY);
            restoring = true;
            if (listener != null) {
                listener.onZoomChanged(true);
            }
        }
    }

    public final void handleTouchUp(View targetView, MotionEvent event) {
        if (longPressed) {
            longPressed = false;
        }
        int curX = (int) event.getRawX();
        int curY = (int) event.getRawY();
        // Deletion needs the up point inside the area and only one pointer in the event.
        boolean shouldBeDeleted = isInsideView(container, curX, curY) && event.getPointerCount() == 1;
        // View.setForeground exists only from API 23, so it clears the icon's foreground behind
        // this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((ViewGroup) container).getChildAt(0).setForeground(null);
        }
        // A pending restore suppresses the delete. Otherwise a running shrink is cancelled, and
        // its cancel callback restores the sticker's scale.
        if (shouldBeDeleted && !restoring) {
            if (listener != null) {
                listener.onDelete(targetView);
                // The toast takes targetView's context, so with MediaFlags.enabled a delete needs
                // a non-null targetView.
                if (MediaFlags.enabled) {
                    Toast.makeText(targetView.getContext(), "Delete view",
                        Toast.LENGTH_SHORT).show();
                }
            }
        } else if (zoomInAnimatorSet.isRunning()) {
            zoomInAnimatorSet.cancel();
        }
        // Up always hides the area and reports it hidden, whether or not it deleted.
        container.setVisibility(View.GONE);
        if (listener != null) {
            MediaLog.logDebug("DeleteTouchHandler", "handleTouchUp showDelete:false");
            listener.onShowDeleteChanged(false);
        }
    }


    /**
     * Moves the view's local drawing rect into screen coordinates and tests the raw point. An
     * unscrolled view at screen (50,800) sized 200x100 gives (50,800,250,900), so (120,850) is
     * inside but (250,850) is not, since Rect.contains excludes the right and bottom edges.
     */
    public final boolean isInsideView(View v, int x, int y) {
        v.getDrawingRect(hitRect);
        v.getLocationOnScreen(location);
        hitRect.offset(location[0], location[1]);
        return hitRect.contains(x, y);
    }

    /**
     * Over 300 ms the sticker scales from its current scale to 0 while the delete icon grows from
     * 1 to 1.5. Because each call replaces zoomInAnimatorSet, later isRunning and cancel calls act
     * on the newest set.
     */
    public final void playShrinkAnimation(final View stickerView, View deleteView) {
        zoomInAnimatorSet = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator
            .ofFloat(stickerView, View.SCALE_X, stickerView.getScaleX(), 0.0f);
        ObjectAnimator animator1 = ObjectAnimator
            .ofFloat(stickerView, View.SCALE_Y, stickerView.getScaleY(), 0.0f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(deleteView, View.SCALE_X, 1f, 1.5f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(deleteView, View.SCALE_Y, 1f, 1.5f);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator1.setRepeatMode(ValueAnimator.RESTART);
        animator2.setRepeatMode(ValueAnimator.RESTART);
        animator3.setRepeatMode(ValueAnimator.RESTART);
        zoomInAnimatorSet.playTogether(animator, animator1, animator2, animator3);
        zoomInAnimatorSet.setDuration(300L);
        zoomInAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The sticker's scale at start becomes the target, overriding any value from
                // setTargetScale, so a cancel or restore puts it back where it was.
                targetScaleX = stickerView.getScaleX();
                targetScaleY = stickerView.getScaleY();
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
                stickerView.setScaleX(targetScaleX);
                stickerView.setScaleY(targetScaleY);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        zoomInAnimatorSet.start();
    }

    @NonNull
    public View getContainer() {
        return container;
    }

    /**
     * The value holds until the next shrink start records the sticker's own scale over it.
     */
    public void setTargetScale(float targetScaleX, float targetScaleY) {
        this.targetScaleX = targetScaleX;
        this.targetScaleY = targetScaleY;
    }

    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }

    /**
     * Sets or clears the flag that blocks deletion on up.
     */
    public void setRestoring(boolean restoring) {
        this.restoring = restoring;
    }

}
