/*
 * Keeps the mock-GPS screen in step with a MockGpsViewModel using a dirty-bit scheme. Bits 0x1 to
 * 0x8 mark the longitude, location label, mock-enabled and latitude LiveData, 0x10 a new view
 * model and 0x20 the initial pass. executeBindings re-reads only the dirty values, re-registers
 * observers on the current LiveData and writes the values into the inputs, the label text and the
 * switch. Edits flow back through the two inverse listeners, which copy input text into the view
 * model's MutableLiveData. Clicks and spinner selections reach the view model through onIndexClick
 * and onIndexItemSelected.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.AdapterViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import app.debug.MockGpsViewModel;
import app.dialog.BindingAdapters;
import app.ui.events.ClickForwarder;
import app.ui.events.ItemSelectedForwarder;
import com.dalveren.foody.driver.my.R;

public class MockGpsBinding2 extends MockGpsBinding implements ClickForwarder.ClickHandler, ItemSelectedForwarder.ItemSelectedHandler {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    public static final SparseIntArray VIEWS_WITH_IDS;

    static {
        INCLUDES = null;
        // Slots 8 to 13 come from this id map; the eight views whose tags are cleared in the
        // constructor fill slots 0 to 7.
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.text_enable_mock_gps, 8);
        VIEWS_WITH_IDS.put(R.id.common_use, 9);
        VIEWS_WITH_IDS.put(R.id.text_select_location, 10);
        VIEWS_WITH_IDS.put(R.id.layout_edit, 11);
        VIEWS_WITH_IDS.put(R.id.text_latitude, 12);
        VIEWS_WITH_IDS.put(R.id.text_longitude, 13);
    }

    @NonNull
    public final LinearLayout rootLayout;
    /**
     * The listeners are built once in the constructor and attached only on the initial pass. The
     * source ids 1 and 3 given to the click forwarders there are the ones onIndexClick switches
     * on.
     */
    @Nullable
    public final View.OnClickListener clickListener;
    @Nullable
    public final AdapterViewBindingAdapter.OnItemSelected itemSelectedListener;
    @Nullable
    public final View.OnClickListener switchClickListener;
    /**
     * The inverse listener for the latitude input: on each text change it writes the text into
     * getLatText. It does nothing when there is no view model or no LiveData.
     */
    public InverseBindingListener latitudeListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited latitude back into the view model
            String latitudeText = TextViewBindingAdapter.getTextString(latitudeInput);
            MockGpsViewModel viewModel = MockGpsBinding2.this.mViewModel;
            if (viewModel != null) {
                // The write changes LiveData slot 3, which marks 0x8 and rebinds latitudeInput.
                // TextViewBindingAdapter.setText leaves the view alone when the text is unchanged,
                // and that keeps the round trip from looping.
                MutableLiveData<String> viewModelLatText = viewModel.getLatText();
                if (viewModelLatText != null) {
                    viewModelLatText.setValue(latitudeText);
                }
            }
        }
    };
    /**
     * Works like the latitude listener but writes into getLonText, which is observed in slot 0.
     */
    public InverseBindingListener longitudeListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited longitude back into the view model
            String longitudeText = TextViewBindingAdapter.getTextString(longitudeInput);
            MockGpsViewModel viewModel = MockGpsBinding2.this.mViewModel;
            if (viewModel != null) {
                MutableLiveData<String> viewModelLonText = viewModel.getLonText();
                if (viewModelLonText != null) {
                    viewModelLonText.setValue(longitudeText);
                }
            }
        }
    };
    // dirty flag: bits 0x1-0x8 are the observed LiveData fields, 0x10 the view model, 0x20 the initial binding
    public long mDirtyFlags = 0xffffffffffffffffL;

    public MockGpsBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the slot count, one per view, 0 to 13.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, INCLUDES, VIEWS_WITH_IDS));
    }

    public MockGpsBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the count of LiveData observer slots, 0 to 3. The casts must follow the superclass
        // constructor's parameter order.
        super(bindingComponent, root, 4
                , (android.widget.Button) bindings[7]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
                , (android.widget.Switch) bindings[3]
                , (android.widget.EditText) bindings[5]
                , (android.widget.EditText) bindings[6]
                , (android.widget.LinearLayout) bindings[11]
                , (android.widget.Spinner) bindings[4]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[8]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[12]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[13]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[10]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[2]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[1]
        );
        this.button.setTag(null);
        this.switchView.setTag(null);
        this.latitudeInput.setTag(null);
        this.longitudeInput.setTag(null);
        // The root view sits in slot 0 and is held here rather than by the superclass.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.spinner.setTag(null);
        this.text.setTag(null);
        this.text2.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new ClickForwarder(this, 1);
        itemSelectedListener = new ItemSelectedForwarder(this, 2);
        switchClickListener = new ClickForwarder(this, 3);
        // invalidateAll replaces the all-ones start value with 0x20. That bit is in every mask, so
        // the first pass still refreshes everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true while any bit is set, meaning a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 13 is accepted; other ids return false.
        if (13 == variableId) {
            setViewModel((MockGpsViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable MockGpsViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // 0x10 is part of every value mask, so swapping the view model, even to null, re-reads
            // every value and re-attaches the switch's change listener.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers follow the updateLiveDataRegistration calls: 0 is the longitude text, 1 the
        // location label, 2 the mock-enabled state and 3 the latitude text. An unknown slot
        // returns false.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelLongitude((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1:
                return onChangeViewModelLabel((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2:
                return onChangeViewModelMockEnabled((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3:
                return onChangeViewModelLatitude((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }

    public final boolean onChangeViewModelLongitude(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelLongitude, int fieldId) {
        // Only fieldId 0 sets the bit; the three handlers below do the same for 0x2, 0x4 and 0x8.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeViewModelLabel(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelLabel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeViewModelMockEnabled(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelMockEnabled, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeViewModelLatitude(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelLatitude, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are taken and cleared under the lock, so a change during the pass
            // schedules another one instead of being dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MutableLiveData<String> viewModelLongitude = null;
        MutableLiveData<String> viewModelLabel = null;
        MockGpsViewModel viewModel = mViewModel;
        MutableLiveData<String> viewModelLatitude = null;
        MutableLiveData<Boolean> viewModelMockEnabled = null;
        String viewModelLongitudeGetValue = null;
        String viewModelLabelGetValue = null;
        String viewModelLatitudeGetValue = null;
        Boolean viewModelMockEnabledGetValue = null;

        // Each inner mask is 0x30 plus one LiveData bit. For example, a latitude edit sets 0x8, so
        // only the 0x38 block runs and only latitudeInput is rewritten.
        if ((dirtyFlags & 0x3fL) != 0) {
            if ((dirtyFlags & 0x31L) != 0) {
                if (viewModel != null) {
                    viewModelLongitude = viewModel.getLonText();
                }
                // Moves observer slot 0 onto the current longitude LiveData. With no view model
                // this is null, and the input is later given null text.
                updateLiveDataRegistration(0, viewModelLongitude);
                if (viewModelLongitude != null) {
                    viewModelLongitudeGetValue = viewModelLongitude.getValue();
                }
            }
            if ((dirtyFlags & 0x32L) != 0) {
                if (viewModel != null) {
                    viewModelLabel = viewModel.getLocationText();
                }
                updateLiveDataRegistration(1, viewModelLabel);
                if (viewModelLabel != null) {
                    viewModelLabelGetValue = viewModelLabel.getValue();
                }
            }
            if ((dirtyFlags & 0x34L) != 0) {
                if (viewModel != null) {
                    viewModelMockEnabled = viewModel.getMockEnabledState();
                }
                updateLiveDataRegistration(2, viewModelMockEnabled);
                if (viewModelMockEnabled != null) {
                    viewModelMockEnabledGetValue = viewModelMockEnabled.getValue();
                }
            }
            if ((dirtyFlags & 0x38L) != 0) {
                if (viewModel != null) {
                    viewModelLatitude = viewModel.getLatText();
                }
                updateLiveDataRegistration(3, viewModelLatitude);
                if (viewModelLatitude != null) {
                    viewModelLatitudeGetValue = viewModelLatitude.getValue();
                }
            }
        }
        // Runs on the initial pass only; the handlers read mViewModel when an event fires, so
        // these listeners never need re-attaching. Each text watcher carries just the inverse
        // listener, with the before, on and after callbacks left null.
        if ((dirtyFlags & 0x20L) != 0) {
            // The button gets switchClickListener, source id 3, which leads to submitMockLocation.
            this.button.setOnClickListener(switchClickListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.latitudeInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, latitudeListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.longitudeInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, longitudeListener);
            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.spinner, itemSelectedListener, null, null);
            // text2 gets source id 1, which leads to openMapPage.
            this.text2.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            // The Boolean is passed as is, so it is null when there is no view model or no value
            // yet.
            BindingAdapters.setSwitchChecked(this.switchView, viewModelMockEnabledGetValue);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            // Re-run only on the initial pass or for a new view model, because it depends on the
            // view model object alone.
            BindingAdapters.setSwitchCheckedChangeListener(this.switchView, viewModel);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.latitudeInput, viewModelLatitudeGetValue);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.longitudeInput, viewModelLongitudeGetValue);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.text, viewModelLabelGetValue);
        }
    }

    @Override
    public final void onIndexClick(int sourceId, View view) {
        // Dispatches on the source id given when each ClickForwarder was built: 1 for text2 and 3
        // for the button. Any other id does nothing.
        switch (sourceId) {
            case 1: {
                MockGpsViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.openMapPage();
                }
                break;
            }
            case 3: {
                MockGpsViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.submitMockLocation();
                }
                break;
            }
        }
    }

    @Override
    public final void onIndexItemSelected(int sourceId, AdapterView parent, View view, int position, long id) {
        // The spinner position goes straight to applyPresetLocation; the row id is not used.
        MockGpsViewModel viewModel = mViewModel;
        if (viewModel != null) {
            viewModel.applyPresetLocation(position);
        }
    }
}
