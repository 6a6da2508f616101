/*
 * Shows one gallery page as a four-column RecyclerView grid with a 128dp header, fed either by a
 * cursor or by a media list through MediaGridAdapter. The view serves as the selection callback
 * and forwards preview, select and unselect events and selection queries to a
 * GalleryImageSelectedListener, falling back to false, -1 or 0 when none is set. initRecyclerView
 * runs in the constructor, so the grid adapter exists before any setter is called. Image requests
 * are paused while the grid scrolls and resumed when it stops.
 */
package com.dalveren.sz.sysalia.ui.view.gallery;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import media.picker.adapter.BaseMediaAdapter;
import media.picker.adapter.ModeMediaAdapter;
import media.picker.adapter.MultiSelectMediaAdapter;
import media.picker.adapter.MediaSelectionCallback;

import com.dalveren.sz.sysalia.config.SSZMediaGalleryType;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.sysalia.media.SSZLocalMediaFolder;
import com.dalveren.sz.sysalia.mediautils.loader.SSZMediaImageLoader;

import media.thumbnail.SSZMediaRequestManager;

import app.ids.ResourceIds;
import app.ids.ViewIds;

import java.util.ArrayList;
import java.util.List;

import app.files.DisplayUtils;

import app.gallery.ui.GridSpacingDecoration;
import app.gallery.ui.MediaGridAdapter;
import app.gallery.ui.MediaItemFrame;

public class MediaPickGalleryView extends FrameLayout implements MediaSelectionCallback {
    public MediaGridAdapter mediaAdapter;
    public SSZLocalMediaFolder selectFolder;
    /**
     * Owned list handed to the adapter; setLocalMediaList refills it in place, so the adapter and
     * getLocalMediaArrayList share this one instance.
     */
    public ArrayList<SSZLocalMedia> localMediaList = new ArrayList<>();
    public View rootView;
    public MediaPickScrollRecycleView recyclerView;
    public GalleryImageSelectedListener listener;
    public int galleryType;
    public String jobId = "";

    public MediaPickGalleryView(@NonNull Context context) {
        this(context, null);
    }

    public MediaPickGalleryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaPickGalleryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRecyclerView();
    }

    public ArrayList<SSZLocalMedia> getLocalMediaArrayList() {
        return localMediaList;
    }

    public void setCursor(Cursor cursor) {
        mediaAdapter.swapCursor(cursor);
    }

    /**
     * galleryType 1 builds a multi-select adapter and 0 a mode adapter; either reports back to
     * this view as its callback, which is how its events reach the listener.
     */
    public final BaseMediaAdapter createGalleryAdapter() {
        BaseMediaAdapter<MediaGridAdapter.MediaViewHolder, MediaGridAdapter> adapter = null;

        if (1 == galleryType) {
            adapter = new MultiSelectMediaAdapter(getContext());
        } else if (galleryType == 0) {
            adapter = new ModeMediaAdapter(getContext());
        }

        adapter.setCallback(this);
        return adapter;
    }

    @Override
    public boolean isPathSelected(String path) {
        if (listener != null) {
            return listener.isPathChecked(path);
        }
        return false;
    }

    @Override
    public int getSelectedIndex(String path) {
        if (listener != null) {
            return listener.getCheckedIndex(path);
        }
        return -1;
    }

    /**
     * Passes the folder last set through setSelectFolder, which is null if none has been set.
     */
    @Override
    public void preview(SSZLocalMedia media, int position) {
        if(listener != null)
            listener.onMediaPreview(position, media, selectFolder);
    }

    @Override
    public void unselect(SSZLocalMedia media, int position) {
        if(listener != null)
            listener.onMediaUnchecked(position, media);
    }

    @Override
    public boolean canSelect(SSZLocalMedia media) {
        if(listener != null)
            return listener.isMediaCheckable(media);
        return false;
    }

    @Override
    public void select(SSZLocalMedia media, int position) {
        if(listener != null)
            listener.onMediaChecked(position, media);
    }

    @Override
    public int getMaxSelectNum() {
        if(listener != null)
            return listener.getMaxSelectNum();
        return 0;
    }

    @Override
    public int getTotalSelectCount() {
        if(listener != null)
            return listener.getTotalSelectCount();
        return 0;
    }

    /**
     * Contract implemented by the host screen; this view and MediaPickGalleryGroupView both
     * forward their selection events and queries to it.
     */
    public interface GalleryImageSelectedListener {
        void onMediaPreview(int position, SSZLocalMedia media, SSZLocalMediaFolder currentFolder);

        void onMediaChecked(int position, SSZLocalMedia media);

        void onMediaUnchecked(int position, SSZLocalMedia media);

        boolean isPathChecked(String path);

        boolean isMediaCheckable(SSZLocalMedia media);

        int getCheckedIndex(String path);

        int getMaxSelectNum();

        String getTemplateId();

        long getGalleryViewMinDuration();

        long getGalleryViewMaxDuration();

        int getTotalSelectCount();
    }

    public void setGalleryImageSelectedListener(GalleryImageSelectedListener listener) {
        this.listener = listener;
    }

    public final void initRecyclerView() {
        rootView = LayoutInflater.from(getContext()).inflate(ResourceIds.android_media_gallery_sub_view_layout, this, true);

        recyclerView = rootView.findViewById(ViewIds.list_essistats);
        recyclerView.addItemDecoration(new GridSpacingDecoration(4, DisplayUtils.dpToPx(getContext(), 1.2F), false));
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Thumbnail loads are paused during any drag or fling and resume only once the list is
        // idle, so images that merely scroll past are not fetched.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                SSZMediaRequestManager manager = SSZMediaImageLoader.getLoader(getContext());
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    manager.resumeRequests();
                } else {
                    manager.pauseRequests();
                }
            }
        });
        // add header
        MediaItemFrame header = new MediaItemFrame(getContext());
        // Full width and 128dp tall, converted to pixels for the current display.
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPxInt(getContext(), 128)));
        recyclerView.addHeader(header);
        // Created without a cursor; data arrives later through setCursor or setLocalMediaList.
        mediaAdapter = new MediaGridAdapter(getContext(), null);
        recyclerView.setAdapter(mediaAdapter);
    }

    /**
     * Null is ignored, keeping the previously selected folder.
     */
    public void setSelectFolder(SSZLocalMediaFolder folder) {
        if (folder != null) {
            selectFolder = folder;
        }
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Stores the type and installs a freshly built selection adapter for it on the grid adapter.
     */
    public void setGalleryType(@SSZMediaGalleryType int gridType) {
        galleryType = gridType;
        if (mediaAdapter != null) {
            mediaAdapter.setClickListener(createGalleryAdapter());
        }
    }

    /**
     * Stored and forwarded to the grid adapter as its keyword.
     */
    public void setJobId(String jobId) {
        this.jobId = jobId;
        if (mediaAdapter != null) {
            mediaAdapter.setKeyword(jobId);
        }
    }

    public void setMaxSelectNum(int selectNumLimit) {
        mediaAdapter.setMaxSelect(selectNumLimit);
    }

    /**
     * Copies the elements into the owned list, so later changes to the caller's list do not reach
     * the grid; null leaves the current contents.
     */
    public void setLocalMediaList(ArrayList<SSZLocalMedia> localMediaList) {
        if (localMediaList != null) {
            this.localMediaList.clear();
            this.localMediaList.addAll(localMediaList);
            mediaAdapter.setDataList(this.localMediaList);
        }
    }

    public void setSelectedMedia(List<SSZLocalMedia> list) {
        mediaAdapter.replaceMedia(list);
    }

    public void setVideoMaxSize(int maxSize) {
        mediaAdapter.setSelectedPosition(maxSize);
    }

    public void setVideoMinDuration(long minDuration) {
        mediaAdapter.setMinDuration(minDuration);
    }

    public void setVideoMaxDuration(long maxDuration) {
        mediaAdapter.setDurationLimit(maxDuration);
    }

    public void setMode(int mode) {
        if (mode == 3) {
            recyclerView.containsHeader(null);
        }
        mediaAdapter.setColumnCount(mode);
    }
}
