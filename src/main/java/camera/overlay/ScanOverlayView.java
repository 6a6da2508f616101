package camera.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The scan frame drawn over the preview: the area outside the box is dimmed and the box outlined.
 * Without a box given to init, a centred square of two thirds of the shorter side is used.
 */
public class ScanOverlayView extends View {

    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    @Nullable
    private Rect scanBox;

    public ScanOverlayView(@NonNull Context context) {
        super(context);
        maskPaint.setColor(0x99000000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStrokeWidth(4f);
    }

    public void init(@Nullable Rect scanBox, @Nullable AttributeSet attrs) {
        this.scanBox = scanBox;
        invalidate();
    }

    @NonNull
    public Rect getScanBox() {
        if (scanBox != null) {
            return scanBox;
        }
        int side = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        Rect box = getScanBox();
        canvas.drawRect(0, 0, getWidth(), box.top, maskPaint);
        canvas.drawRect(0, box.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, box.top, box.left, box.bottom, maskPaint);
        canvas.drawRect(box.right, box.top, getWidth(), box.bottom, maskPaint);
        canvas.drawRect(box, borderPaint);
    }
}
