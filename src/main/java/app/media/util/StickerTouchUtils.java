/*
 * Provides hit-testing helpers for stickers drawn on a preview. getStickerRect derives a sticker's
 * on-screen bounds from its view model, and containsRotated tests a touch against those bounds
 * turned by an angle, using isPointInQuad on the mapped corners. isTap and isCenterInside classify
 * gestures and positions.
 */
package app.media.util;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

import app.log3.MediaLog;

import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm;

public class StickerTouchUtils {

    public static boolean containsRotated(int x, int y, Rect rect, int angle) {
        if (rect == null || rect.isEmpty()) return false;

        if (angle != 0) {
            Matrix matrix = new Matrix();
            // Matrix.setRotate takes degrees and pivots on the rect centre, so the corners turn
            // around that same middle point.
            matrix.setRotate(angle, rect.centerX(), rect.centerY());
            PointF topLeft = mapPoint(matrix, rect.left, rect.top);
            PointF topRight = mapPoint(matrix, rect.right, rect.top);
            PointF bottomLeft = mapPoint(matrix, rect.left, rect.bottom);
            PointF bottomRight = mapPoint(matrix, rect.right, rect.bottom);
            // The corners are passed in this order; isPointInQuad reorders them into a closed
            // loop.
            return isPointInQuad(new PointF(x, y), topLeft, topRight, bottomLeft, bottomRight);
        } else {
            return rect.contains(x, y);
        }
    }

    public static PointF mapPoint(Matrix matrix, float x, float y) {
        float[] pts = new float[]{x, y};
        matrix.mapPoints(pts);
        return new PointF(pts[0], pts[1]);
    }

    public static Rect getStickerRect(StickerVm vm, boolean isInEditMode, int statusBarHeight) {
        View stickerView = vm.getStickerView();
        vm.getAngle();
        float scale = vm.getScale();
        // Example: container width 1000 with pivot 0.5 gives centerX 500. A UI width of 1080 adds
        // dx 40, and a 200-wide view at scale 1.5 then spans 390 to 690.
        float centerX = vm.getContainerWidth() * vm.getPivotXPos();
        float centerY = vm.getContainerHeight() * vm.getPivotYPos();
        float dx = (vm.getUiWidth() - vm.getContainerWidth()) / 2.0F;
        float dy = (vm.getUiHeight() - vm.getContainerHeight()) / 2.0F;

        MediaLog.logDebug("StickerTouchUtils", "getStickerRect: useStatusBar = " + isInEditMode);
        if (isInEditMode) {
            // Edit mode drops the status-bar offset, which is otherwise added to both top and
            // bottom.
            statusBarHeight = 0;
        }

        float halfW = stickerView.getWidth() / 2.0F;
        float halfH = stickerView.getHeight() / 2.0F;
        float left = centerX + dx - halfW * scale;
        float top = centerY + dy - halfH * scale;
        float right = centerX + dx + halfW * scale;
        float bottom = centerY + dy + halfH * scale;
        return new Rect((int) left, (int) top + statusBarHeight, (int) right, (int) bottom + statusBarHeight);
    }

    public static boolean isTap(float downX, float downY, float upX, float upY, long downTime, long upTime, long tapTimeout) {
        float dx = Math.abs(upX - downX);
        float dy = Math.abs(upY - downY);
        // Movement must stay within 10 px on each axis, and the press must last at least
        // tapTimeout.
        return dx <= 10f && dy <= 10f && (upTime - downTime) >= tapTimeout;
    }

    public static boolean isCenterInside(View stickerContainer, View uiView) {
        int width = stickerContainer.getMeasuredWidth();
        int height = stickerContainer.getMeasuredHeight();
        if (width <= 0 || height <= 0) {
            // An unmeasured container counts as inside.
            return true;
        }

        int centerX = (int) uiView.getX() + uiView.getMeasuredWidth() / 2;
        int centerY = (int) uiView.getY() + uiView.getMeasuredHeight() / 2;
        float rateX = (float) centerX / stickerContainer.getMeasuredWidth();
        float rateY = (float) centerY / stickerContainer.getMeasuredHeight();
        // The centre must be strictly inside: a ratio of exactly 0 or 1 counts as outside.
        return !(rateX <= 0 || rateY <= 0 || rateX >= 1 || rateY >= 1);
    }

    // 射线法判断点是否在四边形内
    public static boolean isPointInQuad(PointF pt, PointF topLeft, PointF topRight, PointF bottomLeft, PointF bottomRight) {
        // The order TL, BL, BR, TR walks the quad's edges in sequence, so consecutive entries
        // share an edge.
        PointF[] poly = {topLeft, bottomLeft, bottomRight, topRight};
        int count = 0;
        for (int i = 0; i < 4; i++) {
            PointF p1 = poly[i];
            PointF p2 = poly[(i + 1) % 4];
            // Horizontal edges are skipped, which also avoids dividing by zero below.
            if (p1.y == p2.y) continue;
            if (pt.y < Math.min(p1.y, p2.y) || pt.y > Math.max(p1.y, p2.y)) continue;
            double x = (double) (pt.y - p1.y) * (p2.x - p1.x) / (p2.y - p1.y) + p1.x;
            // Counts the edges crossed by a ray going right from the point; an odd count means the
            // point is inside.
            if (x > pt.x) count++;
        }
        return (count % 2 == 1);
    }
}
