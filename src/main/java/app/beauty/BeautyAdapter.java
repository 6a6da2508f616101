/*
 * Shows BeautyEntity items as tappable RecyclerView rows and tracks at most one selected row, with
 * Integer.MIN_VALUE meaning none. A tap reports the item's key to the click listener, toggles the
 * selection, informs the selection listener and rebinds every row. updateScale later writes a
 * value into the selected entity, and resetBeautyValues puts every entity back to its default.
 */
package app.beauty;

import adapter.BaseListAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;

import app.ids.ResourceIds;
import app.ids.ViewIds;

import java.util.List;

import app.log3.MediaLog;

import org.jetbrains.annotations.NotNull;

import app.beauty.BeautyView2.BeautyItemListener;
import app.beauty.BeautyView2.BeautyPanelListener;

public class BeautyAdapter extends BaseListAdapter<BeautyEntity> {
    public static class BeautyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public RoundedImageView icon;
        public ConstraintLayout container;

        public BeautyViewHolder(View view) {
            super(view);
            this.title = (TextView)view.findViewById(ViewIds.titleText);
            this.icon = (RoundedImageView)view.findViewById(ViewIds.iconImage);
            this.container = (ConstraintLayout)view.findViewById(ViewIds.itemContainer);
        }
    }

    /**
     * Asked whether a row may show as selected and told of each tap's progress and selection; may
     * be null.
     */
    public BeautyItemListener filter;
    /**
     * Receives the tapped item's key; must be set before any row is tapped.
     */
    public BeautyPanelListener clickListener;
    /**
     * Position of the selected row, or Integer.MIN_VALUE when none is selected.
     */
    public int selectedPosition = Integer.MIN_VALUE;

    public BeautyAdapter(Context context) {
        super(context);
    }

    public static BeautyPanelListener getClickListener(BeautyAdapter adapter) {
        return adapter.clickListener;
    }

    public static BeautyItemListener getSelectionListener(BeautyAdapter adapter) {
        return adapter.filter;
    }

    @Override
    public int getItemCount() {
        List<BeautyEntity> list = this.items;
        // A null item list counts as empty.
        int count = list == null ? 0 : list.size();
        return count;
    }

    @Override
    public void onBindViewHolder(@NotNull final RecyclerView.ViewHolder holder, final int position) {
        final BeautyEntity entity = this.items.get(position);
        if(!(holder instanceof BeautyAdapter.BeautyViewHolder)) {
            return;
        }

        BeautyAdapter.BeautyViewHolder viewHolder = (BeautyAdapter.BeautyViewHolder)holder;
        viewHolder.title.setText(entity.title);
        viewHolder.icon.setImageDrawable(this.context.getResources().getDrawable(entity.iconRes));
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key goes out before the toggle, so it is sent even when the tap clears the
                // selection.
                BeautyAdapter.getClickListener(BeautyAdapter.this).onResourceLoaded(entity.key);
                // Tapping the selected item again clears the selection.
                if(BeautyAdapter.this.selectedPosition != position) {
                    BeautyAdapter.this.selectedPosition = position;
                }
                else {
                    BeautyAdapter.this.selectedPosition = -2147483648;
                }

                // Both calls see the toggled selection: tapping row 2 with nothing selected sends
                // level 3 and selection 2, and tapping it again sends level 3 and
                // Integer.MIN_VALUE.
                if(BeautyAdapter.getSelectionListener(BeautyAdapter.this) != null) {
                    BeautyAdapter.getSelectionListener(BeautyAdapter.this)
                            .onBeautyProgress(entity.value, BeautyAdapter.toLevelIndex(position), entity.defaultValue, BeautyAdapter.this.selectedPosition);
                    BeautyAdapter.getSelectionListener(BeautyAdapter.this).onBeautyItemSelected(BeautyAdapter.this.selectedPosition);
                }

                // Rebinding every row also clears the highlight on the previously selected row.
                BeautyAdapter.this.notifyDataSetChanged();
            }
        });
        if(this.filter != null) {
            // A row is highlighted only when it is the selected one and the listener allows it;
            // with no listener the container's selected state is not touched.
            boolean selected = position == this.selectedPosition && this.filter.isItemSelectable(position);
            viewHolder.container.setSelected(selected);
        }

        // Disabled rows still respond to taps but draw at half opacity: icon alpha 0x80 of 255,
        // title alpha 0.5.
        if(entity.isEnabled()) {
            viewHolder.icon.setImageAlpha(255);
            viewHolder.title.setAlpha(1f);
        }
        else {
            viewHolder.icon.setImageAlpha(0x80);
            viewHolder.title.setAlpha(0.5f);
        }
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        return new BeautyAdapter.BeautyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(ResourceIds.beautyItem, parent, false));
    }

    /**
     * Copies each default into its current value and rebinds all rows; the selection stays.
     */
    public void resetBeautyValues() {
        List list = this.getItems();
        for(int i = 0; i < list.size(); ++i) {
            BeautyEntity entity = (BeautyEntity)list.get(i);
            entity.value = entity.defaultValue;
            this.items.set(i, entity);
        }

        this.notifyDataSetChanged();
    }

    /**
     * Changes only the selected entity's value; returns early with no selection, no list, or a
     * selection past the end, and does not rebind any row.
     */
    public void updateScale(int newScale) {
        if(this.selectedPosition == -2147483648) {
            return;
        }

        List list = this.getItems();
        if(list == null) {
            return;
        }

        if(list.size() <= this.selectedPosition) {
            return;
        }

        BeautyEntity entity = (BeautyEntity)list.get(this.selectedPosition);
        MediaLog.logInfo("SSZBeautyAdapter", "updateBeautyEntity: last scale - " + entity.value);
        entity.value = newScale;
        MediaLog.logInfo("SSZBeautyAdapter", "updateBeautyEntity: new scale - " + newScale);
        this.items.set(this.selectedPosition, entity);
    }

    /**
     * Positions 0 to 4 become levels 1 to 5; any other value, including the no-selection marker,
     * gives 0.
     */
    public static int toLevelIndex(int index) {
        switch(index) {
            case 0: {
                return 1;
            }
            case 1: {
                return 2;
            }
            case 2: {
                return 3;
            }
            case 3: {
                return 4;
            }
            case 4: {
                return 5;
            }
            default: {
                return 0;
            }
        }
    }

    public void setClickListener(BeautyPanelListener listener) {
        this.clickListener = listener;
    }

    public void setSelectionListener(BeautyItemListener listener) {
        this.filter = listener;
    }

    public int getSelectedLevel() {
        return BeautyAdapter.toLevelIndex(this.selectedPosition);
    }
}
