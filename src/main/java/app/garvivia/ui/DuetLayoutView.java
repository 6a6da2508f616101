/*
 * Bottom panel with a title, a header icon for the current layout and one row item per available
 * layout, each with an icon, a label and a progress bar. A tapped item goes first to the
 * listener's onInterceptSelect. If that does not veto it, the view highlights the item and calls
 * onLayoutSelected. setCurrentSelectedLayout changes only visuals, so callers needing the
 * notification must invoke the listener themselves. Layout 3 gets a row only when
 * FeatureFlags.isHumanSegmentSupported returns true.
 */
package app.garvivia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ids.ColorRes2;
import app.ids.DrawableRes2;
import app.ids.ResourceIds;
import app.ids.StringRes2;
import app.ids.ViewIds;

import app.featureflags.FeatureFlags;

import resources.ResourceUtils;

public class DuetLayoutView extends LinearLayout {

    /**
     * onInterceptSelect returning true cancels the tapped selection before any highlight changes.
     */
    public interface DuetLayoutListener {
        void onLayoutSelected(int layout);
        void onLayoutClicked(int layout);
        boolean onInterceptSelect(int layout);
    }

    public static class LayoutItem {
        public final int id;
        /**
         * 0 means the layout has no header icon, so the header container is hidden while it is
         * selected.
         */
        public final int panelIconRes;
        public final int itemIconRes;
        public final int labelRes;

        public LayoutItem(int id, int panelIconRes, int itemIconRes, int labelRes) {
            this.id = id;
            this.panelIconRes = panelIconRes;
            this.itemIconRes = itemIconRes;
            this.labelRes = labelRes;
        }

        /**
         * Base items always get a row.
         */
        public boolean isAvailable() {
            return true;
        }
    }

    public static class ExtraLayoutItem extends LayoutItem {

        public ExtraLayoutItem(int id, int panelIconRes, int itemIconRes, int labelRes) {
            super(id, panelIconRes, itemIconRes, labelRes);
        }

        @Override
        public boolean isAvailable() {
            return FeatureFlags.isHumanSegmentSupported();
        }
    }

    public static class LayoutItemHolder {
        public final ImageView icon;
        public final TextView label;
        public final ProgressBar progress;

        public LayoutItemHolder(ImageView icon, TextView label, ProgressBar progress) {
            this.icon = icon;
            this.label = label;
            this.progress = progress;
        }
    }

    /**
     * Keyed by layout id; SparseArray iterates in ascending key order, so rows appear as 0, 1, 2,
     * 3.
     */
    public final SparseArray<LayoutItem> items = new SparseArray<>(4);
    /**
     * Holds only items that were available at build time; lookups for other ids return null, which
     * every caller treats as nothing to do.
     */
    public final SparseArray<LayoutItemHolder> itemViews;
    public DuetLayoutListener listener;
    /**
     * -1 until the first selection, when no item is highlighted.
     */
    public int selectedLayout;

    public LinearLayout container;
    public ImageView iconView;
    /**
     * Color filter laid over the selected item's icon.
     */
    public int tintColor;

    public DuetLayoutView(@NonNull Context context) {
        this(context, null);
    }

    public DuetLayoutView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DuetLayoutView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        items.put(0, new LayoutItem(
                0, DrawableRes2.firstLayoutPanelIcon, DrawableRes2.firstLayoutItemIcon, StringRes2.firstLayoutLabel));
        items.put(1, new LayoutItem(
                1, DrawableRes2.secondLayoutPanelIcon, DrawableRes2.secondLayoutItemIcon, StringRes2.secondLayoutLabel));
        items.put(2, new LayoutItem(
                2, 0, DrawableRes2.thirdLayoutItemIcon, StringRes2.thirdLayoutLabel));
        items.put(3, new ExtraLayoutItem(
                3, 0, DrawableRes2.humanSegmentLayoutItemIcon, StringRes2.humanSegmentLayoutLabel));
        itemViews = new SparseArray<>(4);
        selectedLayout = -1;
        initViews(context);
    }

    public final void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with this view as root, so the panel's children go directly under this vertical
        // LinearLayout.
        View view = inflater.inflate(ResourceIds.duetLayoutPanel, this);
        container = view.findViewById(ViewIds.panelIconContainer);
        iconView = view.findViewById(ViewIds.panelIcon);
        TextView label = view.findViewById(ViewIds.titleText);
        LinearLayout layoutPanel = view.findViewById(ViewIds.itemContainer);
        label.setText(ResourceUtils.getString(StringRes2.duetLayoutTitle));
        tintColor = ResourceUtils.getColor(ColorRes2.selectedTint);
        // A header tap reports the current selection, which may be -1.
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLayoutClicked(selectedLayout);
                }
            }
        });
        int count = items.size();
        for (int i = 0; i < count; i++) {
            final LayoutItem item = items.valueAt(i);
            // Unavailable items get neither a row nor a holder.
            if (item.isAvailable()) {
                View layoutView = inflater.inflate(ResourceIds.duetLayoutItem, layoutPanel, false);
                ImageView icon = layoutView.findViewById(ViewIds.itemIcon);
                TextView labelView = layoutView.findViewById(ViewIds.itemLabel);
                ProgressBar progressBar = layoutView.findViewById(ViewIds.itemProgress);
                icon.setImageResource(item.itemIconRes);
                labelView.setText(ResourceUtils.getString(item.labelRes));
                layoutView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int newLayout = item.id;
                        // Tapping the already selected item does nothing.
                        if (newLayout == selectedLayout) {
                            return;
                        }
                        // The listener may veto, for instance to start a download; the highlight
                        // then stays as it was.
                        if (listener != null && listener.onInterceptSelect(newLayout)) {
                            return;
                        }
                        setCurrentSelectedLayout(newLayout);
                        if (listener != null) {
                            listener.onLayoutSelected(newLayout);
                        }
                    }
                });
                LayoutItemHolder itemView = new LayoutItemHolder(icon, labelView, progressBar);
                itemViews.put(item.id, itemView);
                // Zero width with weight 1 gives each shown row an equal share of the row's width.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                layoutPanel.addView(layoutView, layoutParams);
            }
        }
        // Being clickable, the panel consumes its own taps, so they do not reach the parent
        // container.
        setClickable(true);
    }

    /**
     * Checks the progress bar's visibility, not the row's; unknown ids give false.
     */
    public boolean isItemVisible(int layout) {
        LayoutItemHolder view = itemViews.get(layout);
        return view != null && view.progress.getVisibility() == View.VISIBLE;
    }

    public void setItemVisible(int layout, boolean visible) {
        LayoutItemHolder view = itemViews.get(layout);
        if (view != null) {
            // GONE when hidden, so the bar takes no space in the row.
            view.progress.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public final void updateItemSelection(int layout, boolean selected) {
        LayoutItemHolder view = itemViews.get(layout);
        if (view != null) {
            if (selected) {
                view.icon.setColorFilter(tintColor);
            } else {
                view.icon.clearColorFilter();
            }
            view.label.setSelected(selected);
        }
    }

    public final void updateLayoutIcon(int currentSelectedLayout) {
        // Unknown ids such as -1 leave the header unchanged.
        LayoutItem item = items.get(currentSelectedLayout);
        if (item == null) {
            return;
        }
        if (item.panelIconRes != 0) {
            iconView.setImageResource(item.panelIconRes);
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Same-value calls return early. Otherwise the old item loses its tint and label selection
     * before the new one gains them. Example: 1 to 3 clears item 1, tints item 3 and hides the
     * header, since layout 3 has no panel icon.
     */
    public void setCurrentSelectedLayout(int t) {
        if (t == selectedLayout) {
            return;
        }
        updateLayoutIcon(t);
        updateItemSelection(selectedLayout, false);
        updateItemSelection(t, true);
        selectedLayout = t;
    }

    /**
     * Replaces any previous listener; null silences every callback.
     */
    public void setDuetLayoutPanelListener(DuetLayoutListener listener) {
        this.listener = listener;
    }
}
