/*
 * Builds one filled outline around a block of text-line rectangles, rounding outer corners and
 * curving into a neighbour line that is wider or narrower. addRect collects the line rectangles in
 * order and evens out widths that differ by less than two corner radii. draw turns each rectangle
 * into a path whose corners depend on the lines above and below, unions the paths and fills the
 * result. Rectangles and paths come from small pools, and clear returns them before the object is
 * refilled.
 */
package text.highlight;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.ColorInt;
import androidx.core.util.Pools;

import com.dalveren.sz.sargeras.utils.SolneRixLogger;

import java.util.ArrayList;
import java.util.List;

public class LineHighlight {
    public static final String TAG = "b";
    public final List<Path> paths = new ArrayList<Path>();
    /**
     * Copies of each rectangle exactly as passed to addRect, index-aligned with currentRects and
     * never adjusted.
     */
    public final ArrayList<RectF> previousRects = new ArrayList();
    /**
     * Working rectangles: addRect evens out their widths and draw moves their edges, and these are
     * the ones that get drawn.
     */
    public final ArrayList<RectF> currentRects = new ArrayList();
    /**
     * Each pool keeps at most 10 released objects; acquire returns null when a pool is empty, so
     * every caller falls back to new.
     */
    public final Pools.Pool<RectF> rectPool = new Pools.SimplePool(10);
    public final Pools.Pool<Path> pathPool = new Pools.SimplePool(10);
    /**
     * Radius of every rounded corner, and also the unit for the thresholds in isOverlapping and
     * addRect.
     */
    public float cornerRadius = 18f;
    public final Paint paint = new Paint();

    public LineHighlight() {
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeWidth(0f);
        this.paint.setAntiAlias(true);
    }

    /**
     * Returns every rectangle and path to its pool and empties all three lists; objects beyond the
     * pool capacity of 10 are dropped by the pool.
     */
    public void clear() {
        for (RectF rect : this.previousRects) {
            this.rectPool.release(rect);
        }
        this.previousRects.clear();

        for (RectF rect : this.currentRects) {
            this.rectPool.release(rect);
        }
        this.currentRects.clear();

        for (Path path : this.paths) {
            this.pathPool.release(path);
        }
        this.paths.clear();
    }

    /**
     * For each working rectangle, picks a shape for each corner from its neighbours, nudges edges
     * that lie close to a neighbour's edge, and traces the outline; then it unions all line paths
     * and fills them once.
     */
    public void draw(Canvas canvas) {
        Path path;
        RectF prev = null;
        RectF next;

        boolean LEFT_TOP_DIR_CW;
        boolean LEFT_BOTTOM_DIR_CW;
        boolean RIGHT_BOTTOM_DIR_CW;
        boolean RIGHT_TOP_DIR_CW;

        for (int index = 0, len = currentRects.size(); index < len; index++) {
            path = pathPool.acquire();
            if (path == null) {
                path = new Path();
            } else {
                path.reset();
            }
            paths.add(path);
            final RectF rectF = currentRects.get(index);
            next = null;
            if (index != len - 1) {
                next = currentRects.get(index + 1);
            }

            // These defaults apply when there is no neighbour on that side: each arc's oval lies
            // inside the rectangle, which gives a plain rounded corner. Type 5 means a square
            // corner.
            int LEFT_TOP_CORNER = 1;
            int LEFT_BOTTOM_CORNER = 3;
            int RIGHT_BOTTOM_CORNER = 2;
            int RIGHT_TOP_CORNER = 4;

            if (prev != null) {
                // A neighbour edge equal to this one, or within one radius of it, joins flush, so
                // the corner is square. Otherwise the oval goes inside the rectangle when the
                // neighbour sticks out less on that side. When the neighbour sticks out more, the
                // oval goes outside, forming a curve into the wider line.
                if (prev.left == rectF.left || isOverlapping(prev, rectF, true, 1, 0)) {
                    //leftTop corner, same left side as previous line, cut off
                    LEFT_TOP_CORNER = 5;
                } else if (prev.left > rectF.left) {
                    LEFT_TOP_CORNER = 1;
                } else {
                    LEFT_TOP_CORNER = 4;
                }
            }
            if (next != null) {
                if (next.left == rectF.left || isOverlapping(next, rectF, true, 1, 0)) {

                    //leftBottom corner, same left side as next line, cut off
                    LEFT_BOTTOM_CORNER = 5;
                } else if (next.left > rectF.left) {
                    LEFT_BOTTOM_CORNER = 3;
                } else {
                    LEFT_BOTTOM_CORNER = 2;
                }
            }
            if (next != null) {
                if (next.right == rectF.right || isOverlapping(next, rectF, false, 1, 0)) {
                    //rightBottom corner, same right side as next line, cut off
                    RIGHT_BOTTOM_CORNER = 5;
                } else if (next.right > rectF.right) {
                    RIGHT_BOTTOM_CORNER = 3;
                } else {
                    RIGHT_BOTTOM_CORNER = 2;
                }
            }

            if (prev != null) {
                if (prev.right == rectF.right || isOverlapping(prev, rectF, false, 1, 0)) {
                    //rightTop corner, same right side as previous line, cut off
                    RIGHT_TOP_CORNER = 5;
                } else if (prev.right > rectF.right) {
                    RIGHT_TOP_CORNER = 1;
                } else {
                    RIGHT_TOP_CORNER = 4;

                }
            }


            // An edge within one radius of the previous line's edge is snapped to it, so the two
            // outlines meet flush. The corner types were already chosen from the unsnapped values.
            // Snapping writes into the stored rectangle, and that rectangle is prev for the next
            // line.
            if (prev != null && isOverlapping(prev, rectF, false, 1, 0)) {
                rectF.right = prev.right;
            }

            if (prev != null && isOverlapping(prev, rectF, true, 1, 0)) {
                rectF.left = prev.left;
            }

            // When the next line's left edge is more than one and at most two radii away, the gap
            // is widened to exactly two radii. Example with radius 18: left 100 and next.left 125
            // give dis 25 and offsetL 11, so left becomes 89, which is 36 from next.left.
            if (next != null && isOverlapping(next, rectF, true, 2, 1)) {
                SolneRixLogger.d(TAG, "draw: left rate 2");
                float dis = Math.abs(rectF.left - next.left);
                float offsetL = cornerRadius * 2 - dis;


                if (rectF.left < next.left) {
                    rectF.left = rectF.left - offsetL;
                } else {
                    rectF.left = rectF.left + offsetL;
                }
            }


            // Same widening on the right edge: the edge moves outward when this line is wider and
            // inward when it is narrower, and either way the gap grows to two radii.
            if (next != null && isOverlapping(next, rectF, false, 2, 1)) {
                SolneRixLogger.d(TAG, "draw: right rate 2");
                float dis = Math.abs(rectF.right - next.right);
                float offsetR = cornerRadius * 2 - dis;

                if (rectF.right > next.right) {
                    rectF.right = rectF.right + offsetR;
                } else {
                    rectF.right = rectF.right - offsetR;

                }
            }


            // 添加左上角
            path.moveTo(rectF.left + cornerRadius, rectF.top);

            // The outline starts one radius right of the top-left corner, runs down the left side,
            // along the bottom, up the right side and back along the top. Each dirCW flag picks
            // the start angle and the sweep sign that addCorner uses.
            LEFT_TOP_DIR_CW = prev == null || prev.left > rectF.left;
            addCorner(path, LEFT_TOP_CORNER, rectF.left, rectF.top, rectF.left, rectF.top + cornerRadius, LEFT_TOP_DIR_CW);


            // 添加左下角
            path.lineTo(rectF.left, rectF.bottom - cornerRadius);

            LEFT_BOTTOM_DIR_CW = next == null || next.left > rectF.left;
            addCorner(path, LEFT_BOTTOM_CORNER, rectF.left, rectF.bottom, rectF.left + cornerRadius, rectF.bottom, LEFT_BOTTOM_DIR_CW);

            // 添加右下角
            if (RIGHT_BOTTOM_CORNER == 3) {
                path.lineTo(rectF.right + cornerRadius, rectF.bottom);
            } else {
                path.lineTo(rectF.right - cornerRadius, rectF.bottom);
            }
            RIGHT_BOTTOM_DIR_CW = next == null || next.right < rectF.right;
            addCorner(path, RIGHT_BOTTOM_CORNER, rectF.right, rectF.bottom, rectF.right, rectF.bottom - cornerRadius, RIGHT_BOTTOM_DIR_CW);

            // 添加右上角
            path.lineTo(rectF.right, rectF.top + cornerRadius);
            RIGHT_TOP_DIR_CW = prev == null || prev.right < rectF.right;
            addCorner(path, RIGHT_TOP_CORNER, rectF.right, rectF.top, rectF.right - cornerRadius, rectF.top, RIGHT_TOP_DIR_CW);

            path.lineTo(rectF.left + cornerRadius, rectF.top);
            path.close();
            prev = rectF;
        }

        Path finalPath = null;

        // Unions every collected path into the first one, so overlapping line shapes merge into a
        // single outline that is filled once.
        for (Path p : paths) {
            if (finalPath == null) {
                finalPath = p;
            } else {
                finalPath.op(finalPath, p, Path.Op.UNION);
            }
        }

        if (finalPath != null) {

            canvas.drawPath(finalPath, paint);
        }
    }


    /**
     * Uses a pooled RectF as the bounding oval. addCorner always passes false as the last
     * argument, which arcTo takes as forceMoveTo, so arcTo draws a straight line from the current
     * point to the arc start when the two differ.
     */
    public final void addArc(Path path, float left, float top, float right, float bottom, int startAngle, int sweepAngle, boolean dirCW) {
        RectF rectF = rectPool.acquire();
        if (rectF == null) {
            rectF = new RectF();
        } else {
            rectF.setEmpty();
        }
        rectF.set(left, top, right, bottom);
        path.arcTo(rectF, startAngle, sweepAngle, dirCW);

    }

    /**
     * Types 1 to 4 place a 2r by 2r oval at the corner point (startX, startY): 1 to the right and
     * below, 2 to the left and above, 3 to the right and above, 4 to the left and below. Type 5
     * draws a square corner through the corner point to (endX, endY). Any other value adds
     * nothing.
     */
    public final void addCorner(Path path, int cornerType, float startX, float startY, float endX, float endY, boolean dirCW) {
        switch (cornerType) {
            case 1: {
                addArc(path, startX, startY, startX + cornerRadius * 2, startY + cornerRadius * 2, !dirCW ? 180 : 270, dirCW ? -90 : 90, false);

                break;
            }
            case 2: {
                addArc(path, startX - cornerRadius * 2, startY - cornerRadius * 2, startX, startY, dirCW ? 90 : 0, dirCW ? -90 : 90, false);
                break;
            }
            case 3: {
                addArc(path, startX, startY - cornerRadius * 2, startX + cornerRadius * 2, startY, dirCW ? 180 : 90, dirCW ? -90 : 90, false);
                break;
            }
            case 4: {
                addArc(path, startX - cornerRadius * 2, startY, startX, startY + cornerRadius * 2, dirCW ? 0 : 270, dirCW ? -90 : 90, false);
                break;
            }
            case 5:
                path.lineTo(startX, startY);
                path.lineTo(endX, endY);
                break;
        }
    }

    /**
     * Returns true when the gap between the chosen edges is more than bottomCornerRadiusRate radii
     * and at most baseCornerRadiusRate radii. With radius 18, rates 1 and 0 accept gaps in (0, 18]
     * and rates 2 and 1 accept gaps in (18, 36]. A null rectangle gives false.
     */
    public final boolean isOverlapping(RectF rectF1, RectF rectF2, boolean isLeft, float baseCornerRadiusRate, float bottomCornerRadiusRate) {
        boolean flag = false;
        if (rectF1 != null && rectF2 != null) {

            float tempR1 = isLeft ? rectF1.left : rectF1.right;
            float tempR2 = isLeft ? rectF2.left : rectF2.right;

            if (bottomCornerRadiusRate * cornerRadius < Math.abs(tempR1 - tempR2) && Math.abs(tempR1 - tempR2) <= baseCornerRadiusRate * cornerRadius) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Adds a pooled copy to currentRects and another pooled copy of the caller's rect to
     * previousRects, keeping both lists index-aligned. Always returns true.
     */
    public boolean addRect(RectF rect) {
        RectF rectF = rectPool.acquire();

        if (rectF == null) {
            rectF = new RectF();
        } else {
            rectF.setEmpty();
        }
        rectF.set(rect);
        currentRects.add(rectF);

        // walk back over earlier lines and give neighbours of nearly equal width the same width
        RectF sourceRect = rect;
        int size = previousRects.size();
        // Walks upward over pairs of lines: rectF is the lower line of the pair and currentRect
        // the upper one. When their widths differ by less than two radii, both take the larger
        // width, and each keeps the left, top and bottom of its original. Example with radius 18:
        // widths 200 and 220 both become 220, while 200 and 300 stay as they are. The loop never
        // stops early, so a widened width can spread up a run of similar lines.
        for (int index = size - 1; index >= 0; index--) {
            RectF previousRect2 = previousRects.get(index);
            RectF currentRect = currentRects.get(index);

            float offset = Math.abs(currentRect.width() - rectF.width());

            if (offset < cornerRadius * 2) {

                float adjustedWidth = Math.max(currentRect.width(), rectF.width());

                float adjustedLeft = previousRect2.left;
                float adjustedRight = adjustedLeft + adjustedWidth;

                currentRect.set(adjustedLeft, previousRect2.top, adjustedRight, previousRect2.bottom);

                rectF.set(sourceRect.left, sourceRect.top, sourceRect.left + adjustedWidth, sourceRect.bottom);
            }
            sourceRect = previousRect2;
            rectF = currentRect;

        }


        // The original is added only after the loop, so the loop covers earlier lines alone; set
        // overwrites all four fields, so no setEmpty is needed here.
        RectF previousCopy = rectPool.acquire();
        if (previousCopy == null) {
            previousCopy = new RectF();
        }
        previousCopy.set(rect);
        previousRects.add(previousCopy);

        return true;
    }

    /**
     * Sets the fill colour used by every later draw.
     */
    public void setColor(@ColorInt int color) {
        paint.setColor(color);
    }
}
