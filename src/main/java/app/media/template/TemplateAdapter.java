package app.media.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.sz.sysalia.data.SSZMediaTemplateEntity;
import com.dalveren.sz.sysalia.mediautils.loader.SSZMediaImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Locale;

import app.files.NumberUtils;
import app.ids.DrawableRes2;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.media.adapter.BaseListAdapter;

/**
 * Adapter over template slots. A slot whose data is null or has an empty path is shown as a
 * duration-only cell (view type 0). Any other slot is shown with a thumbnail (type 1).
 * selectedIndex marks the highlighted empty slot.
 */
public class TemplateAdapter extends BaseListAdapter<SSZMediaTemplateEntity> {


    public Context context;
    public OnTemplateActionListener listener;
    public int selectedIndex = 0;

    public void setListener(OnTemplateActionListener listener) {
        this.listener = listener;
    }

    public TemplateAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Puts a filled entity into slot index. The entity's adapter type is set even when index is
     * NO_POSITION and nothing is stored.
     */
    public void updateItem(int index, SSZMediaTemplateEntity entity) {
        entity.setAdapterType(1);
        if (index == RecyclerView.NO_POSITION) {
            return;
        }

        // update the item
        entity.getRule().setDuration(items.get(index).getRule().getDuration());
        // The new entity has already taken the old slot's duration, so the template timing is
        // kept. The old entry must be read before this set replaces it.
        items.set(index, entity);
        notifyDataSetChanged();
    }

    /**
     * Returns the slot to the empty state by setting type 0 and an empty path, so getItemViewType
     * gives 0 for it. It then becomes the selected slot.
     */
    public void resetItem(int index) {
        if (index == RecyclerView.NO_POSITION) {
            return;
        }
        items.get(index).setAdapterType(0);
        items.get(index).getData().setPath("");
        selectedIndex = index;

        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    /**
     * Counts filled slots using the same test as getItemViewType. Null data and an empty path both
     * count as empty.
     */
    public int countFilled() {
        int count = 0;
        for (SSZMediaTemplateEntity item : items) {
            if (item.getData() != null && !TextUtils.isEmpty(item.getData().getPath())) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * Returns the first slot whose path equals value, or NO_POSITION if none does. Slots with null
     * data are skipped.
     */
    public final int findIndexByPath(String value) {
        int sz = items.size();
        for (int i = 0; i < sz; i++) {
            if (items.get(i).getData() != null && items.get(i).getData().getPath().equals(value)) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    public int indexOfPath(String value) {
        return findIndexByPath(value);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view types match the values returned by getItemViewType. Views are inflated with
        // attach set to false because RecyclerView attaches them itself.
        LayoutInflater inflater = LayoutInflater.from(context);

        if (viewType == 0) {
            View view = inflater.inflate(ResourceIds.templateDurationItem, parent, false);
            return new TextHolder(view);
        } else if (viewType == 1) {
            View view = inflater.inflate(ResourceIds.templateMediaItem, parent, false);
            return new ImageHolder(view);
        }

        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the data path, not on the adapter type field.
        SSZMediaTemplateEntity item = items.get(position);
        if (item.getData() == null || TextUtils.isEmpty(item.getData().getPath())) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SSZMediaTemplateEntity item = items.get(position);
        if (holder instanceof TextHolder) {
            bindTextHolder((TextHolder) holder, item, position);
        }
        if (holder instanceof ImageHolder) {
            bindImageHolder((ImageHolder) holder, item, position);
        }

    }

    public final void bindTextHolder(TextHolder holder, SSZMediaTemplateEntity item, int position) {
        // Shows the duration as whole text plus "s". For example, if toSeconds returns 5, the text
        // is "5s".
        holder.durationText.setText(String.format(Locale.getDefault(), "%1$s%2$s", String.valueOf(NumberUtils.toSeconds(item.getRule().getDuration())), "s"));

        holder.selectLayout.setSelected(position == selectedIndex);

        // The click handler keeps the position from bind time. notifyDataSetChanged rebinds every
        // cell so the highlight moves. Selection changes only while a listener is set.
        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    selectedIndex = position;
                    notifyDataSetChanged();
                    listener.onSelectClick(selectedIndex, item);
                }
            }
        });
    }

    public final void bindImageHolder(ImageHolder holder, SSZMediaTemplateEntity item, int position) {
        // Type 1 is only returned for non-null data with a path, so getData() is non-null here.
        loadThumbnail(holder.thumbnail, item, position, item.getData().getPath());
        holder.durationText.setText(String.format(Locale.getDefault(), "%1$s%2$s", String.valueOf(NumberUtils.toSeconds(item.getRule().getDuration())), "s"));
        holder.previewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPreviewClick(position, item);
                }
            }
        });
        holder.removeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRemoveClick(position, item);
                }
            }
        });
    }

    /**
     * Picture types starting with "image" load from a file URI. Everything else goes to the loader
     * under a "video:" key. Both are cropped to 320x320 in RGB_565, which uses 2 bytes per pixel:
     * 320*320*2 = 204,800 bytes per thumbnail.
     */
    public final void loadThumbnail(RoundedImageView thumbnail, SSZMediaTemplateEntity entity, int i, String filePath) {
        if (entity.getData().getPictureType().startsWith("image")) {
            try {
                SSZMediaImageLoader.getLoader(context).loadPath(toFileUri(entity.getData().getPath())).setOverrideSize(320, 320).centerCrop().setPlaceholder(DrawableRes2.templatePlaceholder).withTag("media_sdk_photo_tag").setBitmapConfig(Bitmap.Config.RGB_565).asBuilder().loadInto(thumbnail);
            } catch (Exception ignored) {
            }
        } else {
            SSZMediaImageLoader.getLoader(context).loadPath("video:" + entity.getData().getPath()).setOverrideSize(320, 320).centerCrop().setPlaceholder(DrawableRes2.templatePlaceholder).withTag("media_sdk_photo_tag").setBitmapConfig(Bitmap.Config.RGB_565).asBuilder().loadInto(thumbnail);
        }
    }

    public final String toFileUri(String path) {
        if (!path.startsWith("file://")) {
            return "file://" + path;
        }
        return path;
    }

    /**
     * Holder for an empty slot: a duration label and a selectable area.
     */
    public class TextHolder extends RecyclerView.ViewHolder {
        public TextView durationText;
        public RelativeLayout selectLayout;

        public TextHolder(@NonNull View itemView) {
            super(itemView);

            durationText = itemView.findViewById(ViewIds.emptyDurationText);
            selectLayout = itemView.findViewById(ViewIds.emptySelectLayout);
        }
    }

    /**
     * Holder for a filled slot: a thumbnail, duration, preview area and remove area.
     */
    public class ImageHolder extends RecyclerView.ViewHolder {
        public RoundedImageView thumbnail;
        public TextView durationText;
        public RelativeLayout previewLayout;
        public ConstraintLayout removeLayout;

        public ImageHolder(@NonNull View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(ViewIds.thumbnailImage);
            durationText = itemView.findViewById(ViewIds.filledDurationText);
            previewLayout = itemView.findViewById(ViewIds.previewLayout);
            removeLayout = itemView.findViewById(ViewIds.removeLayout);
        }
    }

    /**
     * In each callback, position is the adapter position captured when the cell was bound.
     */
    public interface OnTemplateActionListener {
        void onPreviewClick(int position, SSZMediaTemplateEntity entity);

        void onRemoveClick(int position, SSZMediaTemplateEntity entity);

        void onSelectClick(int position, SSZMediaTemplateEntity entity);
    }
}
