/*
 * Hosts the horizontal list of beauty effects and relays what the effects report to a Callback2
 * listener. initViews builds the list and passes a weakly held Listener to
 * BeautyFactory.createEffects; its PlaybackControl calls reach the dispatch methods, which forward
 * them to callback when one is set. show records a signature of all item values and reports newly
 * visible items, and hide rebuilds the signature on a background thread and calls onChanged if any
 * value differs. Other methods restore enabled state from a Bundle and copy levels between items
 * and BeautyLevels.
 */
package beauty.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tasks.TaskExecutor2;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import app.files.DisplayUtils;

import app.playback.ui.MmcViewCallback;
import app.playback.ui.MmcViewHost;
import app.playback.ui.PlaybackControl;

import app.log3.MediaLog;
import app.beauty.BeautyLevels;
import app.image3.SafeRunnable2;
import app.media.widget.SpacingDecoration;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.ids.StringRes2;
import app.beauty2.BeautyFactory;
import app.ui2.ToastUtils;
import resutil.ResourceUtils;
import app.beauty.item.BeautyItem;

public class BeautyPanel extends FrameLayout implements MmcViewHost {

    public static final String TAG = BeautyPanel.class.getSimpleName();

    public interface Callback2 extends MmcViewCallback {
        void onChanged();
        void onReset();
        void onValueChanged(int key, int value);
        void onRangeChanged(int last, int current, int curVal, int position);
        void onItemVisible(BeautyItem item, int position);
    }


    public RecyclerView recyclerView;
    public BeautyItemAdapter adapter;

    /**
     * True between show and hide; the scroll listener reports visible items only while it is set.
     */
    public boolean shown;
    /**
     * Holds list positions, not effect keys, that were already passed to onItemVisible, so each
     * position is reported at most once; nothing in this class clears it.
     */
    public HashSet<Integer> selectedKeys;
    /**
     * Comma-joined item values captured by show; while it is null, checkChanged never reports a
     * change.
     */
    public StringBuilder lastSignature;

    public Callback2 callback;

    public BeautyPanel(@NonNull Context context) {
        this(context, null);
    }

    public BeautyPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews has to run before attachScrollListener, because the listener is added to the
     * recyclerView that initViews looks up.
     */
    public BeautyPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        attachScrollListener();
    }

    public final void initViews() {
        selectedKeys = new HashSet<>();
        inflate(getContext(), ResourceIds.beauty_panel, this);
        recyclerView = (RecyclerView) findViewById(ViewIds.beauty_recycler_view);
        SpacingDecoration decoration = new SpacingDecoration(getContext(), 0);
        decoration.setEdgeSpacing(DisplayUtils.dpToPx(getContext(), 14));
        decoration.setSpacing(DisplayUtils.dpToPx(getContext(), 8));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new BeautyItemAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // The Listener passed here refers to the panel only through a WeakReference.
        adapter.setItems(BeautyFactory.createEffects(new Listener(this)));
    }

    public void resetAdapter() {
        if (adapter != null) {
            adapter.resetAll();
        }
    }

    @Override
    public void show() {
        shown = true;
        updateSignature();
        reportVisibleItems();
    }

    @Override
    public void hide() {
       shown = false;
       checkChanged();
    }

    public BeautyItem getCurrentSelectBeautyItem() {
        if (null == adapter) {
            return null;
        }
        return adapter.getSelectedItem();
    }

    /**
     * The work is posted so positions are read on a later turn of the main thread, after the list
     * has had a chance to lay out. findFirstVisibleItemPosition returns -1 when nothing is laid
     * out, and the i >= 0 check then skips the loop. Example: first 2 and last 6 on the first show
     * reports positions 2 to 6; a later scroll to 4..8 reports only 7 and 8.
     */
    public void reportVisibleItems() {
        if (adapter == null || recyclerView == null) {
            return;
        }
        if (selectedKeys == null) {
            selectedKeys = new HashSet<>();
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int firstPos = linearLayoutManager.findFirstVisibleItemPosition();
                    int lastPos = linearLayoutManager.findLastVisibleItemPosition();
                    List<BeautyItem> items = adapter.getItems();

                    for (int i = firstPos; i >= 0 && i <= lastPos && i < items.size();  i ++) {
                        if (!selectedKeys.contains(i)) {
                            if (callback != null) {
                                callback.onItemVisible(items.get(i), i);
                            }
                        }
                        selectedKeys.add(i);
                    }
                }
            }
        });
    }

    /**
     * Enables every item first, so a null bundle or one lacking either key leaves all items
     * enabled; otherwise a positive stored count and the array go to updateEnabledItems.
     */
    public void restoreState(Bundle bundle) {
        adapter.resetAll();

        if (bundle != null) {
            int count = 0;
            if (bundle.containsKey("key_beauty_abilitys_count")) {
                count = bundle.getInt("key_beauty_abilitys_count");
            }
            int[] values = null;
            if (bundle.containsKey("key_beauty_abilitys")) {
                values = bundle.getIntArray("key_beauty_abilitys");
            }
            if (values != null && count > 0) {
                adapter.updateEnabledItems(count, values);
            }
        }
    }

    /**
     * For each item, resetItem writes a level to BeautyLevels and the item's resulting value is
     * sent to onValueChanged; with persist, the value sent is read after resetValue.
     */
    public void applyAllItems(boolean persist) {
        if (adapter != null) {
            for (BeautyItem item: adapter.getItems()) {
                resetItem(item, persist);
                if (callback != null) {
                    MediaLog.logDebug(TAG, " exeAllBeautyItem command key = " + item.getKey() + " curVal = " + item.getValue());
                    callback.onValueChanged(item.getKey(), item.getValue());
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies each item's stored level from BeautyLevels back into the item, then rebinds the list.
     */
    public void restoreDefaults(int defaultValue, boolean persist) {
        if (adapter != null) {
            for (int index = 0; index < adapter.getItems().size(); index++) {
                BeautyItem item = adapter.getItems().get(index);
                item.setValue(BeautyLevels.getMmcLevel(item.getKey()));
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing when no item is selected, so the value is dropped.
     */
    public void executeCurrent(int value) {
        if (adapter != null && adapter.getSelectedItem() != null) {
            BeautyItem item = adapter.getSelectedItem();

            MediaLog.logDebug(TAG, " executeBeauty key = " + item.getKey() + " execute val = " + value);
            item.setValue(value);
        }
    }

    /**
     * With persist, the default value is stored and the item is reset; without it, the item's
     * current value is stored and the item keeps it.
     */
    public final void resetItem(BeautyItem item, boolean persist) {
        MediaLog.logDebug(TAG, " reset" + " command key = " + item.getKey() + " default val = " + item.getDefaultValue());
        BeautyLevels.setMmcLevel(item.getKey(), persist ? item.getDefaultValue() : item.getValue());
        if (persist)
            item.resetValue();

    }

    public final void dispatchValue(int key, int value) {
        if (callback != null) {
            callback.onValueChanged(key, value);
        }
    }
    public final void dispatchRange(int last, int current, int curVal, int position) {
        if (callback != null) {
            callback.onRangeChanged(last, current, curVal, position);
        }
    }

    public final void dispatchReset() {
        if (callback != null) {
            callback.onReset();
        }
    }

    public final void showHint() {
        ToastUtils.showShortToast(getContext(), ResourceUtils.getString(StringRes2.beauty_hint));
    }

    /**
     * Runs task inside SafeRunnable2 on TaskExecutor2's background thread; the Callable returns
     * null because its result is not used.
     */
    public final void runInBackground(@NonNull final Runnable task) {
        TaskExecutor2.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                new SafeRunnable2(task).run();
                return null;
            }
        });
    }

    /**
     * Reports visible items both while scrolling and when the list comes to rest, but only while
     * shown; selectedKeys stops repeated calls from reporting a position twice.
     */
    public final void attachScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (shown) {
                        reportVisibleItems();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (shown) {
                    reportVisibleItems();
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void refresh() {

    }

    /**
     * Leaves lastSignature as it was when the list is missing or empty. Example: values 30, 0 and
     * 50 give "30,0,50,".
     */
    public final void updateSignature() {
        if (adapter != null && adapter.getItems() != null && adapter.getItems().size() > 0) {
            lastSignature = new StringBuilder();
            for (BeautyItem item: adapter.getItems()) {
                // Values are joined with a separator, so values 1 and 23 and values 12 and 3
                // give different signatures.
                lastSignature.append(item.getValue()).append(',');
            }
        }
    }

    /**
     * Builds the signature the same way on a background thread, so onChanged is called from that
     * thread. An empty or missing list gives an empty string, which differs from any signature
     * recorded by updateSignature.
     */
    public final void checkChanged() {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                StringBuilder currentSignature = new StringBuilder();
                if (adapter != null && adapter.getItems() != null && adapter.getItems().size() > 0) {
                    for (BeautyItem item: adapter.getItems()) {
                        currentSignature.append(item.getValue()).append(',');
                    }
                }
                if (lastSignature != null && !currentSignature.toString().equals(lastSignature.toString())) {
                    if (callback != null) {
                        callback.onChanged();
                    }
                }
            }
        });
    }

    @Override
    public void setMmcViewCallback(MmcViewCallback callback) {
        // The cast requires a Callback2, and any other MmcViewCallback type throws
        // ClassCastException; null is stored and turns every dispatch into a no-op.
        this.callback = (Callback2) callback;
    }

    /**
     * Maps PlaybackControl calls from the effects onto the panel: updateLayout to dispatchRange,
     * start to showHint, seekTo to dispatchValue with last as the key, and release to
     * dispatchReset. Each call is dropped once the panel has been garbage collected.
     */
    public static class Listener implements PlaybackControl {
        public final WeakReference<BeautyPanel> ref;

        public Listener(BeautyPanel panel) {
            this.ref = new WeakReference<>(panel);
        }

        @Override
        public void updateLayout(int last, int current, int curVal, int position) {
            if (ref.get() != null) {
                ref.get().dispatchRange(last, current, curVal, position);
            }
        }

        @Override
        public void start() {
            if (ref.get() != null) {
                ref.get().showHint();
            }
        }

        @Override
        public void seekTo(int last, int current) {
            if (ref.get() != null) {
                ref.get().dispatchValue(last, current);
            }
        }

        @Override
        public void release() {
            if (ref.get() != null) {
                ref.get().dispatchReset();
            }
        }
    }
}
