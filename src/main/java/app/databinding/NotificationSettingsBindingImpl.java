/*
 * Binds the notification settings screen. Three switches are two-way bound to the view model's
 * sound, vibrate and push LiveData, three frames get touch listeners from the handler, and the
 * included title bar's left button calls the item's goBack. Setters and LiveData change callbacks
 * set bits in mDirtyFlags. executeBindings takes and clears those bits under the lock,
 * re-registers the LiveData it reads, writes only the affected views, and then runs the included
 * binding. invalidateAll, hasPendingBindings and setLifecycleOwner also pass through to the
 * included title bar, so both bindings move together.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.dialog.BindingAdapters;
import app.ui.events.ClickForwarder;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.my.R;
import com.dalveren.foody.driver.setting.notification.NotificationSettingsActivity;
import notification.settings.NotificationBackHandler;
import notification.settings.NotificationSettingsViewModel;

/**
 * Handles its own forwarded clicks; the single forwarder serves the title bar's left button.
 */
public class NotificationSettingsBindingImpl extends NotificationSettingsBinding implements ClickForwarder.ClickHandler {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // The root in slot 0 includes base_title_bar into slot 7, and 12 slots cover indexes 0 to
        // 11.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(0, 
            new String[] {"base_title_bar"},
            new int[] {7},
            new int[] {com.dalveren.foody.driver.my.R.layout.base_title_bar});
        sViewsWithIds = new SparseIntArray();
        // These four views are found by id into slots 8 to 11; they are handed to the base class
        // and get no bindings in this class.
        sViewsWithIds.put(R.id.cl_short_cut, 8);
        sViewsWithIds.put(R.id.tv_app_shortcut_title, 9);
        sViewsWithIds.put(R.id.tv_app_shortcut_new, 10);
        sViewsWithIds.put(R.id.tv_app_shortcut_btn, 11);
    }
    @NonNull
    public final LinearLayout rootLayout;
    @Nullable
    public final BaseTitleBarBinding includedTitleBar;
    // Two-way bindings: write each switch's checked state back into the view model's LiveData
    public InverseBindingListener firstSwitchListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // switchOne feeds getSoundLive. With no view model, or a null LiveData, the toggle is
            // not stored anywhere.
            boolean viewModelSoundLiveCallbackArg0 = switchOne.isChecked();
            NotificationSettingsViewModel viewModel = mViewModel;
            if (viewModel != null) {
                MutableLiveData<Boolean> voiceMutableLiveData = viewModel.getSoundLive();
                if (voiceMutableLiveData != null) {
                    voiceMutableLiveData.setValue(viewModelSoundLiveCallbackArg0);
                }
            }
        }
    };
    public InverseBindingListener secondSwitchListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // switchTwo writes to getVibrateLive under the same null rules.
            boolean viewModelVibrateLiveCallbackArg0 = switchTwo.isChecked();
            NotificationSettingsViewModel viewModel = mViewModel;
            if (viewModel != null) {
                MutableLiveData<Boolean> voiceMutableLiveData = viewModel.getVibrateLive();
                if (voiceMutableLiveData != null) {
                    voiceMutableLiveData.setValue(viewModelVibrateLiveCallbackArg0);
                }
            }
        }
    };
    public InverseBindingListener thirdSwitchListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // switchThree writes to getPushNotificationLive under the same null rules.
            boolean viewModelPushNotificationLiveCallbackArg0 = switchThree.isChecked();
            NotificationSettingsViewModel viewModel = mViewModel;
            if (viewModel != null) {
                MutableLiveData<Boolean> voiceMutableLiveData = viewModel.getPushNotificationLive();
                if (voiceMutableLiveData != null) {
                    voiceMutableLiveData.setValue(viewModelPushNotificationLiveCallbackArg0);
                }
            }
        }
    };
    @Nullable
    public final View.OnClickListener clickListener;

    // bits 0-2: live data fields, 3: view model, 4: item, 5: handler, 6: full rebind
    public long mDirtyFlags = -1;

    public NotificationSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    public NotificationSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 local fields are LiveData slots 0 (vibrate), 1 (sound) and 2 (push), matching the
        // updateLiveDataRegistration calls in executeBindings.
        super(bindingComponent, root, 3
            , (ConstraintLayout) bindings[8]
            , (FrameLayout) bindings[3]
            , (FrameLayout) bindings[5]
            , (FrameLayout) bindings[1]
            , (SwitchCompat) bindings[4]
            , (SwitchCompat) bindings[6]
            , (SwitchCompat) bindings[2]
            , (RobotoTextView) bindings[11]
            , (RobotoTextView) bindings[10]
            , (RobotoTextView) bindings[9]
            );
        this.frameOne.setTag(null);
        this.frameTwo.setTag(null);
        this.frameThree.setTag(null);
        this.includedTitleBar = (BaseTitleBarBinding) bindings[7];
        // Registers the include as a child, so the included binding's rebind requests go through
        // this binding.
        setContainedBinding(this.includedTitleBar);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.switchOne.setTag(null);
        this.switchTwo.setTag(null);
        this.switchThree.setTag(null);
        setRootTag(root);
        // onIndexClick does not use index 1.
        clickListener = new ClickForwarder(this, 1);
        invalidateAll();
    }

    @Override
    public final void onIndexClick(int callbackIndex, View callbackArg_1) {
        // The click goes through mItem, not the handler. Because the item is read at click time, a
        // later setItem takes effect without a rebind, and a null item makes the click a no-op.
        NotificationBackHandler item = mItem;
        if (item != null) {
            item.goBack();
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is in every mask that executeBindings reads, so the next pass rewrites all
                // views and listeners.
                mDirtyFlags = 0x40L;
        }
        includedTitleBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A dirty included title bar also counts as pending, because executeBindings runs it.
        if (includedTitleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 35, 14 and 1 are the variable ids this layout accepts. Other ids return false, and
        // values of the wrong type fail the cast.
        if (35 == variableId) {
            setViewModel((NotificationSettingsViewModel) variable);
        }
        else if (14 == variableId) {
            setItem((NotificationBackHandler) variable);
        }
        else if (1 == variableId) {
            setHandler((NotificationSettingsActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable NotificationSettingsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x8 re-reads all three LiveData and reattaches the view model to the switches.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    @Override
    public void setItem(@Nullable NotificationBackHandler Item) {
        this.mItem = Item;
        synchronized(this) {
            // 0x10 is in no mask used by executeBindings; onIndexClick reads the item directly.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setHandler(@Nullable NotificationSettingsActivity Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // 0x20 fetches the three touch listeners from the handler again.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The include gets the same owner, so its own LiveData bindings follow this screen's
        // lifecycle.
        includedTitleBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 goes to onThirdFieldChanged, which sets 0x1 (vibrate). Slot 1 goes to
        // onSecondFieldChanged, which sets 0x2 (sound). Slot 2 goes to onFirstFieldChanged, which
        // sets 0x4 (push).
        switch (localFieldId) {
            case 0 :
                return onThirdFieldChanged((MutableLiveData<Boolean>) object, fieldId);
            case 1 :
                return onSecondFieldChanged((MutableLiveData<Boolean>) object, fieldId);
            case 2 :
                return onFirstFieldChanged((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    public final boolean onThirdFieldChanged(MutableLiveData<Boolean> ViewModelVibrateLive, int fieldId) {
        // Only fieldId 0 is acted on; any other id returns false and leaves the flags unchanged.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onSecondFieldChanged(MutableLiveData<Boolean> ViewModelSoundLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onFirstFieldChanged(MutableLiveData<Boolean> ViewModelPushNotificationLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NotificationSettingsViewModel viewModel = mViewModel;
        NotificationSettingsActivity handler = mHandler;
        boolean viewModelVibrateLiveGetValue = false;
        boolean viewModelSoundLiveGetValue = false;
        boolean viewModelPushNotificationLiveGetValue = false;

        // 0x4f means any LiveData bit, the view model bit or a full rebind.
        if ((dirtyFlags & 0x4fL) != 0) {
                if ((dirtyFlags & 0x49L) != 0) {
                        LiveData<Boolean> viewModelVibrateLive = null;
                        if(viewModel!=null) {
                            viewModelVibrateLive = viewModel.getVibrateLive();
                        }
                        // Registration moves the observer onto the current LiveData, or drops it
                        // when null, so a replaced view model stops driving this switch.
                        updateLiveDataRegistration(0, viewModelVibrateLive);
                    // safeUnbox turns a null value or a missing LiveData into false, so the switch
                    // shows unchecked.
                    viewModelVibrateLiveGetValue = ViewDataBinding.safeUnbox(viewModelVibrateLive != null ? viewModelVibrateLive.getValue() : null);
                }
                if ((dirtyFlags & 0x4aL) != 0) {
                        LiveData<Boolean> viewModelSoundLive = null;
                        if(viewModel!=null) {
                            viewModelSoundLive = viewModel.getSoundLive();
                        }
                        updateLiveDataRegistration(1, viewModelSoundLive);
                    viewModelSoundLiveGetValue = ViewDataBinding.safeUnbox(viewModelSoundLive != null ? viewModelSoundLive.getValue() : null);
                }
                if ((dirtyFlags & 0x4cL) != 0) {
                        LiveData<Boolean> viewModelPushNotificationLive = null;
                        if(viewModel!=null) {
                            viewModelPushNotificationLive = viewModel.getPushNotificationLive();
                        }
                        updateLiveDataRegistration(2, viewModelPushNotificationLive);
                    viewModelPushNotificationLiveGetValue = ViewDataBinding.safeUnbox(viewModelPushNotificationLive != null ? viewModelPushNotificationLive.getValue() : null);
                }
        }
        // 0x60 means the handler bit or a full rebind.
        long handlerFlags = dirtyFlags & 0x60L;
        View.OnTouchListener pushNotificationListener = null;
        View.OnTouchListener vibrationNotificationListener = null;
        View.OnTouchListener soundNotificationListener = null;
        // With no handler all three listeners stay null and are passed on as null.
        if (handlerFlags != 0 && handler != null) {
                vibrationNotificationListener = handler.getVibrationNotificationListener();
                soundNotificationListener = handler.getSoundNotificationListener();
                pushNotificationListener = handler.getPushNotificationListener();
        }
        // These listeners are set on a full rebind. The switch listeners are set again below with
        // the view model.
        if ((dirtyFlags & 0x40L) != 0) {
            // The left button goes to clickListener, and from there to onIndexClick and
            // mItem.goBack.
            this.includedTitleBar.setLeftClickListener(clickListener);
            CompoundButtonBindingAdapter.setListeners(this.switchOne, null, firstSwitchListener);
            CompoundButtonBindingAdapter.setListeners(this.switchTwo, null, secondSwitchListener);
            CompoundButtonBindingAdapter.setListeners(this.switchThree, null, thirdSwitchListener);
        }
        if (handlerFlags != 0) {
            BindingAdapters.setDebounceTouchListener(this.frameOne, soundNotificationListener);
            BindingAdapters.setDebounceTouchListener(this.frameTwo, vibrationNotificationListener);
            BindingAdapters.setDebounceTouchListener(this.frameThree, pushNotificationListener);
        }
        if ((dirtyFlags & 0x4aL) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.switchOne, viewModelSoundLiveGetValue);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            // The view model is passed as the checked-change listener, so its type must implement
            // CompoundButton.OnCheckedChangeListener. On a full rebind this call replaces the null
            // listener set above.
            CompoundButtonBindingAdapter.setListeners(this.switchOne, viewModel, firstSwitchListener);
            CompoundButtonBindingAdapter.setListeners(this.switchTwo, viewModel, secondSwitchListener);
            CompoundButtonBindingAdapter.setListeners(this.switchThree, viewModel, thirdSwitchListener);
        }
        if ((dirtyFlags & 0x49L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.switchTwo, viewModelVibrateLiveGetValue);
        }
        if ((dirtyFlags & 0x4cL) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.switchThree, viewModelPushNotificationLiveGetValue);
        }
        // Runs the included title bar's pending bindings last, after its left listener has been
        // set above.
        executeBindingsOn(includedTitleBar);
    }
}
