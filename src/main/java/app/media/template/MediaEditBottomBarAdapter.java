package app.media.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.sz.sysalia.mediautils.loader.SSZMediaImageLoader;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;
import com.makeramen.roundedimageview.RoundedImageView;

import app.adapter.BaseListAdapter;
import app.files.NumberUtils;
import app.ids.DrawableRes2;
import ui.binding.CameraModule;

/**
 * 底部图片 适配器
 */
public class MediaEditBottomBarAdapter extends BaseListAdapter<MediaEditBottomBarEntity> {
    /**
     * `selectedIndex` drives the selection mask, which is shown only when `needBorder` is set.
     */
    public int selectedIndex;
    public int previousIndex;
    public boolean needBorder = false;
    public ItemActionListener itemListener;

    public MediaEditBottomBarAdapter(Context context) {
        super(context);
    }

    public int indexOfPath(String path) {
        int size = dataList.size();
        for(int i = 0; i < size; ++i) {
            if (dataList.get(i).getPath().equals(path)) {
                return i;
            }
        }

        return -1;
    }

    public void setSelectedIndex(int index) {
        // Both rows are rebound so the old one loses its mask. Re-selecting the same index rebinds
        // it twice.
        int oldIndex = selectedIndex;
        selectedIndex = index;
        notifyItemChanged(oldIndex);
        notifyItemChanged(selectedIndex);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(CameraModule
            .inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        MediaEditBottomBarEntity data = dataList.get(position);
        data.getPath();
        loadImage(itemHolder.imageView, data, position, "kkkkkk");
        // `pictureType` must be non-null. An "image" prefix hides the duration; anything else is
        // treated as video and shows a duration clamped to the entity's bounds.
        if (data.getPictureType().startsWith("image")) {
            itemHolder.durationText.setVisibility(View.GONE);
        } else {
            itemHolder.durationText.setVisibility(View.VISIBLE);
            String result = NumberUtils.formatDuration(data.getDuration(), data.getVideoMinDuration(), data.getVideoMaxDuration());
            itemHolder.durationText.setText(result);
        }
        // With `needBorder` off, the mask's visibility is left as the layout or a recycled row had
        // it.
        if (needBorder) {
            if (position == selectedIndex) {
                itemHolder.selectedMask.setVisibility(View.VISIBLE);
            } else {
                itemHolder.selectedMask.setVisibility(View.GONE);
            }
        }

        // The listeners capture the position and data at bind time. Every list change must
        // therefore rebind the affected rows.
        itemHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the selected row only reports the click without rebinding.
                if (position != selectedIndex) {
                    previousIndex = selectedIndex;
                    selectedIndex = position;
                    notifyItemChanged(previousIndex);
                    notifyItemChanged(selectedIndex);
                }
                if (itemListener != null) {
                    itemListener.onItemClick(position, data, itemHolder.imageView);
                }
            }
        });
        itemHolder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long clicks are reported only when there are at least two items, and are always
                // consumed.
                if (itemListener != null && dataList.size() > 1) {
                    itemListener.onItemLongClick(position, data, itemHolder.imageView);
                }
                return true;
            }
        });
        itemHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemDelete(position, data, itemHolder.imageView);
                }
            }
        });
    }

    public final String toFileUri(String path) {
        if (!path.startsWith("file://")) {
            return "file://" + path;
        }
        return path;
    }

    public void onItemRemoved(int i) {
        // Call this while `dataList` still holds the removed item. With 5 items and selection 2:
        // removing 2 keeps 2, removing 0 or 1 gives 1, and removing 3 or 4 keeps 2. Removing the
        // selected last item, 4, gives 3. With 2 items, any removal gives 0.
        int i2 = this.selectedIndex;
        if (i == i2) {
            if (i == 0) {
                i2 = 0;
            } else if (i == this.dataList.size() - 1) {
                i2 = this.dataList.size() - 2;
            }
        } else if (i == 0) {
            i2--;
        } else if (this.dataList.size() == 2) {
            i2 = 0;
        } else if (i >= this.selectedIndex) {
            this.selectedIndex = i2;
            return;
        } else {
            i2 = this.selectedIndex - 1;
        }
        this.selectedIndex = i2;
    }

    public final void loadImage(RoundedImageView imageView, MediaEditBottomBarEntity data, int position, String colorString) {
        // Photos load from a file URI and videos from a "video:" source. Both use a 320×320 center
        // crop in RGB_565 under one tag. Photo load exceptions are swallowed so binding continues.
        if(data.getPictureType().startsWith("image")) {
            try {
                SSZMediaImageLoader.getLoader(context)
                        .loadPath(toFileUri(data.getPath()))
                        .setOverrideSize(320, 320)
                        .centerCrop()
                        .setPlaceholder(DrawableRes2.mediaPlaceholder)
                        .withTag("media_sdk_photo_tag")
                        .setBitmapConfig(Bitmap.Config.RGB_565)
                        .applyDefaults()
                        .loadInto(imageView);
            } catch(Exception e) {
            }
        } else {
            SSZMediaImageLoader.getLoader(context)
                .loadPath("video:" + data.getPath())
                .setOverrideSize(320, 320)
                .centerCrop()
                .setPlaceholder(DrawableRes2.mediaPlaceholder)
                .withTag("media_sdk_photo_tag")
                .setBitmapConfig(Bitmap.Config.RGB_565)
                .applyDefaults()
                .loadInto(imageView);
        }
    }


    public void setOnItemActionListener(ItemActionListener l) {
        itemListener = l;
    }

    public void setNeedBorder(boolean needBorder) {
        this.needBorder = needBorder;
    }

    public interface ItemActionListener {
        void onItemClick(int position, Object data, View v);

        void onItemLongClick(int position, Object data, View v);

        void onItemDelete(int position, Object data, View v);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public RoundedImageView imageView;
        public View selectedMask;
        public TextView durationText;
        public RelativeLayout deleteButton;
        /**
         * Maps the binding's views; its `deleteLayout` serves as the delete button.
         */
        public ItemViewHolder(CameraModule binding) {
            super(binding.getRoot());
            rootView = binding.getRoot();
            imageView = binding.imageView;
            selectedMask = binding.selectedMask;
            durationText = binding.durationText;
            deleteButton = binding.deleteLayout;
        }
    }

}
