package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.dalveren.foody.driver.test.tracker.view.TrackingActivity;

import com.dalveren.foody.driver.my.R;

/**
 * Binds the tracking debug screen (layout activity_tracking): its views by id and its listener (search / clean clicks, the selectors); the screen's code fills the views.
 */
public class ActivityTrackingBinding2 extends ActivityTrackingBinding {

    @androidx.annotation.Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.input_draft_container, 1);
        sViewsWithIds.put(R.id.create_date_input, 2);
        sViewsWithIds.put(R.id.tracking_time_argument, 3);
        sViewsWithIds.put(R.id.imei_input, 4);
        sViewsWithIds.put(R.id.tracking_type_argument, 5);
        sViewsWithIds.put(R.id.device_id_input, 6);
        sViewsWithIds.put(R.id.app_version_input, 7);
        sViewsWithIds.put(R.id.android_id_input, 8);
        sViewsWithIds.put(R.id.client_type_argument, 9);
        sViewsWithIds.put(R.id.tracking_search_btn, 10);
        sViewsWithIds.put(R.id.tracking_clean_btn, 11);
    }
    @androidx.annotation.NonNull
    private final android.view.ViewGroup mboundView0;
    @androidx.annotation.NonNull
    private final android.view.View mboundView10;
    @androidx.annotation.NonNull
    private final android.view.View mboundView11;
    private long mDirtyFlags = -1L;

    public ActivityTrackingBinding2(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityTrackingBinding2(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[1]
            , (EditText) bindings[2]
            , (Spinner) bindings[3]
            , (EditText) bindings[4]
            , (Spinner) bindings[5]
            , (EditText) bindings[6]
            , (EditText) bindings[7]
            , (EditText) bindings[8]
            , (Spinner) bindings[9]
            );
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.view.View) bindings[10];
        this.mboundView11 = (android.view.View) bindings[11];

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
    public void setListener(@androidx.annotation.Nullable TrackingActivity.ClickAndSelectListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TrackingActivity.ClickAndSelectListener listener = mListener;
        if ((dirtyFlags & 0x3L) != 0) {
            // The page's listener takes the search / clean clicks and the three selectors' choices.
            this.mboundView10.setOnClickListener(listener);
            this.mboundView11.setOnClickListener(listener);
            this.timeInput.setOnItemSelectedListener(listener);
            this.eventTypeInput.setOnItemSelectedListener(listener);
            this.clientTypeInput.setOnItemSelectedListener(listener);
        }
    }
}
