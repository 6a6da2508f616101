/*
 * Concrete data binding for a date picker test screen whose three checkboxes mirror a picker
 * handler's year, month and day enable flags in both directions. The constructor maps the inflated
 * views into a ten-slot array, passes them to the superclass, clears their binding tags and
 * schedules a full bind. A dirty-flag word, guarded by the instance lock, records what changed:
 * setting the handler raises bit 0x1 and invalidateAll sets 0x2. executeBindings consumes the
 * flags, pushes handler values into the checkboxes and, on a full bind, installs listeners that
 * write checkbox changes back to the handler.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import com.dalveren.foody.driver.my.R;
import com.dalveren.foody.driver.test.WheelDatePickerTestActivity;

public class WheelDatePickerBinding extends WheelDatePickerTestBinding  {

    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to their slots in the bindings array: slots 4 to 9 are found by id, while
        // slots 0 to 3 are the root and the three checkboxes handled in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.date_picker_title, 4);
        sViewsWithIds.put(R.id.tv_selected_date, 5);
        sViewsWithIds.put(R.id.btn_set_date, 6);
        sViewsWithIds.put(R.id.range_text_start, 7);
        sViewsWithIds.put(R.id.range_text_end, 8);
        sViewsWithIds.put(R.id.tv_set_range, 9);
    }
    @NonNull
    public final LinearLayout mboundView0;

    public WheelDatePickerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten is the array size, one more than the highest slot index, 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    public WheelDatePickerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 passed here means no observable fields are tracked, which is why onFieldChange has
        // nothing to handle. Slots are passed in the superclass's parameter order, not index
        // order: slot 6 comes first and slot 9 last.
        super(bindingComponent, root, 0
            , (Button) bindings[6]
            , (TextView) bindings[4]
            , (EditText) bindings[8]
            , (EditText) bindings[7]
            , (CheckBox) bindings[3]
            , (CheckBox) bindings[2]
            , (CheckBox) bindings[1]
            , (TextView) bindings[5]
            , (Button) bindings[9]
            );
        // Clears the tags that marked these four views for mapBindings; setRootTag then ties the
        // root to this binding.
        this.firstCheckBox.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.secondCheckBox.setTag(null);
        this.thirdCheckBox.setTag(null);
        setRootTag(root);
        // Field initializers have already run, so this replaces the all-ones starting value of
        // mDirtyFlags with the full-bind bit before the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // This overwrites rather than ORs, leaving only 0x2. executeBindings still rereads the
        // handler because its checks use mask 0x3.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // There are no child bindings, so pending work is just a non-zero flag word.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 14 is recognized, and it is routed to setPickerHandler. A value of
        // another type throws ClassCastException from the cast, and any other id returns false
        // without side effects.
        if (14 == variableId) {
            setPickerHandler((WheelDatePickerTestActivity.PickerColumnOptions) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPickerHandler(@Nullable WheelDatePickerTestActivity.PickerColumnOptions PickerHandler) {
        // The field is written before the flag is raised, so the scheduled executeBindings sees
        // the new handler. notifyPropertyChanged uses the same id 14, and requestRebind schedules
        // executeBindings.
        this.mPickerHandler = PickerHandler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means bits raised while views are being updated
        // schedule another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        WheelDatePickerTestActivity.PickerColumnOptions pickerHandler = mPickerHandler;
        boolean pickerHandlerYearEnable = false;
        boolean pickerHandlerMonthEnable = false;
        boolean pickerHandlerDayEnable = false;

        // Either bit triggers a read. A null handler leaves all three values false, so every
        // checkbox ends up unchecked.
        if ((dirtyFlags & 0x3L) != 0) {
                if (pickerHandler != null) {
                    // read pickerHandler.yearEnable
                    pickerHandlerYearEnable = pickerHandler.getYearEnable();
                    // read pickerHandler.monthEnable
                    pickerHandlerMonthEnable = pickerHandler.getMonthEnable();
                    // read pickerHandler.dayEnable
                    pickerHandlerDayEnable = pickerHandler.getDayEnable();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The adapter's setChecked only changes a box whose state differs, which stops a
            // write-back loop through the inverse listeners.
            CompoundButtonBindingAdapter.setChecked(this.firstCheckBox, pickerHandlerYearEnable);
            CompoundButtonBindingAdapter.setChecked(this.secondCheckBox, pickerHandlerMonthEnable);
            CompoundButtonBindingAdapter.setChecked(this.thirdCheckBox, pickerHandlerDayEnable);
        }
        // Listeners are attached only on a full bind. On the first pass this happens after the
        // boxes are set, so the initial values are not echoed back to the handler.
        if ((dirtyFlags & 0x2L) != 0) {
                CompoundButtonBindingAdapter.setListeners(this.firstCheckBox, (android.widget.CompoundButton.OnCheckedChangeListener)null, firstCheckBoxCheckedAttrChanged);
                CompoundButtonBindingAdapter.setListeners(this.secondCheckBox, (android.widget.CompoundButton.OnCheckedChangeListener)null, secondCheckBoxCheckedAttrChanged);
                CompoundButtonBindingAdapter.setListeners(this.thirdCheckBox, (android.widget.CompoundButton.OnCheckedChangeListener)null, thirdCheckBoxCheckedAttrChanged);
        }
    }
    /**
     * Called when the first box changes, through the listener installed in executeBindings. It
     * copies isChecked into the year flag; for example, checking the box calls
     * setYearEnable(true). With no handler set, the change is dropped.
     */
    public InverseBindingListener firstCheckBoxCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of pickerHandler.yearEnable
            //         is pickerHandler.setYearEnable((boolean) callbackArg_0)
            boolean callbackArg_0 = firstCheckBox.isChecked();
            // pickerHandler != null
            boolean pickerHandlerJavaLangObjectNull = false;
            // pickerHandler.setYearEnable((boolean) callbackArg_0)
            WheelDatePickerTestActivity.PickerColumnOptions pickerHandler = mPickerHandler;

            pickerHandlerJavaLangObjectNull = (pickerHandler) != (null);
            if (pickerHandlerJavaLangObjectNull) {
                pickerHandler.setYearEnable(((boolean) (callbackArg_0)));
            }
        }
    };
    /**
     * Same pattern for the second box and the month flag.
     */
    public InverseBindingListener secondCheckBoxCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of pickerHandler.monthEnable
            //         is pickerHandler.setMonthEnable((boolean) callbackArg_0)
            boolean callbackArg_0 = secondCheckBox.isChecked();
            // pickerHandler != null
            boolean pickerHandlerJavaLangObjectNull = false;
            // pickerHandler.setMonthEnable((boolean) callbackArg_0)
            WheelDatePickerTestActivity.PickerColumnOptions pickerHandler = mPickerHandler;

            pickerHandlerJavaLangObjectNull = (pickerHandler) != (null);
            if (pickerHandlerJavaLangObjectNull) {
                pickerHandler.setMonthEnable(((boolean) (callbackArg_0)));
            }
        }
    };
    /**
     * Same pattern for the third box and the day flag.
     */
    public InverseBindingListener thirdCheckBoxCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of pickerHandler.dayEnable
            //         is pickerHandler.setDayEnable((boolean) callbackArg_0)
            boolean callbackArg_0 = thirdCheckBox.isChecked();
            // pickerHandler != null
            boolean pickerHandlerJavaLangObjectNull = false;
            // pickerHandler.setDayEnable((boolean) callbackArg_0)
            WheelDatePickerTestActivity.PickerColumnOptions pickerHandler = mPickerHandler;

            pickerHandlerJavaLangObjectNull = (pickerHandler) != (null);
            if (pickerHandlerJavaLangObjectNull) {
                pickerHandler.setDayEnable(((boolean) (callbackArg_0)));
            }
        }
    };
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;

}
