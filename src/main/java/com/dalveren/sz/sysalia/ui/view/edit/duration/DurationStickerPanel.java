/*
 * Adapts the app.sticker2 sticker framework to a single StickerItemCallback. DurationStickerPanel
 * is a StickerManager whose host is a StickerController and whose map argument is empty.
 * StickerController implements StickerHost by forwarding lifecycle, report and layout calls to
 * StickerEventsKt functions, passing itself as the first argument. It sends selection, add and
 * selection-state events to the callback held by its StickerViewHolder. StickerViewHolder
 * implements StickerContainer on that same callback, supplying its item container and source view,
 * and leaves several operations as no-ops; objects are built in the order holder, controller,
 * panel.
 */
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

public class DurationStickerPanel extends StickerManager {

    public final StickerController controller2;

    public DurationStickerPanel(Context context, StickerController controller) {
        super(context, controller, new HashMap<>());
        // Casts the manager's host back to StickerController, relying on getHost() returning the
        // controller passed to super; any other host type makes this cast throw
        // ClassCastException.
        this.controller2 = (StickerController) getHost();
    }


    public static class StickerViewHolder implements StickerContainer {

        public StickerItemCallback host;

        public StickerViewHolder(StickerItemCallback host) {
            this.host = host;
        }

        @Override
        public void bindSticker(StickerVm stickerVm) {
            // A bound sticker reaches the callback as onStickerSelected; the holder itself stores
            // nothing.
            host.onStickerSelected(stickerVm);
        }

        public StickerItemCallback getHost() {
            return host;
        }

        @Override
        public void moveSticker(StickerVm stickerVm, int x) {
            // Drag handling is delegated to StickerContainerHelper, which receives this holder
            // together with the sticker and x.
            StickerContainerHelper.onStickerDragged(this, stickerVm, x);
        }

        @Override
        public void setDeleteView(View view) {
            // Wrap-content RelativeLayout params are attached, and addView appends the view as the
            // item container's last child.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            host.getItemContainer().addView(view, lp);
        }

        @Override
        public void removeSticker(StickerVm stickerVm) {
            host.onStickerEdit(stickerVm);
        }

        @Override
        public void clearSelection() {}

        @Override
        public void setClipChildrenFlag(boolean allowChildrenOutsideBounds) {
            StickerContainerHelper.setClipChildren(this, allowChildrenOutsideBounds);
        }

        @Override
        public int[] getCenterLocation() {
            // Reports the origin {0, 0} as the center, whatever the view's size.
            return new int[] {0, 0};
        }

        @NonNull
        @Override
        public ViewGroup getContainer() {
            return host.getItemContainer();
        }

        @Override
        public ViewGroup getDeleteView() {
            // Returns null even after setDeleteView has added a view, because that view goes into
            // the item container and is not kept here; callers must handle null.
            return null;
        }

        @Override
        public View getSourceView() {
            // Requires the callback to be a View; any other implementation makes this cast throw
            // ClassCastException.
            return (View) this.host;
        }

        @Override
        public void setEditable(boolean isOpen) {}

        @Override
        public void setDeleteVisibleFlag(boolean show) {
            StickerContainerHelper.setDeleteVisible(this, show);
        }

        @Override
        public void updateSticker(View view, StickerVm stickerVm, boolean isFollow) {}
    }

    /**
     * Holds the icon list used for request models and the holder whose callback receives sticker
     * events.
     */
    public static class StickerController implements StickerHost {

        /**
         * getStickerRequestModel passes this list to every new model it builds.
         */
        public List<StickerIcon> icons = new ArrayList<>();
        public final StickerViewHolder holder;

        public StickerController(StickerViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public Executor getExecutor() {
            // Each call creates a new single-thread executor, so tasks from separate calls do not
            // share a thread or a queue.
            return Executors.newSingleThreadExecutor();
        }

        @Override
        public int getStickerCount() {
            // The count comes from StickerEventsKt.maxStickerCount, not from a list held here.
            return StickerEventsKt.maxStickerCount(this);
        }

        @Override
        public ViewGroup getRootView() {
            // The root view is whatever the holder's callback returns as its source view.
            return holder.getHost().getSourceView();
        }

        @Override
        public void clearStickers() {
            // Each lifecycle method below forwards to the StickerEventsKt function it calls, whose
            // name need not match; for example, clearStickers goes to onCreate and onStartSticker
            // goes to onDestroy.
            StickerEventsKt.onCreate(this);
        }

        @Override
        public void showEditor() {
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
        public void hideEditor() {
            StickerEventsKt.onStop(this);
        }

        @Override
        public void onStartSticker() {
            StickerEventsKt.onDestroy(this);
        }

        @Override
        public void refresh() {
            StickerEventsKt.onRefresh(this);
        }

        @Override
        public void attach(Context context) {
            StickerEventsKt.onAttach(this, context);
        }

        @Override
        public void attachWithId(Context context, int requestCode) {
            StickerEventsKt.onAttachWithCode(this, context, requestCode);
        }

        @Override
        public void attachWithExtra(Context context, int requestCode, Serializable data) {
            StickerEventsKt.onPayload(this, context, requestCode, data);
        }

        @Override
        public void onDetach() {
            StickerEventsKt.onClear(this);
        }

        @Override
        public void reportEvent(String id) {
            // Reporting methods also forward under other names: reportEvent to onBind, reportError
            // to onTag, reportLog to onText, reportText to onEvent and updateText to onLog.
            StickerEventsKt.onBind(this, id);
        }

        @Override
        public void reportError(String message) {
            StickerEventsKt.onTag(this, message);
        }

        @Override
        public void reportLog(String message) {
            StickerEventsKt.onText(this, message);
        }

        @Override
        public void reportText(String message, int level) {
            StickerEventsKt.onEvent(this, message, level);
        }

        @Override
        public void updateText(String message, int color) {
            StickerEventsKt.onLog(this, message, color);
        }

        @NonNull
        @Override
        public StickerContainer getOperator() {
            return holder;
        }

        @Override
        public void bindPanel(RecyclerView container, StickerAdapter adapter, HashSet<String> selected) {
            // The RecyclerView, adapter and set of selected ids pass through unchanged.
            StickerEventsKt.onLayout(this, container, adapter, selected);
        }

        @Override
        public void onStickerSelected(StickerVm stickerVm) {
            // Both checks are needed because the delayed task is posted on the sticker's own view,
            // and a null sticker or view makes the call a no-op; the callback then receives
            // onStickerRemoved, not a selection call.
            if (stickerVm != null && stickerVm.getStickerView() != null) {
                // Notify the host only after a short delay
                stickerVm.getStickerView().postDelayed(() -> {
                    holder.getHost().onStickerRemoved(stickerVm);
                }, 300);
            }
        }

        /**
         * Removal events are ignored here.
         */
        @Override
        public void onStickerRemoved(StickerElement<?, ?, ?> stickerElement, StickerVm stickerVm) {}

        @Override
        public void onStickerAdded(StickerElement<?, ?, ?> stickerElement, StickerVm stickerVm) {
            // Added stickers reach the callback as onStickerFlipped.
            holder.getHost().onStickerFlipped(stickerVm);
        }

        @Override
        public void setSelected(boolean add, StickerVm flip) {
            // Both arguments pass unchanged to the callback's onStickerMoved.
            holder.getHost().onStickerMoved(add, flip);
        }

        @Override
        public StickerRequestModel getStickerRequestModel() {
            // Each call builds a new request model from 0 and the current icons list.
            return new StickerRequestModel(0, icons);
        }
    }
}
