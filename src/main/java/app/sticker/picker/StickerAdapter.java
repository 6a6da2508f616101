package app.sticker.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.manager.CacheManager2;
import app.files.DisplayUtils;
import app.log3.MediaLog;
import app.sticker2.ResourceIds;
import app.sticker2.StickerDrawables;
import app.sticker2.StickerHost;
import app.sticker2.StickerViewIds;

import com.dalveren.sz.sysalia.mediautils.loader.SSZMediaImageLoader;
import com.dalveren.sz.sysalia.sticker.StickerType;
import com.dalveren.sz.sysalia.sticker.framwork.stickerpicker.StickerIcon;

import media.thumbnail.ImageViewTarget;

import sticker.view.StickerViewHolder;

import app.download2.DownloadManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Sticker grid adapter. GIF and GifEntrance icons use StickerViewHolder, and all other icons use
 * StickerItemHolder.
 */
public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final List<StickerIcon> stickerIcons = new ArrayList<>();
    /**
     * Positions already reported as shown, so a GIF row rebound after scrolling is not reported
     * twice. This list is never cleared, even by setStickerIcons, so a new list does not re-report
     * the same positions.
     */
    public final List<Integer> selectedPositions = new ArrayList<>();
    public OnStickerItemClickListener itemClickListener;
    public StickerHost stickerConfig;

    public StickerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType 1 comes from getItemViewType for Gif and GifEntrance icons.
        if (viewType == 1) {
            return new StickerViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(ResourceIds.thirdLayoutId, parent, false));
        } else {
            return new StickerItemHolder(LayoutInflater.from(parent.getContext())
                    .inflate(ResourceIds.secondLayoutId, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return stickerIcons.get(position).stickerType == StickerType.Gif ||
                stickerIcons.get(position).stickerType == StickerType.GifEntrance ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StickerViewHolder) {
            bindGifHolder((StickerViewHolder) holder,
                    stickerIcons.get(position), position);
        }

        if (holder instanceof StickerItemHolder) {
            bindImageHolder((StickerItemHolder) holder,
                    stickerIcons.get(position), position);
        }
    }

    public final void bindImageHolder(StickerItemHolder holder,
                                      final StickerIcon stickerIcon,
                                      final int position) {
        if (stickerIcon != null) {
            // Reset so clicks are ignored until this binding's image loads. Without it, a recycled
            // holder would report the previous sticker's size.
            holder.setLoaded(false);
            bindImageSticker(holder, stickerIcon, position);
        }
        // Runs even when the icon is null, so empty cells keep the grid row height.
        adjustItemHeight(holder.imageView);
    }

    public final void bindGifHolder(final StickerViewHolder holder,
                                    final StickerIcon stickerIcon,
                                    final int position) {
        if (stickerIcon != null) {
            // Cleared here and set true only once a GIF path has been applied.
            holder.setSelected(false);

            MediaLog.logDebug("ODETTE", "the stickerType:" + stickerIcon.stickerType);
            holder.setListener(itemClickListener);
            holder.setSticker(stickerIcon);
            bindGifSticker(holder, stickerIcon, position);
        }
        adjustItemHeight(holder.getGifImageView());
    }

    public final void adjustItemHeight(View view) {
        // Example: 1080 px wide screen, with 20 dp = 60 px at density 3, gives 1080 / 3 - 60 = 300
        // px height. The cast below requires the view's parent to give RelativeLayout params.
        float screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        float itemHeight = screenWidth / 3 - DisplayUtils.dpToPx(context, 20);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) layoutParams;
        layoutParams1.height = (int) itemHeight;
        view.setLayoutParams(layoutParams1);
    }

    public final void bindGifSticker(final StickerViewHolder stickerViewHolder,
                                     final StickerIcon stickerIcon,
                                     final int position) {
        // The cache type and URL key here must match the download call below, so that a finished
        // download is found by later binds. An empty path means the file is not cached yet.
        String path = DownloadManager.getInstance().getFilePath(103, stickerIcon.stickIconUrl);
        if (TextUtils.isEmpty(path)) {
            final GifLoadCallbackHolder callbackHolder = new GifLoadCallbackHolder(this, stickerViewHolder);
            DownloadManager.getInstance().download(103, stickerIcon.stickIconUrl, callbackHolder);
        } else {
            MediaLog.logDebug("ODETTE", "direct use the path:" + path);
            stickerViewHolder.getGifImageView().setGifPath(path);
            stickerViewHolder.setSelected(true);
        }

        // Only GIF rows report "shown", and stickerConfig must be set before any GIF row binds.
        if (!selectedPositions.contains(position)) {
            stickerConfig.reportText(stickerIcon.imageId, position);
            selectedPositions.add(position);
        }
    }

    /**
     * Holds weak references, so a pending download keeps neither the adapter nor a recycled holder
     * alive. The position is captured when the callback is created.
     */
    public static class GifLoadCallbackHolder implements DownloadManager.GifLoadCallback {

        public final WeakReference<StickerViewHolder> holderRef;

        public final WeakReference<StickerAdapter> adapterRef;

        public final int adapterPosition;

        public GifLoadCallbackHolder(StickerAdapter adapter, StickerViewHolder holder) {
            this.adapterRef = new WeakReference<>(adapter);
            this.holderRef = new WeakReference<>(holder);
            adapterPosition = holder.getAdapterPosition();
        }

        /**
         * False once the holder has moved to another position or either reference was collected.
         * This drops results that would otherwise land in the wrong cell.
         */
        public final boolean isSameHolder() {
            StickerViewHolder holder = holderRef.get();
            StickerAdapter adapter = adapterRef.get();
            return holder != null && adapter != null &&
                    holder.getAdapterPosition() == adapterPosition;
        }

        @Override
        public void onStart() {
            if (isSameHolder()) {
                StickerViewHolder viewHolder = holderRef.get();
                viewHolder.getGifImageView().setImageResource(StickerDrawables.gifLoadingPlaceholder);
            }
        }

        @Override
        public void onSuccess(final String path) {
            if (isSameHolder()) {
                StickerViewHolder holder = holderRef.get();
                holder.setSelected(true);
                holder.getGifImageView().setGifPath(path);
            }
        }

        @Override
        public void onResume() {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onError() {

        }
    }

    public final void bindImageSticker(final StickerItemHolder holder,
                                       final StickerIcon stickerIcon,
                                       final int position) {
        SSZMediaImageLoader.getLoader(context).loadPath(stickerIcon.stickIconUrl)
                .setPlaceholder(StickerDrawables.imagePlaceholder)
                .centerCrop()
                .loadIntoTarget(new ImageViewTarget(holder.imageView) {
                    // Size is read from the ImageView's drawable. If that is null, loaded stays
                    // false and clicks remain ignored.
                    @Override
                    public void onResourceReady(Bitmap resource) {
                        Drawable drawable = holder.imageView.getDrawable();
                        if (drawable == null) {
                            return;
                        }
                        holder.setHeight(drawable.getIntrinsicHeight());
                        holder.setWidth(drawable.getIntrinsicWidth());
                        holder.setLoaded(true);
                    }
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {

                    }
                });
        // The listener captures the position and icon from this bind; a rebind replaces it.
        holder.imageView.setOnClickListener(v -> {
            dispatchItemClick(holder, position, stickerIcon, v);
        });
    }

    private void dispatchItemClick(StickerItemHolder itemHolder,
                                   int position,
                                   StickerIcon stickerIcon,
                                   View view) {
        // Clicks before the image loads are dropped, so the width and height passed on always come
        // from a loaded drawable.
        if (itemClickListener == null) return;
        if (!itemHolder.loaded) return;
        itemClickListener.onItemSelected(position,
                stickerIcon,
                itemHolder.getWidth(),
                itemHolder.getHeight());
    }

    @Override
    public int getItemCount() {
        return stickerIcons.size();
    }

    public void setItemClickListener(OnStickerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list are not shown. A
     * null argument throws in addAll.
     */
    public void setStickerIcons(List<StickerIcon> stickerIconList) {
        stickerIcons.clear();
        stickerIcons.addAll(stickerIconList);
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list; edits to it bypass change notification.
     */
    public List<StickerIcon> getStickerIcons() {
        return stickerIcons;
    }

    public void setStickerConfig(StickerHost stickerConfig) {
        this.stickerConfig = stickerConfig;
    }

    public interface OnStickerItemClickListener {
        void onItemSelected(int position,
                            StickerIcon stickerIcon,
                            int width,
                            int height);
    }

    public static class StickerItemHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public boolean loaded;
        public int width, height;

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public StickerItemHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(StickerViewIds.stickerImage);
        }

        public void setLoaded(boolean loaded) {
            this.loaded = loaded;
        }
    }
}
