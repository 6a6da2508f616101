/*
 * Shows transition effects as list rows, each with a name, a cover or loading indicator chosen by
 * the entity's state, and an animated GIF preview. The GIF comes from a local cache file when one
 * exists; otherwise it is downloaded, and a GifDownloadCallback shows it only if the row still
 * displays the same image URL. Row clicks go to the OnEffectClickListener set through
 * setClickListener and cleared by release.
 */
package com.dalveren.sz.sysalia.effects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.manager.CacheManager2;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.log3.MediaLog;
import app.sticker.gif.GifDownloader;
import app.sticker.gif.ResultCallback;
import adapter.BaseListAdapter;

import com.dalveren.sz.sysalia.SysaLiaSupportLibrary;
import com.dalveren.sz.sysalia.medianative.sdk.gif.SSZGifImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Objects;

public class TransitionEffectsAdapter extends BaseListAdapter<SSZTransitionEffectEntity> {

    public interface OnEffectClickListener {
        void onEffectClick(SSZTransitionEffectEntity entity, int position);
    }

    public TransitionEffectsAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(ResourceIds.itemTransitionEffect, null, false);
        return new EffectViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        EffectViewHolder viewHolder = (EffectViewHolder) holder;
        SSZTransitionEffectEntity entity = dataList.get(position);
        updateStatus(viewHolder.coverImage, viewHolder.loadingBar, entity);
        loadGif(viewHolder.gifView, entity, position);
        viewHolder.nameView.setText(entity.getName());
        // The listener field is read at click time, so a later setClickListener or release takes
        // effect; entity and position are those of this bind.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    MediaLog.logDebug("SSZTransitionEffectsAdapter", " click effect ");
                    clickListener.onEffectClick(entity, position);
                }
            }
        });
    }

    /**
     * Looks up the cache file for the entity's image URL and shows it at once if present,
     * otherwise starts a download. Any exception, such as one from the cache lookup, is logged and
     * swallowed, and the view is left as it was.
     */
    public final void loadGif(SSZGifImageView view, SSZTransitionEffectEntity entity, int position) {
        try {
            String localPath = CacheManager2.getInstance().getCacheCore()
                    .resourcePath(103, entity.getImageUrl());
            File file = new File(localPath);
            // The URL goes into the view's tag before the download starts, because the callback
            // snapshots the tag and later compares it to detect a recycled view.
            view.setTag(entity.getImageUrl());
            if (!file.exists()) {
                GifDownloadCallback callback = new GifDownloadCallback(view, this);
                GifDownloader.downloadGif(SysaLiaSupportLibrary.get()
                        .getApplicationContext(), entity.getImageUrl(), callback);
            } else {
                MediaLog.logDebug("SSZTransitionEffectsAdapter", "file exists, localPath = " + localPath);
                showGif(view, file);
            }
        } catch (Exception e) {
            MediaLog.logDebug("SSZTransitionEffectsAdapter", "setGifSource get Source fail " + e.getMessage());
            e.printStackTrace();
        }
    }

    public final void showGif(SSZGifImageView view, File file) {
        view.setGifPath(file.getPath());
    }

    /**
     * Receives the download result. Weak references keep a pending download from holding the view
     * or adapter in memory.
     */
    public static class GifDownloadCallback implements ResultCallback {
        public WeakReference<SSZGifImageView> viewRef;
        public WeakReference<TransitionEffectsAdapter> adapterRef;
        private final Object expectedTag;

        public GifDownloadCallback(SSZGifImageView view, TransitionEffectsAdapter adapter) {
            expectedTag = view.getTag();
            viewRef = new WeakReference<>(view);
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void onResult(boolean isSuccess, Object obj) {
            MediaLog.logDebug("SSZTransitionEffectsAdapter", " Gif Download success = " + isSuccess);
            MediaLog.logDebug("SSZTransitionEffectsAdapter", " obj instanceof File = " + (obj instanceof File));
            if (isSuccess && obj instanceof File) {
                SSZGifImageView view = viewRef.get();
                TransitionEffectsAdapter adapter = adapterRef.get();
                // The tag check drops stale results: if a row bound to URL A is rebound to URL B
                // before A finishes, the tag is B and nothing is shown. Failed or non-File results
                // are ignored.
                if (view != null && adapter != null && Objects.equals(expectedTag, view.getTag())) {
                    adapter.showGif(view, (File) obj);
                }
            }
        }
    }

    /**
     * Both views are hidden first; then states -2, -1 and 0 show the cover and state 2 shows the
     * loading bar, while any other state leaves both hidden. INVISIBLE keeps their layout space,
     * so the row keeps its size.
     */
    public void updateStatus(ImageView coverImage, ProgressBar loadingBar,
            SSZTransitionEffectEntity entity) {
        hideViews(coverImage, loadingBar);
        int status = entity.getState();
        MediaLog.logDebug("SSZTransitionEffectsAdapter", "effect status = " + status);
        switch (status) {
            case -2:
            case -1:
            case 0:
                coverImage.setVisibility(View.VISIBLE);
                break;
            case 2:
                loadingBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    public final void hideViews(ImageView coverImg, ProgressBar loadingBar) {
        coverImg.setVisibility(View.INVISIBLE);
        loadingBar.setVisibility(View.INVISIBLE);
    }

    public void setClickListener(OnEffectClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Public and may be null; the click handler checks it before use.
     */
    public OnEffectClickListener clickListener;

    /** The page is destroyed: its click listener is dropped. */
    public void release() {
        clickListener = null;
    }

    /**
     * Finds the row's views once per holder, so binding does not search the hierarchy again.
     */
    public class EffectViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout container;
        public ImageView coverImage;
        public ProgressBar loadingBar;
        public TextView nameView;
        public SSZGifImageView gifView;

        public EffectViewHolder(@NonNull View itemView) {
            super(itemView);
            this.container = itemView.findViewById(ViewIds.effectContainer);
            this.coverImage = itemView.findViewById(ViewIds.effectCover);
            this.loadingBar = itemView.findViewById(ViewIds.effectLoading);
            this.nameView = itemView.findViewById(ViewIds.effectName);
            this.gifView = itemView.findViewById(ViewIds.effectGif);
        }
    }
}
