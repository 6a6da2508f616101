/*
 * Draws a row of count background dots plus one child IndicatorDot that slides over them to mark
 * the current page. onMeasure sizes the view from radius, padding and count, onDraw paints the
 * fixed dots, and onLayout places the child from position plus a fractional offset, so
 * setPositionOffset only needs requestLayout to move it. spacing, two radii plus padding, is the
 * distance between dot centres and must stay in sync with both, which setRadius and setPadding
 * handle.
 */
package app.media.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.ids.ColorRes2;

public class DotIndicator extends LinearLayout {

	public View indicatorView;

	public Paint paint;

	public int position = 0;
	public float offset;

	public int count = 5;
	public int radius = 6;
	public int padding = 8;
	/**
	 * Computed once from the defaults (6*2+8=20); later changes must go through setRadius or
	 * setPadding so it is recomputed.
	 */
	public int spacing = radius*2+padding;
	public Context context;

	public DotIndicator(Context context) {
		this(context, null);
	}

	public DotIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DotIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	public final void initViews() {
		setOrientation(HORIZONTAL);
		setWillNotDraw(false); // Fire onDraw method

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(getContext().getResources().getColor(ColorRes2.indicatorDotBackground)); // Default color

		indicatorView = new IndicatorDot(context);
		addView(indicatorView);
	}

	public void setItemCount(int count) {
		this.count = count;
		requestLayout();
	}

	public void setPadding(int padding) {
		this.padding = padding;
		this.spacing = radius*2+padding;
		requestLayout();
	}

	public void setRadius(int radius) {
		this.radius = radius;
		this.spacing = radius*2+padding;
		requestLayout();
	}

	public void setPositionOffset(int position, float offset) {
		this.position = position;
		this.offset = offset;
		requestLayout();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for (int i=0; i<count; i++) {
			// The centre of dot i is padding+radius+spacing*i, so with the defaults the dots sit
			// at x=14, 34, 54, 74, 94 and y=14.
			canvas.drawCircle(radius+padding+radius*i*2+padding*i, padding+radius, radius, paint); // Draw background indicators
		}
	}

	@Override
	public void onLayout(boolean flag, int i, int j, int k, int l) {
		super.onLayout(flag, i, j, k, l);
		// The left edge is padding+spacing*(position+offset) and the right edge is that plus
		// 2*radius, so the child lines up with dot number position. For example, position 1 with
		// offset 0.5 gives 38..50, centred halfway between the dots at 34 and 54.
		indicatorView.layout((int)(padding+spacing*(position+offset)), padding, (int)(spacing*(position+1+offset)), padding+radius*2); // Move the indicators
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Leaves padding before each dot and after the last; the defaults give 20*5+8=108 by
		// 12+16=28, whatever the parent's measure spec.
		setMeasuredDimension((radius*2+padding)*count+padding, radius*2+padding*2);
	}

	public static int getRadius(DotIndicator dotIndicator) {
		return dotIndicator.radius;
	}

	public class IndicatorDot extends View {

		public Paint paint;

		public IndicatorDot(Context context) {
			super(context);

			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(getContext().getResources().getColor(ColorRes2.indicatorDotActive)); // Default color
		}

		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			// Fills the child's own 2r by 2r bounds, centred at (r, r).
			canvas.drawCircle(getRadius(DotIndicator.this), getRadius(DotIndicator.this), getRadius(DotIndicator.this), paint); // Draw indicator
		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			setMeasuredDimension(getRadius(DotIndicator.this)*2, getRadius(DotIndicator.this)*2);
		}
	}





}
