/*
 * Shows a horizontal, over-scrolling list of voice effects and reports each effect once for
 * tracking when about half of it has been on screen. The constructor runs initViews first, which
 * creates the adapter and sizes effectItems to the adapter's effect count, then initEffectItems
 * fills that array in the adapter's order, so index i of effectItems matches adapter position i.
 * When a scroll settles, or when checkExposure is called, updateVisibleExposure marks visible
 * items as shown and reportVisibleEffects sends events for newly shown ones with the values from
 * setTrackingParams. After every item is reported, allExposed stops the scroll-driven checks until
 * resetExposure clears it.
 */
package com.dalveren.sz.sysalia.vioceeffect;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.ResourceIds;
import app.ids.StringRes2;
import app.ids.ViewIds;

import app.log3.MediaLog;

import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import utils.ResourceUtils;

import solvirio.VoiceEffectAdapter;
import solvirio.VoiceEffectSelectListener;

import java.util.List;

public class SolviRioView extends LinearLayout {

    public static final String TAG = SolviRioView.class.getSimpleName();

    /**
     * One entry per adapter effect, in adapter order, holding that effect's shown and exposed
     * state.
     */
    public EffectItem[] effectItems;

    public VoiceEffectAdapter effectAdapter;

    public RecyclerView recyclerView;

    /**
     * Set by setTrackingParams and read only when events are sent in reportVisibleEffects.
     */
    public String trackingId, sourceId, sourceType;

    /**
     * allExposed becomes true once exposedCount reaches effectItems.length; exposedCount counts
     * reports since the last reset and is passed to reportCollage before it is incremented, so the
     * first report of a cycle sends 0.
     */
    public boolean allExposed;
    public int exposedCount = 0;


    public SolviRioView(Context context) {
        this(context, null);
    }

    public SolviRioView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SolviRioView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews must run first because it creates effectAdapter and allocates effectItems,
        // both of which initEffectItems uses.
        initViews();
        initEffectItems();
    }

    /**
     * Assumes effectItems was sized from the same adapter list, so every index i below is in
     * range.
     */
    public final void initEffectItems() {
        List<SSZMediaVoiceEffectEntity> effects = effectAdapter.getEffects();
        for (int i = 0; i < effects.size(); i++) {
            EffectItem effectItem = new EffectItem(effects.get(i).getType());
            effectItems[i] = effectItem;
        }
    }


    public final void initViews() {
        effectAdapter = new VoiceEffectAdapter(getContext());
        LayoutInflater.from(getContext()).inflate(ResourceIds.voiceEffectLayout, this, true);
        recyclerView = findViewById(ViewIds.voiceEffectList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(effectAdapter);
        // Removes the default add, remove and change animations of list items.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only position 0 gets an offset: a left inset equal to its own right padding,
                // e.g. 12px of right padding gives a 12px leading gap; other items keep the zero
                // offsets set by super.
                int adapterPosition = parent.getChildAdapterPosition(view);
                if (adapterPosition == 0) {
                    outRect.set(view.getPaddingRight(), 0, 0, 0);
                }
            }
        });
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
        TextView toastTextView = findViewById(ViewIds.voiceEffectText);
        toastTextView.setText(ResourceUtils.getString(StringRes2.voiceEffectLabel));

        // Entries stay null until initEffectItems fills them in the constructor.
        effectItems = new EffectItem[effectAdapter.getEffects().size()];

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure is measured only when scrolling comes to rest, not on every scrolled
                // frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!allExposed) {
                        updateVisibleExposure(SolviRioView.this.recyclerView);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Starts a fresh exposure cycle: clearing all flags first means effects already on screen are
     * reported again.
     */
    public void checkExposure() {
        resetExposure();
        updateVisibleExposure(recyclerView);
    }


    /**
     * Does nothing, not even a report, unless the layout manager is a LinearLayoutManager; adapter
     * positions index effectItems directly.
     */
    public final void updateVisibleExposure(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();

            for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                View childView = linearLayoutManager.findViewByPosition(i);
                if (childView != null) {
                    Rect rect = new Rect();
                    // getGlobalVisibleRect returns false when the child is fully hidden and
                    // otherwise fills rect with its visible part. Example: width 200 and right
                    // padding 20 give a threshold of 100 - 10 = 90, so 95px visible counts as
                    // shown and 80px does not; shown can turn false again on a later pass, while
                    // exposed stays set.
                    boolean visible = childView.getGlobalVisibleRect(rect);
                    // an item counts as shown once about half of it is on screen
                    effectItems[i].setShown((visible && rect.right - rect.left >= childView.getWidth() / 2 - childView.getPaddingRight() / 2));
                }
            }
            // Runs after every measuring pass, even if no item changed.
            reportVisibleEffects();
        }
    }

    /**
     * Clears both the counters and every item's flags, so the next pass treats all items as never
     * reported.
     */
    public void resetExposure() {
        exposedCount = 0;
        allExposed = false;
        if (effectItems != null) {
            for (EffectItem effectItem : effectItems) {
                effectItem.setExposed(false);
                effectItem.setShown(false);
            }
        }
    }


    public void setTrackingParams(String trackingId, String sourceId, String sourceType) {
        this.trackingId = trackingId;
        this.sourceId = sourceId;
        this.sourceType = sourceType;
    }

    /**
     * Each item that is shown but not yet exposed is marked exposed before its events are sent, so
     * it is reported once per cycle: a guide event with the id as a string and a collage event
     * with the id and exposedCount.
     */
    public final void reportVisibleEffects() {
        for (EffectItem effectItem : effectItems) {
            if (effectItem.isShown() && !effectItem.isExposed()) {
                effectItem.setExposed(true);
                MediaLog.logInfo(TAG, "已曝光效果id： " + effectItem.effectId);
                EventReporter.getInstance().reportGuide(
                        MediaPageHelper.parseIntSafe(trackingId),
                        "video_edit_page",
                        MediaPageHelper.getPrePageTag(sourceId, sourceType),
                        sourceId,
                        String.valueOf(effectItem.effectId)
                );
                EventReporter.getInstance().reportCollage(
                        MediaPageHelper.parseIntSafe(trackingId),
                        "video_edit_page",
                        MediaPageHelper.getPrePageTag(sourceId, sourceType),
                        sourceId,
                        effectItem.effectId,
                        exposedCount
                );
                exposedCount++;
            }
        }
        // exposedCount rises only when an item changes to exposed, so within one cycle it cannot
        // pass the array length and equality is enough.
        if (exposedCount == effectItems.length) {
            allExposed = true;
        }
    }


    /**
     * A negative result from selectByType is treated as no match, and the list does not scroll.
     */
    public void setSelectedVoiceEffect(int selectedVoiceEffect) {
        if (effectAdapter != null) {
            int selected = effectAdapter.selectByType(selectedVoiceEffect);
            if (recyclerView != null && selected >= 0) {
                recyclerView.scrollToPosition(selected);
            }
        }
    }

    public void setVoiceEffectSelectListener(VoiceEffectSelectListener listener) {
        effectAdapter.setListener(listener);
    }

    /**
     * shown holds the latest measurement; exposed latches at the first report and is cleared only
     * by resetExposure.
     */
    public static class EffectItem {

        public EffectItem(int effectId) {
            this.effectId = effectId;
        }

        public boolean exposed;

        public int effectId;

        public boolean shown;

        public boolean isExposed() {
            return exposed;
        }

        public boolean isShown() {
            return shown;
        }

        public void setExposed(boolean exposed) {
            this.exposed = exposed;
        }

        public void setShown(boolean shown) {
            this.shown = shown;
        }
    }
}
