package com.dalveren.sz.sysalia.ui.view.edit.duration;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.sz.sysalia.sticker.framwork.model.StickerRequestModel;
import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm;
import com.dalveren.sz.sysalia.sticker.framwork.stickerpicker.StickerIcon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import sticker.StickerItemCallback;

import sticker.core.StickerElement;

import app.sticker2.StickerContainer;
import app.sticker2.StickerContainerHelper;
import app.sticker2.StickerEventsKt;
import app.sticker2.StickerHost;
import app.sticker2.StickerManager;

import app.sticker.picker.StickerAdapter;

/**
 * StickerManager whose host is a StickerController. It is built with an empty HashMap.
 */
public class DurationStickerPanel extends StickerManager {

    public final StickerController controller2;

    public DurationStickerPanel(Context context, StickerController controller) {
        super(context, controller, new HashMap<>());
        // The cast holds only while getHost returns the controller given to super. Any other
        // StickerHost throws ClassCastException here.
        this.controller2 = (StickerController) getHost();
    }


    /**
     * Container that forwards sticker events to a StickerItemCallback and places sticker views in
     * that callback's item container.
     */
    public static class StickerViewHolder implements StickerContainer {

        public StickerItemCallback host;

        public StickerViewHolder(StickerItemCallback host) {
            this.host = host;
        }

        @Override
        public void onStickerSelected(StickerVm stickerVm) {
            host.onStickerSelected(stickerVm);
        }

        public StickerItemCallback getHost() {
            return host;
        }

        @Override
        public void onStickerDragged(StickerVm stickerVm, int x) {
            StickerContainerHelper.onStickerDragged(this, stickerVm, x);
        }

        @Override
        public void addStickerView(View view) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every sticker view is added at wrap-content size. Its placement is left to later
            // positioning.
            host.getItemContainer().addView(view, lp);
        }

        @Override
        public void onJalvaZo(StickerVm stickerVm) {
            host.onJalvaZo(stickerVm);
        }

        @Override
        public void onRelease() {}

        @Override
        public void setClipChildren(boolean allowChildrenOutsideBounds) {
            StickerContainerHelper.setClipChildren(this, allowChildrenOutsideBounds);
        }

        @Override
        public int[] getCenterLocation() {
            // Always reports a fixed origin, not the container's real on-screen center.
            return new int[] {0, 0};
        }

        @NonNull
        @Override
        public ViewGroup getContainer() {
            return host.getItemContainer();
        }

        @Override
        public ViewGroup getDeleteView() {
            // There is no delete target, so callers get null here.
            return null;
        }

        @Override
        public View getSourceView() {
            // The callback must also be a View, or this cast throws ClassCastException.
            return (View) this.host;
        }

        @Override
        public void setPanelOpen(boolean isOpen) {}

        @Override
        public void setDeleteVisible(boolean show) {
            StickerContainerHelper.setDeleteVisible(this, show);
        }

        @Override
        public void bindStickerView(View view, StickerVm stickerVm, boolean isFollow) {}
    }

    /**
     * Host that hands lifecycle and log events to StickerEventsKt. It routes sticker callbacks to
     * the holder's StickerItemCallback.
     */
    public static class StickerController implements StickerHost {

        public List<StickerIcon> icons = new ArrayList<>();
        public final StickerViewHolder holder;

        public StickerController(StickerViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public Executor getExecutor() {
            // Every call returns a new single-thread executor. Tasks submitted through separate
            // calls are not ordered against each other.
            return Executors.newSingleThreadExecutor();
        }

        @Override
        public int maxStickerCount() {
            return StickerEventsKt.maxStickerCount(this);
        }

        @Override
        public ViewGroup getSourceView() {
            return holder.getHost().getSourceView();
        }

        @Override
        public void onCreate() {
            StickerEventsKt.onCreate(this);
        }

        @Override
        public void onStart() {
            StickerEventsKt.onStart(this);
        }

        @Override
        public void onResume() {
            StickerEventsKt.onResume(this);
        }

        @Override
        public void onPause() {
            StickerEventsKt.onPause(this);
        }

        @Override
        public void onStop() {
            StickerEventsKt.onStop(this);
        }

        @Override
        public void onDestroy() {
            StickerEventsKt.onDestroy(this);
        }

        @Override
        public void onRefresh() {
            StickerEventsKt.onRefresh(this);
        }

        @Override
        public void onAttach(Context context) {
            StickerEventsKt.onAttach(this, context);
        }

        @Override
        public void onAttachWithCode(Context context, int requestCode) {
            StickerEventsKt.onAttachWithCode(this, context, requestCode);
        }

        @Override
        public void onPayload(Context context, int requestCode, Serializable data) {
            StickerEventsKt.onPayload(this, context, requestCode, data);
        }

        @Override
        public void onClear() {
            StickerEventsKt.onClear(this);
        }

        @Override
        public void onBind(String id) {
            StickerEventsKt.onBind(this, id);
        }

        @Override
        public void onTag(String message) {
            StickerEventsKt.onTag(this, message);
        }

        @Override
        public void onText(String message) {
            StickerEventsKt.onText(this, message);
        }

        @Override
        public void onEvent(String message, int level) {
            StickerEventsKt.onEvent(this, message, level);
        }

        @Override
        public void onLog(String message, int color) {
            StickerEventsKt.onLog(this, message, color);
        }

        @NonNull
        @Override
        public StickerContainer getStickerContainer() {
            return holder;
        }

        @Override
        public void onLayout(RecyclerView container, StickerAdapter adapter, HashSet selected) {
            StickerEventsKt.onLayout(this, container, adapter, selected);
        }

        @Override
        public void onStickerRemoved(StickerVm stickerVm) {
            // Removal is forwarded only when the sticker still has a view, because the delayed
            // callback is posted on that view.
            if (stickerVm != null && stickerVm.getStickerView() != null) {
                // Notify the host only after a short delay
                stickerVm.getStickerView().postDelayed(() -> {
                    // Runs about 300 ms later on the view's message queue. If the view is never
                    // attached, this may not run.
                    holder.getHost().onStickerRemoved(stickerVm);
                }, 300);
            }
        }

        /**
         * Element changes are not forwarded to the host.
         */
        @Override
        public void onElementChanged(StickerElement<?, ?, ?> stickerElement, StickerVm stickerVm) {}

        @Override
        public void onStickerFlipped(StickerElement<?, ?, ?> stickerElement, StickerVm stickerVm) {
            holder.getHost().onStickerFlipped(stickerVm);
        }

        @Override
        public void onStickerMoved(boolean add, StickerVm flip) {
            holder.getHost().onStickerMoved(add, flip);
        }

        @Override
        public StickerRequestModel getRequestModel() {
            // A new request model is built on every call. It is passed 0 and the icons list as it
            // is at that moment.
            return new StickerRequestModel(0, icons);
        }
    }
}
