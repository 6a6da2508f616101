/*
 * A paged color picker: the palette is split into ColorRow pages inside a view pager, and each row
 * holds ColorItemView swatches. A click goes from the item to its row's RowItemClickListener and
 * then to PickerRowCallback, which clears the old selection, marks the clicked color in the row at
 * that page index, and then notifies the outer listener. setColorItemSelect does the same from a
 * color int given in code. The adapter is set on the pager only inside setPagerIndicator, so pages
 * appear only after that call with a non-null indicator.
 */
package app.colorpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalveren.sz.sysalia.ui.viewpager.WrapContentHeightViewPager;

import app.files.DisplayUtils;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.media.widget.DotIndicator;
import app.res.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends LinearLayout {
    public View rootView;
    public WrapContentHeightViewPager pager;
    public List<ColorRow> rows;
    public ColorPagerAdapter adapter;
    public OnColorSelectedListener colorCallback;

    public interface OnColorSelectedListener {
        void onColorSelected(int colorId);
    }

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(ResourceIds.colorPickerLayout, this, true);
        pager = rootView.findViewById(ViewIds.colorViewPager);
        rows = createRows();
        adapter = new ColorPagerAdapter(rows);
    }

    public final List<ColorRow> createRows() {
        List<ColorRow> rows = new ArrayList<>();
        int total = ColorPalette.colors.length;
        // Ceiling division: 27 colors at 9 per row gives 3 + 0 = 3 rows; 28 colors would give 3 +
        // 1 = 4.
        int rowCount = total / ColorRow.COLOR_ITEM_COUNT + (total % ColorRow.COLOR_ITEM_COUNT == 0 ? 0 : 1);
        for (int i = 0; i < rowCount; i++) {
            ColorRow row = new ColorRow(getContext());
            int size = ColorRow.COLOR_ITEM_COUNT;
            int[] array = new int[ColorRow.COLOR_ITEM_COUNT];
            // Trims a short last row: with 28 colors, row 3 starts at 27, and 27 + 9 > 28, so size
            // becomes 1 and the remaining slots of array stay 0, which populateColors reads as the
            // end of the row.
            if (i * ColorRow.COLOR_ITEM_COUNT + size > total) {
                size = total - i * ColorRow.COLOR_ITEM_COUNT;
            }
            System.arraycopy(ColorPalette.colors, i * ColorRow.COLOR_ITEM_COUNT, array, 0, size);
            row.populateColors(array, i);
            // Each row gets its own callback, which holds only a weak reference back to this
            // picker.
            row.setColorPickerViewCallback(new PickerRowCallback(this));
            rows.add(row);
        }
        return rows;
    }

    public void setColorPickerCallback(OnColorSelectedListener listener) {
        colorCallback = listener;
    }

    /**
     * Resets just the first row whose flag is set: it clears that flag and deselects every swatch
     * in the row. This assumes at most one row is flagged at a time, which holds while every
     * selection path goes through clearSelection first.
     */
    public final void clearSelection() {
        if (adapter == null) {
            return;
        }
        List<ColorRow> rows = adapter.getRows();
        int index = -1;
        for (int i = 0; i < rows.size(); i++) {
            ColorRow row = rows.get(i);
            if (row.isItemSelected()) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return;
        }
        ColorRow row = rows.get(index);
        row.setItemSelected(false);
        row.clearSelection();
    }

    /**
     * pageIndex is not checked; an index past the last row makes List.get throw.
     */
    public final void selectRowItem(int colorId, int pageIndex) {
        if (adapter == null) {
            return;
        }
        ColorRow row = adapter.getRows().get(pageIndex);
        row.setItemSelected(true);
        row.setSelectColor(colorId);
    }

    /**
     * Compares the given color int with each palette entry's resolved color, and the first match
     * wins; e.g. a match at index 11 selects page 11 / 9 = 1. If nothing matches, the old
     * selection is still cleared and nothing new is selected.
     */
    public void setColorItemSelect(int color) {
        clearSelection();
        int targetIndex = -1;
        for (int i = 0, size = ColorPalette.colors.length; i < size; i++) {
            if (color == ResourceUtils.getColor(ColorPalette.colors[i])) {
                targetIndex = i;
                break;
            }
        }
        if (-1 == targetIndex) {
            return;
        }
        if (adapter != null) {
            int pageIndex = targetIndex / ColorRow.COLOR_ITEM_COUNT;
            // The pager scrolls to the page first; the row is then flagged and its swatch is found
            // by color int through setSelectColor.
            pager.setCurrentItem(pageIndex);
            ColorRow row = adapter.getRows().get(pageIndex);
            //更新数据状态
            row.setItemSelected(true);
            row.setSelectColor(color);
        }
    }

    public void setPagerIndicator(DotIndicator indicator) {
        if (indicator != null) {
            // One dot per row, so the indicator and the pager's page count stay equal.
            indicator.setItemCount(rows.size());
            indicator.setPadding(DisplayUtils.dpToPx(getContext(), 8));
            indicator.setRadius(DisplayUtils.dpToPx(getContext(), 3));
            pager.setAdapter(adapter);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Only the scroll offset drives the dots; the other two page callbacks are
                    // left empty.
                    indicator.setPositionOffset(position, positionOffset);
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Inserted as the first child with WRAP_CONTENT size (-2) and centered, so the check view
     * comes before the pager in this layout.
     */
    public void addRow(HighLightCheckView check) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER;
        check.setLayoutParams(params);
        addView(check, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch asks the ancestors not to intercept, so horizontal swipes reach the pager
        // instead of a scrolling parent; getParent() must be non-null, which holds while the view
        // is attached.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that the children leave unhandled are consumed here, except move events, which
        // are refused.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return false;
        }
        return true;
    }

    public void setStartPadding(int start) {
        // start is in dp and only sets the start padding; top, end and bottom are set to 0.
        setPadding(DisplayUtils.dpToPxInt(getContext(), start), 0, 0, 0);
    }

    public int getCurrentPageIndex() {
        return pager.getCurrentItem();
    }

    public static class ColorPagerAdapter extends PagerAdapter {
        public final List<ColorRow> rows;

        public ColorPagerAdapter(List<ColorRow> rows) {
            this.rows = rows;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return rows == null ? 0 : rows.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // The key object for each page is the ColorRow view itself.
            return o == view;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ColorRow row = rows.get(position);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            // 8dp start and 20dp end padding are set again on each instantiation; destroyItem
            // removes the same row view, so a row is never in two containers at once.
            row.setPadding(DisplayUtils.dpToPx(container.getContext(), 8), 0, DisplayUtils.dpToPx(container.getContext(), 20), 0);
            container.addView(row, params);
            return row;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        public List<ColorRow> getRows() {
            return rows;
        }
    }

    public static class PickerRowCallback implements ColorRow.RowColorListener {
        public final WeakReference<ColorPickerView> pickerRef;

        public PickerRowCallback(ColorPickerView pickerView) {
            pickerRef = new WeakReference<>(pickerView);
        }

        @Override
        public void onRowColorSelected(int colorId, int index) {
            // Nothing runs unless an outer listener is set, so clicks change no selection state
            // until someone listens. The order is clear, then mark, then notify, so the listener
            // sees the new selection already in place.
            if (pickerRef.get().getColorCallback() != null) {
                pickerRef.get().resetSelection();
                pickerRef.get().notifySelect(colorId, index);
                pickerRef.get().getColorCallback().onColorSelected(colorId);
            }
        }
    }

    private OnColorSelectedListener getColorCallback() {
        return colorCallback;
    }

    private void resetSelection() {
        clearSelection();
    }

    private void notifySelect(int colorId, int index) {
        selectRowItem(colorId, index);
    }
}
