/*
 * Binds a list of music categories into RecyclerView rows that each show the category name and a
 * cover image, and reports row taps through an optional listener. Rows are inflated in
 * onCreateViewHolder and wrapped in CategoryViewHolder. onBindViewHolder takes the category from
 * the inherited data list and calls loadCover. loadCover either sets a fixed drawable when there
 * is no cover path, or starts an image request for the path and fades the image in once the bitmap
 * arrives.
 */
package com.dalveren.sz.sysalia.music.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.sz.sysalia.data.SSZMediaMusicCategory;
import com.dalveren.sz.sysalia.mediautils.loader.SSZMediaImageLoader;
import com.dalveren.sz.sysalia.mediautils.loader.MediaImageRequest;

import media.thumbnail.ImageViewTarget;
import media.thumbnail.SSZMediaRequestManager;

import app.ids.DrawableRes2;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import app.files.DisplayUtils;

import recycler.BaseListAdapter;

public class MusicCategoryAdapter extends BaseListAdapter<SSZMediaMusicCategory> {

    public interface OnCategoryClickListener {

        void onCategoryClick(int position, SSZMediaMusicCategory category);
    }


    /**
     * Finds the row's root, title and cover views once, when the row is created, so binding
     * doesn't search the view tree again.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public TextView titleTv;
        public ImageView coverIv;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView;
            titleTv = itemView.findViewById(ViewIds.L4);
            coverIv = itemView.findViewById(ViewIds.u0);
        }
    }

    /**
     * May stay null, in which case row clicks are ignored; each click reads this field when it
     * fires, so the listener can be replaced at any time.
     */
    public OnCategoryClickListener listener;

    public void setListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    public MusicCategoryAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The position indexes straight into the inherited data list, so it must be within that
        // list's range.
        final SSZMediaMusicCategory category = getDataList().get(position);
        CategoryViewHolder holder1 = (CategoryViewHolder) holder;
        holder1.titleTv.setText(category.getName());
        loadCover(holder1.coverIv, category);
        // Every bind installs a new click listener, which replaces the one left from the row's
        // previous category and captures the position and category of this bind.
        holder1.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCategoryClick(position, category);
                }
            }
        });
    }

    /**
     * Returns before the image arrives; the bitmap is delivered later to the ImageViewTarget
     * callback.
     */
    public final void loadCover(final ImageView imageView, SSZMediaMusicCategory category) {
        SSZMediaRequestManager loader = SSZMediaImageLoader.getLoader(imageView.getContext());

        MediaImageRequest request = null;

        // An empty or null cover path means no request is made and the drawable is set at once.
        if (TextUtils.isEmpty(category.getCover())) {
            imageView.setImageResource(DrawableRes2.S);
        } else {
            request = loader.loadPath(category.getCover());
        }
        if (request != null) {
            // The request is fixed at 48 dp square converted to pixels and uses the same drawable
            // for placeholder and error. It decodes as RGB_565, which stores no alpha channel and
            // uses two bytes per pixel.
            request.setOverrideSize(DisplayUtils.dpToPx(imageView.getContext(), 48),
                 DisplayUtils.dpToPx(imageView.getContext(), 48)).applyDefaults()
                    .setPlaceholder(DrawableRes2.S)
                    .setErrorResource(DrawableRes2.S)
                    .withTag("media_sdk_photo_tag")
                    .setBitmapConfig(Bitmap.Config.RGB_565)
                    .asBuilder()
                    .loadIntoTarget(new ImageViewTarget(imageView) {
                        @Override
                        public void onResourceReady(Bitmap bitmap) {
                            // Animates the view's image alpha up to 255 over 500 ms, updating on
                            // each frame, so the loaded cover fades in.
                            ValueAnimator va = ValueAnimator.ofInt(255);
                            va.setDuration(500);
                            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    int currentValue = (int) animation.getAnimatedValue();
                                    imageView.setImageAlpha(currentValue);
                                }
                            });
                            va.start();
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                        }
                    });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // With the RecyclerView as parent (not attached), the item root's layout_ attributes are
        // resolved against the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(ResourceIds.Y, viewGroup, false);
        return new CategoryViewHolder(view);
    }
}
