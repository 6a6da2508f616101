/*
 * Shows a horizontal strip of media thumbnails for a template preview and reports taps through
 * BottomEventListener. initViews, run from the constructor, connects a RecyclerView to a
 * PreviewAdapter and a PreviewLayoutManager. This view and the adapter share the same entities
 * list, so after a notify the adapter draws the changes made here. Image loading pauses while the
 * strip scrolls and resumes when it stops, and selectPosition moves the highlight, scrolling to
 * the item when the RecyclerView allows it.
 */
package com.dalveren.sz.sysalia.ui.view.bottombar;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.sz.sysalia.data.SSZTrimmerEntity;
import com.dalveren.sz.sysalia.mediautils.loader.SSZMediaImageLoader;
import com.dalveren.sz.sysalia.ui.view.scroll.UserInterferingAutoScrollRecyclerView;

import media.thumbnail.SSZMediaRequestManager;

import app.ids.ResourceIds;
import app.ids.ViewIds;

import java.util.ArrayList;

public class MediaTemplatePreviewBottomBarView extends RelativeLayout {

    /**
     * The same list object is handed to the adapter, so edits here reach it once it is notified.
     */
    public ArrayList<MediaEditBottomBarEntity> entities = new ArrayList<>();
    public PreviewAdapter adapter;
    public UserInterferingAutoScrollRecyclerView recyclerView;

    public static interface BottomEventListener {
        void onItemSelected(MediaEditBottomBarEntity bottomBarEntity, int position);
    }


    public MediaTemplatePreviewBottomBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaTemplatePreviewBottomBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    public final void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(ResourceIds.k_layout_media_template_preview_bottom_bar_view, this, true);
        recyclerView = view.findViewById(ViewIds.recycler_view);
        // Pauses thumbnail requests during drag or fling and resumes them when scrolling goes
        // idle.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                SSZMediaRequestManager ssZMediaRequestManager = SSZMediaImageLoader.getLoader(getContext());
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ssZMediaRequestManager.resumeRequests();
                } else {
                    ssZMediaRequestManager.pauseRequests();
                }
            }
        });

        adapter = new PreviewAdapter(getContext());
        adapter.setEntities(entities);
        PreviewLayoutManager layoutManager = new PreviewLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        // Requests that the first layout with items start at position 0, offset by 10 px.
        layoutManager.setPendingScroll(0, 10);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Must be set before the user can tap, because the adapter's click handler calls this callback
     * without a null check.
     */
    public void setOnBottomEventCallBack(BottomEventListener bottomEventCallBack) {
        adapter.bottomEventCallBack = bottomEventCallBack;
    }

    public void selectPosition(int position) {
        if (adapter != null) {
            // Scrolls only when canAutoScroll() returns true, but the highlight is updated in
            // either case.
            if (recyclerView.canAutoScroll()) {
                recyclerView.smoothScrollToPosition(position);
            }
            adapter.setSelectedPosition(position);
        }
    }

    /**
     * position must lie within entities, or get() throws. The entity is changed in place and every
     * cell is rebound.
     */
    public void updateTrimmerEntity(int position, SSZTrimmerEntity trimmerEntity) {
        entities.get(position).setTrimmerEntity(trimmerEntity);
        adapter.setEntities(entities);
        adapter.notifyDataSetChanged();
    }

    public ArrayList<MediaEditBottomBarEntity> getMediaEditBottomBarEntities() {
        if (entities == null) {
            return new ArrayList<>();
        }
        return entities;
    }

    /**
     * A null or empty list is ignored and the previous data stays. Otherwise the passed list
     * itself, not a copy, becomes the shared list.
     */
    public void setPreviewData(ArrayList<MediaEditBottomBarEntity> entities) {
        if (entities != null && entities.size() > 0) {
            this.entities = entities;
            adapter.setEntities(entities);
        adapter.notifyDataSetChanged();
        }
    }


    /**
     * A LinearLayoutManager that applies a pending scroll once, on the first layout pass that has
     * items.
     */
    public class PreviewLayoutManager extends LinearLayoutManager {
        public int pendingPosition = -1;
        public int pendingOffset = -1;

        public PreviewLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public void setPendingScroll(int position, int offset) {
            pendingPosition = position;
            pendingOffset = offset;
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Waiting for a non-zero item count keeps the pending scroll through layout passes
            // that run before setPreviewData supplies data.
            if (pendingPosition != -1 && state.getItemCount() > 0) {
                scrollToPositionWithOffset(pendingPosition, pendingOffset);
                pendingPosition = -1;
                pendingOffset = -1;
            }
            super.onLayoutChildren(recycler, state);
        }

        @Override
        public void onRestoreInstanceState(Parcelable state) {
            // Clearing the pending scroll lets a restored scroll position win over the initial
            // offset.
            pendingPosition = -1;
            pendingOffset = -1;
            super.onRestoreInstanceState(state);
        }
    }

}
