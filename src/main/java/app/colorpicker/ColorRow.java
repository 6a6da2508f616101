/*
 * One horizontal page of ColorItemView swatches, up to COLOR_ITEM_COUNT, each with equal weight.
 * populateColors creates the items from resource ids and gives each one a RowItemClickListener
 * that sends clicks to the row's RowColorListener with the page index fixed at creation. The row
 * keeps its own selected flag apart from its children's view state; ColorPickerView sets the flag
 * and the swatch state together.
 */
package app.colorpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

import app.res.ResourceUtils;

public class ColorRow extends LinearLayout {
    /**
     * Row-level flag that ColorPickerView uses to find which row holds the selection; it is
     * separate from the View selected state.
     */
    public boolean selected = false;
    public static final int COLOR_ITEM_COUNT = 9;
    public RowColorListener listener;
    public int[] colors;

    public interface RowColorListener {
        void onRowColorSelected(int colorId, int index);
    }

    public ColorRow(Context context) {
        this(context, null);
    }

    public ColorRow(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorRow(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public final void initLayout() {
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public boolean isItemSelected() {
        return selected;
    }

    public void setItemSelected(boolean isSelected) {
        this.selected = isSelected;
    }

    public void clearSelection() {
        // Deselects every child, which switches each swatch back to its smaller drawable.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }

    // a zero entry marks the end of the colors in this row
    public void populateColors(int[] colorArr, int pageIndex) {
        colors = colorArr;
        for (int i : colors) {
            if (i == 0) {
                break;
            }
            ColorItemView itemView = new ColorItemView(getContext());
            // Resolves the resource id to a color int here, so items store and compare color ints.
            itemView.setColorId(ResourceUtils.getColor(i));
            itemView.setColorPickerItemCallback(new RowItemClickListener(this, pageIndex));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            // A weight of 1 on wrap_content widths spreads the swatches evenly across the row.
            params.weight = 1;
            addView(itemView, params);
        }
    }

    public class RowItemClickListener implements ColorItemView.OnColorItemClickListener {
        public final WeakReference<ColorRow> rowRef;
        public final int rowIndex;

        public RowItemClickListener(ColorRow row, int index) {
            rowRef = new WeakReference<>(row);
            rowIndex = index;
        }

        @Override
        public void onColorItemSelected(int colorId) {
            // The listener is read at click time, so a listener set after populateColors, as
            // createRows does, still takes effect.
            if (getListener() != null) {
                getListener().onRowColorSelected(colorId, rowIndex);
            }
        }
    }

    public void setColorPickerViewCallback(RowColorListener callback) {
        this.listener = callback;
    }

    private RowColorListener getListener() {
        return listener;
    }

    public void setSelectColor(int color) {
        int cnt = getChildCount();
        for (int i = 0; i < cnt; i++) {
            ColorItemView itemView = (ColorItemView) getChildAt(i);
            // Selects only the first swatch with an equal color; if none matches, nothing changes.
            if (itemView.getColorId() == color) {
                itemView.setSelected(true);
                break;
            }
        }
    }

}
