package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.dalveren.foody.driver.test.LocationDebugActivity;

import com.dalveren.foody.driver.my.R;

/**
 * Binds the location debug screen (layout layout_debug_location): its views by id and its variables; the screen's code fills the views.
 */
public class LayoutDebugLocationBinding extends LocationDebugBinding {

    @androidx.annotation.Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btn_start, 1);
        sViewsWithIds.put(R.id.btn_stop, 2);
        sViewsWithIds.put(R.id.btn_clear, 3);
        sViewsWithIds.put(R.id.btn_save, 4);
        sViewsWithIds.put(R.id.panel_left, 5);
        sViewsWithIds.put(R.id.recycler_locations, 6);
        sViewsWithIds.put(R.id.panel_right, 7);
        sViewsWithIds.put(R.id.text_status, 8);
        sViewsWithIds.put(R.id.panel_log, 9);
        sViewsWithIds.put(R.id.layout_root, 10);
        sViewsWithIds.put(R.id.text_latitude, 11);
        sViewsWithIds.put(R.id.text_longitude, 12);
        sViewsWithIds.put(R.id.text_accuracy, 13);
        sViewsWithIds.put(R.id.text_provider, 14);
        sViewsWithIds.put(R.id.text_speed, 15);
        sViewsWithIds.put(R.id.text_time, 16);
        sViewsWithIds.put(R.id.text_address, 17);
    }
    @androidx.annotation.NonNull
    private final android.view.ViewGroup mboundView0;
    private long mDirtyFlags = -1L;

    public LayoutDebugLocationBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private LayoutDebugLocationBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[1]
            , (Button) bindings[2]
            , (Button) bindings[3]
            , (Button) bindings[4]
            , (LinearLayout) bindings[5]
            , (RecyclerView) bindings[6]
            , (LinearLayout) bindings[7]
            , (TextView) bindings[8]
            , (LinearLayout) bindings[9]
            , (ConstraintLayout) bindings[10]
            , (TextView) bindings[11]
            , (TextView) bindings[12]
            , (TextView) bindings[13]
            , (TextView) bindings[14]
            , (TextView) bindings[15]
            , (TextView) bindings[16]
            , (TextView) bindings[17]
            );
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        this.mboundView0.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        variableSet = false;
            return variableSet;
    }

    @Override
    public void setDebugCallback(@androidx.annotation.Nullable LocationDebugActivity.LocationViewModel DebugCallback) {
        this.mDebugCallback = DebugCallback;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public void setDebugLocation(@androidx.annotation.Nullable LocationDebugActivity.ControlPanel DebugLocation) {
        this.mDebugLocation = DebugLocation;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * The panel's actions on the buttons, as the page's enabling of them implies: start (a single
     * fetch, off until its result), stop (picks a monitor for continuous fetching; off while one
     * plays), clear (stops it) and save (opens the fixed location in the maps app).
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x6L) != 0) {
            final LocationDebugActivity.ControlPanel panel = mDebugLocation;
            btnStart.setOnClickListener(panel == null ? null : v -> panel.startSingleFetch());
            btnStop.setOnClickListener(panel == null ? null : v -> panel.showMonitorDialog());
            btnClear.setOnClickListener(panel == null ? null : v -> panel.stopContinuousFetch());
            btnSave.setOnClickListener(panel == null ? null : v -> panel.useDefaultLocation());
        }
    }
}
