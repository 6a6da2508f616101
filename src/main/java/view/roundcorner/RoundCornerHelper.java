/*
 * Gives a view rounded corners and an optional border by masking its drawing in an offscreen
 * layer. The host calls init with its attributes, onSizeChanged on resize, beginDraw before
 * drawing its content and draw afterwards. beginDraw opens the layer that draw restores, so the
 * two must be paired. updateRadii turns the four corner radii into two eight-value arrays, one for
 * the mask and one for the border. In circle mode, onSizeChanged replaces all four radii with half
 * the shorter side minus the stroke width.
 */
package view.roundcorner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.ids.RoundCornerStyleable;

import app.files.DisplayUtils;

public class RoundCornerHelper {

    public  Context context;
    public View view;

    public Paint paint;

    public RectF bounds;
    public RectF strokeBounds;

    public Path clipPath;
    public Path strokePath;

    public Xfermode xfermode;

    public int width;
    public int height;

    public float topLeftRadius;
    public float topRightRadius;
    public float bottomLeftRadius;
    public float bottomRightRadius;

    public float strokeWidth;
    public int strokeColor;

    /**
     * When true, corner radii come from the view size in onSizeChanged rather than from
     * attributes, and init skips updateRadii.
     */
    public boolean circle;

    /**
     * Each array holds an x and a y radius per corner, in the order top-left, top-right,
     * bottom-right, bottom-left, as Path.addRoundRect expects. radii is reduced by the stroke
     * width for the mask; strokeRadii keeps the full values for the border.
     */
    public float[] radii;
    public float[] strokeRadii;

    public void init(Context context, AttributeSet attrs, View view) {

        // A ViewGroup without a background gets a fully transparent one, which leaves its look
        // unchanged.
        if (view instanceof ViewGroup && view.getBackground() == null) {
            view.setBackgroundColor(Color.parseColor("#00000000"));
        }

        this.context = context;
        this.view = view;
        this.radii = new float[8];
        this.strokeRadii = new float[8];

        this.paint = new Paint();

        this.bounds = new RectF();
        this.strokeBounds = new RectF();

        this.clipPath = new Path();
        this.strokePath = new Path();
        // From API 23 the mask erases what it paints (DST_OUT); below that it keeps only what it
        // paints (DST_IN). draw supplies the matching shape for each mode.
        this.xfermode = new PorterDuffXfermode(Build.VERSION.SDK_INT >= 23 ? PorterDuff.Mode.DST_OUT : PorterDuff.Mode.DST_IN);

        this.strokeColor = Color.WHITE;

        TypedArray a = context.obtainStyledAttributes(attrs, RoundCornerStyleable.ROUND_CORNER);

        // Each corner takes its own attribute first, then the top or bottom value if positive,
        // then the left or right value; all of these default to the general radius. Example:
        // radius 8 and top 12 with nothing else set give top corners 12 and bottom corners 8.
        float radius = a.getDimension(RoundCornerStyleable.RADIUS, 0);
        float leftRadius = a.getDimension(RoundCornerStyleable.RADIUS_LEFT, radius);
        float rightRadius = a.getDimension(RoundCornerStyleable.RADIUS_RIGHT, radius);
        float topRadius = a.getDimension(RoundCornerStyleable.RADIUS_TOP, radius);
        float bottomRadius = a.getDimension(RoundCornerStyleable.RADIUS_BOTTOM, radius);

        this.topLeftRadius = a.getDimension(RoundCornerStyleable.RADIUS_TOP_LEFT, topRadius > 0 ? topRadius : leftRadius);
        this.topRightRadius = a.getDimension(RoundCornerStyleable.RADIUS_TOP_RIGHT, topRadius > 0 ? topRadius : rightRadius);
        this.bottomLeftRadius = a.getDimension(RoundCornerStyleable.RADIUS_BOTTOM_LEFT, bottomRadius > 0 ? bottomRadius : leftRadius);
        this.bottomRightRadius = a.getDimension(RoundCornerStyleable.RADIUS_BOTTOM_RIGHT, bottomRadius > 0 ? bottomRadius : rightRadius);

        this.strokeWidth = a.getDimension(RoundCornerStyleable.STROKE_WIDTH, 0);
        this.strokeColor = a.getColor(RoundCornerStyleable.STROKE_COLOR, this.strokeColor);

        // Every value needed has been copied into fields before the TypedArray is recycled.
        a.recycle();

        if (!this.circle) {
            this.updateRadii();
        }

    }

    public void onSizeChanged(int width, int height) {

        this.width = width;
        this.height = height;

        if (this.circle) {

            // Example: a 100 by 60 view with stroke 4 gives 60 / 2 - 4 = 26 for every corner, so
            // the mask radii become 22 and the border radii 26.
            float radius = (float) Math.min(height, width) * 1.0F / 2 - strokeWidth;

            this.topLeftRadius = radius;
            this.topRightRadius = radius;
            this.bottomRightRadius = radius;
            this.bottomLeftRadius = radius;

            this.updateRadii();
        }

        if (this.bounds != null) {
            this.bounds.set(0, 0, width, height);
        }

        if (this.strokeBounds != null) {
            // The border rectangle is inset by half the stroke, because a stroke is centred on its
            // path and would otherwise spill past the view's edges.
            this.strokeBounds.set(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2);
        }
    }

    public void beginDraw(Canvas canvas) {

        // Content drawn after this goes into an offscreen layer the size of the view, which draw
        // masks and then restores.
        canvas.saveLayer(this.bounds, null, Canvas.ALL_SAVE_FLAG);

        if (this.strokeWidth > 0) {
            // With a border, content is shrunk about the centre to leave a stroke-width margin on
            // each side. Example: width 100 and stroke 4 scale x by 92 / 100.
            canvas.scale((width - 2 * strokeWidth) / width, (height - 2 * strokeWidth) / height, width / 2.0F, height / 2.0F);
        }
    }

    public void draw(Canvas canvas) {

        // The paint and the clip path are reset and reused on each draw rather than allocated.
        this.paint.reset();
        this.clipPath.reset();

        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setXfermode(this.xfermode);

        this.clipPath.addRoundRect(this.bounds, this.radii, Path.Direction.CCW);

        // On API 23 and later, the shape painted is the view rectangle minus the rounded
        // rectangle, and DST_OUT clears it, leaving rounded content. Earlier versions paint the
        // rounded rectangle itself with DST_IN, which keeps only that area.
        if (Build.VERSION.SDK_INT >= 23) {

            this.strokePath.reset();
            this.strokePath.addRect(this.bounds, Path.Direction.CCW);
            this.strokePath.op(clipPath, Path.Op.DIFFERENCE);

            canvas.drawPath(this.strokePath, this.paint);

        } else {
            canvas.drawPath(this.clipPath, this.paint);
        }

        // The xfermode is cleared so the border paints normally. restore then composites the
        // masked layer and undoes the scale from beginDraw.
        this.paint.setXfermode(null);

        canvas.restore();

        // The border is drawn onto the unscaled canvas with the full corner radii and the inset
        // strokeBounds.
        if (this.strokeWidth > 0) {

            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(this.strokeWidth);
            this.paint.setColor(this.strokeColor);

            this.clipPath.reset();
            this.clipPath.addRoundRect(this.strokeBounds, this.strokeRadii, Path.Direction.CCW);
            canvas.drawPath(this.clipPath, this.paint);
        }
    }

    /**
     * The mask radii are reduced by the stroke width to match the content shrunk in beginDraw.
     * Example: radius 12 with stroke 4 gives mask radii 8 and border radii 12.
     */
    public final void updateRadii() {

        this.radii[0] = this.radii[1] = this.topLeftRadius - strokeWidth;
        this.radii[2] = this.radii[3] = this.topRightRadius - strokeWidth;
        this.radii[4] = this.radii[5] = this.bottomRightRadius - strokeWidth;
        this.radii[6] = this.radii[7] = this.bottomLeftRadius - strokeWidth;

        this.strokeRadii[0] = this.strokeRadii[1] = this.topLeftRadius;
        this.strokeRadii[2] = this.strokeRadii[3] = this.topRightRadius;
        this.strokeRadii[4] = this.strokeRadii[5] = this.bottomRightRadius;
        this.strokeRadii[6] = this.strokeRadii[7] = this.bottomLeftRadius;
    }

    /**
     * The radius setters convert dp to pixels using the context from init and do nothing before
     * init. They recompute radii and redraw only when a view is set. In circle mode, the next
     * onSizeChanged overwrites these values.
     */
    public void setCornerRadius(float radius) {

        if (context == null) {
            return;
        }

        radius = DisplayUtils.dpToPx(context, radius);
        this.topLeftRadius = this.topRightRadius = this.bottomLeftRadius = this.bottomRightRadius = radius;

        if (this.view != null) {

            this.updateRadii();
            this.view.invalidate();
        }
    }

    public void setBottomRadius(float radius) {

        if (context == null) {
            return;
        }

        radius = DisplayUtils.dpToPx(context, radius);
        this.bottomLeftRadius = this.bottomRightRadius =  radius;

        if (this.view != null) {
            this.updateRadii();
            this.view.invalidate();
        }
    }

    public void setBottomLeftRadius(float radius) {

        if (context == null) {
            return;
        }

        radius = DisplayUtils.dpToPx(context, radius);
        this.bottomLeftRadius =  radius;

        if (this.view != null) {
            this.updateRadii();
            this.view.invalidate();
        }
    }

    public void setBottomRightRadius(float radius) {

        if (context == null) {
            return;
        }

        radius = DisplayUtils.dpToPx(context, radius);
        this.bottomRightRadius =  radius;

        if (this.view != null) {
            this.updateRadii();
            this.view.invalidate();
        }
    }

    public void setLeftRadius(float radius) {

        if (context == null) {
            return;
        }

        radius = DisplayUtils.dpToPx(context, radius);
        this.topLeftRadius = this.bottomLeftRadius =  radius;

        if (this.view != null) {
            this.updateRadii();
            this.view.invalidate();
        }
    }


    public void setRightRadius(float radius) {

        if (context == null) {
            return;
        }

        radius = DisplayUtils.dpToPx(context, radius);
        this.topRightRadius = this.bottomRightRadius =  radius;

        if (this.view != null) {
            this.updateRadii();
            this.view.invalidate();
        }
    }

    public void setTopRadius(float radius) {

        if (context == null) {
            return;
        }

        radius = DisplayUtils.dpToPx(context, radius);
        this.topRightRadius = this.topLeftRadius =  radius;

        if (this.view != null) {
            this.updateRadii();
            this.view.invalidate();
        }
    }

    public void setTopLeftRadius(float radius) {

        if (context == null) {
            return;
        }

        radius = DisplayUtils.dpToPx(context, radius);
        this.topLeftRadius = radius;

        if (this.view != null) {
            this.updateRadii();
            this.view.invalidate();
        }
    }

    public void setTopRightRadius(float radius) {

        if (context == null) {
            return;
        }

        radius = DisplayUtils.dpToPx(context, radius);
        this.topRightRadius = radius;

        if (this.view != null) {
            this.updateRadii();
            this.view.invalidate();
        }
    }

    /**
     * Only the colour changes, so the radii are left alone and the view is just redrawn.
     */
    public void setStrokeColor(int color) {
        this.strokeColor = color;
        if (this.view != null) {
            this.view.invalidate();
        }
    }

    /**
     * After converting from dp, the radii and both bounds are recomputed from the stored size,
     * because the mask radii and the border inset both depend on the stroke width.
     */
    public void setStrokeWidth(float width) {

        if (this.context == null) {
            return;
        }

        this.strokeWidth = DisplayUtils.dpToPx(this.context, width);

        if (this.view != null) {

            this.updateRadii();
            this.onSizeChanged(this.width, this.height);

            this.view.invalidate();
        }
    }

}
