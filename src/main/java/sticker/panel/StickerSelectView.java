package sticker.panel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm;

/**
 * The frame drawn around the selected sticker: it follows the sticker view's place, scale and
 * rotation while shown.
 */
public class StickerSelectView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private StickerVm curStickerVm;

    public StickerSelectView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public StickerVm getCurStickerVm() {
        return curStickerVm;
    }

    public void show(StickerVm vm) {
        curStickerVm = vm;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hide() {
        curStickerVm = null;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        StickerVm vm = curStickerVm;
        View sticker = vm == null ? null : vm.getStickerView();
        if (sticker == null) {
            return;
        }
        float cx = sticker.getX() + sticker.getWidth() / 2f;
        float cy = sticker.getY() + sticker.getHeight() / 2f;
        float halfW = sticker.getWidth() * sticker.getScaleX() / 2f;
        float halfH = sticker.getHeight() * sticker.getScaleY() / 2f;
        canvas.save();
        canvas.rotate(sticker.getRotation(), cx, cy);
        canvas.drawRect(cx - halfW, cy - halfH, cx + halfW, cy + halfH, paint);
        canvas.restore();
    }
}
