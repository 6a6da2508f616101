package gesture;

import android.view.MotionEvent;
import android.view.View;

import com.dalveren.sz.sysalia.sticker.framwork.common.Vector2D;

/**
 * Two-finger pinch/rotate detector for the sticker and edit views. While two pointers are down it
 * reports, per move, the span ratio since the last step (getScaleFactor), the focus point between
 * the fingers and the vector from the first to the second finger (getVector, for the rotation).
 * The listener may return false from onScale to keep accumulating from the previous step.
 */
public class MultiGestureDetector {

    /** Listener of one pinch: begin, each step, end. The defaults accept the gesture and do nothing. */
    public static class GestureListener {
        public boolean onScaleBegin(View view, MultiGestureDetector detector) {
            return true;
        }

        public boolean onScale(View view, MultiGestureDetector detector) {
            return false;
        }

        public void onScaleEnd(View view, MultiGestureDetector detector) {
        }
    }

    private final GestureListener listener;
    private boolean inProgress;
    private float previousSpan;
    private float currentSpan;
    private float focusX;
    private float focusY;
    private final Vector2D vector = new Vector2D();

    public MultiGestureDetector(GestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || (action == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() <= 2)) {
            end(view);
            return true;
        }
        if (event.getPointerCount() < 2) {
            return true;
        }
        read(event);
        if (!inProgress) {
            if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_MOVE) {
                previousSpan = currentSpan;
                inProgress = listener.onScaleBegin(view, this);
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (listener.onScale(view, this)) {
                previousSpan = currentSpan;
            }
        }
        return true;
    }

    private void end(View view) {
        if (inProgress) {
            listener.onScaleEnd(view, this);
            inProgress = false;
        }
    }

    private void read(MotionEvent event) {
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        focusX = (x0 + x1) / 2f;
        focusY = (y0 + y1) / 2f;
        vector.set(x1 - x0, y1 - y0);
        currentSpan = (float) Math.hypot(x1 - x0, y1 - y0);
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public Vector2D getVector() {
        return vector;
    }

    /** The span ratio since the last accepted step (1 when the fingers have not moved apart). */
    public float getScaleFactor() {
        return previousSpan > 0 ? currentSpan / previousSpan : 1f;
    }
}
