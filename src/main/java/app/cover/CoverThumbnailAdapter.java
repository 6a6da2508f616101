/*
 * Backs a RecyclerView strip of cover thumbnails with a list of bitmaps. setDefaultThumbnail fills
 * the list with one placeholder bitmap per slot, and setThumbnail then replaces single slots as
 * real frames arrive, refreshing only that row. Each created view holder sets its image to the
 * fixed thumbnail width.
 */
package app.cover;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.log3.MediaLog;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CoverThumbnailAdapter extends RecyclerView.Adapter<CoverThumbnailAdapter.ThumbnailViewHolder> {

    /**
     * Starts empty, so the adapter shows no rows and setThumbnail ignores every index until
     * setDefaultThumbnail has run.
     */
    public final List<Bitmap> coverThumbnails;
    public final LayoutInflater inflater;
    public final int thumbnailCount;
    public final int thumbnailWidth;

    public CoverThumbnailAdapter(Context context, int thumbnailCount, int thumbnailWidth) {
        this.thumbnailCount = thumbnailCount;
        this.coverThumbnails = new ArrayList<>(thumbnailCount);
        this.inflater = LayoutInflater.from(context);
        this.thumbnailWidth = thumbnailWidth;
    }

    public void setDefaultThumbnail(Bitmap bitmap) {
        MediaLog.logDebug("CoverThumbnailAdapter", "setDefaultThumbnail: bitmap != null? "
                + (bitmap != null) + " thumbnailCount = " + thumbnailCount);
            // Each call appends thumbnailCount entries instead of replacing the existing ones; two
            // calls with 10 slots leave 20 rows.
            for (int i = 0; i < thumbnailCount; i++) {
                coverThumbnails.add(bitmap);
            }

            notifyDataSetChanged();
    }

    public void setThumbnail(int index, Bitmap bitmap) {
        int size = coverThumbnails.size();
        MediaLog.logDebug("CoverThumbnailAdapter", "setThumbnail: position = " + index +
                " size = " + size + " bitmap != null? " + (bitmap != null) + " thumbnailCount = " + thumbnailCount);
        // Out-of-range indices are dropped without notice, and so is every index before the list
        // is filled.
        if (index < 0 || index >= size) {
            return;
        }

        // A failure while replacing is logged instead of thrown, with fallback text when the
        // exception has no message.
        try {
            coverThumbnails.set(index, bitmap);
            notifyItemChanged(index);
        } catch (Exception e) {
            MediaLog.logErrorWithThrowable("CoverThumbnailAdapter", e.getMessage() == null ? "fail to add bitmap" : e.getMessage(), e);
        }
    }

    @NonNull
    @NotNull
    @Override
    public ThumbnailViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        return new ThumbnailViewHolder(inflater.inflate(ResourceIds.itemCoverThumbnail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull ThumbnailViewHolder holder, int position) {
        holder.imageView.setImageBitmap(coverThumbnails.get(position));
    }

    @Override
    public int getItemCount() {
        // Counts the filled list, not thumbnailCount, so the row count follows
        // setDefaultThumbnail.
        return coverThumbnails.size();
    }

    public final class ThumbnailViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public ThumbnailViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(ViewIds.coverThumbnail);
            // The inflated layout width is replaced by thumbnailWidth when layout params exist,
            // giving every row the same width.
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            if (lp != null) {
                lp.width = getThumbnailWidth(CoverThumbnailAdapter.this);
            }
            imageView.setLayoutParams(lp);
        }
    }

    public static int getThumbnailWidth(CoverThumbnailAdapter adapter) {
        return adapter.thumbnailWidth;
    }
}
