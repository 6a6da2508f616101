/*
 * Shows the beauty effects as a horizontal list of square tiles and tracks which one the user has
 * selected. updateEnabledItems and resetAll switch items between enabled and disabled, and
 * onBindViewHolder draws that state and installs the click handler that moves, clears or applies
 * the selection. The click handler changes selectedItem and selectedPosition together, with null
 * and -1 meaning nothing is selected. Each state change ends with notifyDataSetChanged so every
 * visible tile is rebound.
 */
package beauty.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;

import app.ids.ViewIds;
import app.ids.ResourceIds;

import java.util.HashSet;

import app.files.DisplayUtils;
import app.beauty2.BeautyFactory;
import app.beauty.item.BeautyItem;
import beautify.BeautifyConfigManager;
import listadapter.BaseListAdapter;

public class BeautyItemAdapter extends BaseListAdapter<BeautyItem> {
    public BeautyItem selectedItem;
    public int selectedPosition = -1;

    public BeautyItem getSelectedItem() {
        return selectedItem;
    }

    /**
     * Reads the smaller of abilitys and values.length entries, so abilitys 5 with a 3-entry array
     * reads 3 values. The merged keys of each value are collected, then any item whose key is in
     * that set is disabled and every other item is enabled again.
     */
    public void updateEnabledItems(final int abilitys, final int[] values) {
        HashSet<Integer> cannotUseBeautyItems = new HashSet<>();

        int cannotUseCount = abilitys < values.length ? abilitys : values.length;
        for (int index = 0; index < cannotUseCount; index ++) {
            HashSet<Integer> mergedKeys = BeautifyConfigManager.getInstance().getConfig().getMergedKeys(values[index]);

            // A value that has no merged keys adds nothing to the set.
            if (mergedKeys != null) {
                cannotUseBeautyItems.addAll(mergedKeys);
            }
        }

        for (BeautyItem item : getItems()) {
            if (cannotUseBeautyItems.contains(item.getKey())) {
                item.disable();
            } else {
                item.enable();
            }
        }

        notifyDataSetChanged();
    }

    public void resetAll() {
        for (BeautyItem item : getItems()) {
            item.enable();
        }
        notifyDataSetChanged();
    }

    public BeautyItemAdapter(Context context) {
        super(context);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            final BeautyItem item = items.get(position);
            itemHolder.icon.setImageDrawable(context.getResources().getDrawable(BeautyFactory.toEffectType(item.getKey())));
            itemHolder.title.setText(BeautyFactory.toEffectName(item.getKey()));
            // A tile is highlighted only while it is both at the selected position and enabled, so
            // a selected item that later gets disabled shows as unselected while the selection
            // itself is kept.
            itemHolder.itemView.setSelected(position == selectedPosition && item.isEnabled());
            itemHolder.icon.setEnabled(item.enabled);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 对同一美颜效果reset
                    if (selectedItem == item ) {
                        selectedItem.reset();
                        selectedItem = null;
                        selectedPosition = -1;
                    } else {
                        // 对不同的进行apply
                        if (item.isEnabled()) {
                            selectedItem = item;
                            selectedPosition = position;
                        }
                        // apply runs whether or not the item is enabled; only the selection is
                        // left as it was for a disabled item.
                        item.apply();
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.beauty_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public int getItemCount() {
        // Returns 0 until a list has been set.
        return items == null ? 0 : items.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public RoundedImageView thumbnail;
        public ImageView icon;
        public TextView title;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            // Sizes each tile as a square so that five and a half tiles fit the screen width after
            // a 14dp edge and five 8dp gaps, the same values the panel gives its spacing
            // decoration. Example: a 1080px screen at density 3 gives (1080 - 42 - 120) / 5.5 ≈
            // 166px per side.
            float parentScreenWidth = DisplayUtils.getScreenWidth(itemView.getContext());
            float beautyIndentSpacing = DisplayUtils.dpToPx(itemView.getContext(), 14);
            float spacingBetweenBeautyItems = (DisplayUtils.dpToPx(itemView.getContext(), 8) * 5.0f);
            float showBeautyItemCount = 5.5f;
            float childViewWidth = (parentScreenWidth - beautyIndentSpacing - spacingBetweenBeautyItems) / showBeautyItemCount;

            ConstraintLayout.LayoutParams containerParams = new ConstraintLayout.LayoutParams((int) childViewWidth, (int) childViewWidth);
            container = itemView.findViewById(ViewIds.item_container);
            container.setLayoutParams(containerParams);
            thumbnail = (RoundedImageView) itemView.findViewById(ViewIds.item_thumbnail);
            icon = (ImageView) itemView.findViewById(ViewIds.item_icon);
            title = (TextView) itemView.findViewById(ViewIds.item_title);
        }
    }
}
