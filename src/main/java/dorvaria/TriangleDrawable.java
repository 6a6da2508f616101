/*
 * Draws a solid, anti-aliased triangle that fills its bounds and points in one of four directions;
 * StickerPopup uses it for its arrows. The path is rebuilt whenever the bounds change, or built on
 * the first draw if they never did, and color, alpha and color filter are all applied to the one
 * paint.
 */
package dorvaria;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

import androidx.annotation.ColorInt;

/**
 * Drawable that draws a triangle
 */
public class TriangleDrawable extends ColorDrawable {
  /**
   * Fully transparent color drawn onto the canvas before the path on each draw.
   */
  @ColorInt public final int backgroundColor = 0x00000000;
  public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public Path path;
  /**
   * 0 points left, 1 up, 2 right and 3 down; any other value leaves the path empty, so nothing is
   * drawn.
   */
  public final int direction;

  public TriangleDrawable(@ColorInt int color, int direction) {
    paint.setColor(color);
    this.direction = direction;
  }

  public final synchronized void updatePath(Rect bounds) {
    path = new Path();
    // Points run from 0 to the width and height rather than from bounds.left and bounds.top. The
    // halves use integer division, so a height of 7 puts the midpoint at 3.
    switch (direction) {
      case 0:
        path.moveTo(bounds.width(), bounds.height());
        path.lineTo(0, bounds.height() / 2);
        path.lineTo(bounds.width(), 0);
        path.lineTo(bounds.width(), bounds.height());
        break;
      case 1:
        path.moveTo(0, bounds.height());
        path.lineTo(bounds.width() / 2, 0);
        path.lineTo(bounds.width(), bounds.height());
        path.lineTo(0, bounds.height());
        break;
      case 2:
        path.moveTo(0, 0);
        path.lineTo(bounds.width(), bounds.height() / 2);
        path.lineTo(0, bounds.height());
        path.lineTo(0, 0);
        break;
      case 3:
        path.moveTo(0, 0);
        path.lineTo(bounds.width() / 2, bounds.height());
        path.lineTo(bounds.width(), 0);
        path.lineTo(0, 0);
        break;
    }

    path.close();
  }

  @Override
  public void draw(Canvas canvas) {
    canvas.drawColor(backgroundColor);

    if (path == null) updatePath(getBounds());

    canvas.drawPath(path, paint);
  }

  @Override
  public int getOpacity() {
    // Opacity follows the paint color's alpha byte: 255 is opaque and 0 transparent, while any
    // other alpha, or any color filter, counts as translucent.
    if (paint.getColorFilter() != null) return PixelFormat.TRANSLUCENT;
    switch (paint.getColor() >>> 24) {
      case 255:
        return PixelFormat.OPAQUE;
      case 0:
        return PixelFormat.TRANSPARENT;
      default:
        return PixelFormat.TRANSLUCENT;
    }
  }

  @Override
  public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }

  @Override
  public void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
    // Rebuilt on every bounds change, so draw never uses a shape computed for an older size.
    updatePath(bounds);
  }

  @Override
  public void setColor(@ColorInt int color) {
    paint.setColor(color);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
  }
}
