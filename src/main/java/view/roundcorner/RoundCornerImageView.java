package view.roundcorner;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView with rounded corners, drawn by {@link RoundCornerHelper} (radius given in dp).
 */
public class RoundCornerImageView extends AppCompatImageView {

    public final RoundCornerHelper helper = new RoundCornerHelper();

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper.init(context, attrs, this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        helper.onSizeChanged(w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        helper.beginDraw(canvas);
        super.draw(canvas);
        helper.draw(canvas);
    }

    public void setRadius(float radius) {
        helper.setCornerRadius(radius);
    }
}
