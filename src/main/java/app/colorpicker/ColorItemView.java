/*
 * A clickable round color swatch. setColorId stores a color and builds two oval drawables, one
 * 22dp with a 2dp stroke and one 26dp with a 4dp stroke, joined in a state list so that the view's
 * selected state picks which one the image shows. A click marks the view selected and passes the
 * stored color to the listener, but only when a listener is set; with no listener a click does
 * nothing, not even selection. initView runs from every constructor, so colorImage exists before
 * setColorId needs it.
 */
package app.colorpicker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.files.DisplayUtils;
import app.ids.ColorRes2;
import app.ids.ResourceIds;
import app.ids.ViewIds;

public class ColorItemView extends FrameLayout {
    public ImageView colorImage;
    /**
     * Holds a resolved color int, not a resource id: ColorRow passes the output of
     * ResourceUtils.getColor, and the value goes straight into GradientDrawable.setColor and into
     * color comparisons.
     */
    public int colorId;
    public OnColorItemClickListener callback;

    public interface OnColorItemClickListener {
        void onColorItemSelected(int color);
    }

    public ColorItemView(Context context) {
        this(context, null);
    }

    public ColorItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        View root = LayoutInflater.from(getContext()).inflate(ResourceIds.colorItemLayout, this, true);
        colorImage = root.findViewById(ViewIds.colorItemImage);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCallback() != null) {
                    // Selecting first makes the state list show the larger swatch; the picker's
                    // callback chain then clears the old selection and reselects by color.
                    setSelected(true);
                    getCallback().onColorItemSelected(readColorId());
                }
            }
        });
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
        // The dp sizes are converted on every call, and the selected drawable is 4dp wider with a
        // thicker stroke so the chosen swatch stands out; calling this before initView would fail
        // on the null colorImage.
        Drawable normal = createSwatchDrawable(DisplayUtils.dpToPxInt(getContext(), 22), DisplayUtils.dpToPxInt(getContext(), 22), DisplayUtils.dpToPxInt(getContext(), 2));
        Drawable selected = createSwatchDrawable(DisplayUtils.dpToPxInt(getContext(), 26), DisplayUtils.dpToPxInt(getContext(), 26), DisplayUtils.dpToPxInt(getContext(), 4));
        Drawable selector = createSelector(normal, selected);
        colorImage.setImageDrawable(selector);
    }

    public final Drawable createSwatchDrawable(int width, int height, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setUseLevel(false);
        drawable.setColor(colorId);
        drawable.setShape(GradientDrawable.OVAL);
        // The ring color is always the first palette entry, whatever the fill color is.
        drawable.setStroke(strokeWidth, getResources().getColor(ColorRes2.paletteColor1));
        drawable.setSize(width, height);
        return drawable;
    }

    public final Drawable createSelector(Drawable normal, Drawable selected) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_selected}, selected);
        // The negated attribute matches the unselected state, so exactly one of the two drawables
        // applies at any time.
        selector.addState(new int[]{-android.R.attr.state_selected}, normal);
        return selector;
    }

    private int readColorId() {
        return colorId;
    }

    public int getColorId() {
        return colorId;
    }

    private OnColorItemClickListener getCallback() {
        return callback;
    }

    public void setColorPickerItemCallback(OnColorItemClickListener callback) {
        this.callback = callback;
    }

}
