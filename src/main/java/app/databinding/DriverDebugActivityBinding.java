/*
 * Binds the debug screen layout. The constructor maps 53 view slots, two of them included child
 * bindings, and passes the others to the superclass in a fixed order. Setting testState,
 * settingsState or debugHandler stores the value, marks one dirty bit and requests a rebind.
 * executeBindings then reads and clears the bits under the lock and forwards only the changed
 * values to the two child bindings. invalidateAll marks a fourth bit that re-pushes everything and
 * installs two click listeners, whose clicks return through onIndexClick to the debug handler.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.debug.MockGpsViewModel;
import app.debug.MockLoginViewModel;
import app.ui.events.ClickForwarder;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.my.R;
import com.dalveren.foody.driver.test.DriverDebugActivity;

public class DriverDebugActivityBinding extends DebugActivityBinding implements ClickForwarder.ClickHandler {
    /**
     * sIncludes says which slot receives each included layout; sViewsWithIds maps the resource ids
     * of plain views to their slot in the bindings array.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    /**
     * Bits: 1 testState, 2 settingsState, 4 debugHandler, 8 full refresh. It starts with every bit
     * set, but the constructor's invalidateAll replaces it with 8.
     */
    public long mDirtyFlags = -1L;
    @Nullable
    public final View.OnClickListener mCallback1;
    @NonNull
    public final ScrollView mboundView0;
    @NonNull
    public final LinearLayout mboundView1;
    /**
     * Child binding for the gps include, held in slot 6.
     */
    @Nullable
    public final MockGpsBinding mboundView6;
    /**
     * Child binding held in slot 5, which receives the login include.
     */
    @Nullable
    public final DriverDebugBinding mboundView5;
    @Nullable
    public final View.OnClickListener mCallback2;

    public DriverDebugActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills an array of 53 entries, indexed by the
        // slot numbers in sIncludes and sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 53, sIncludes, sViewsWithIds));
    }

    public DriverDebugActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order of these casts must match the superclass constructor's parameters; a wrong
        // index gives a ClassCastException or puts the wrong view in a field.
        super(bindingComponent, root, 0, (Button) bindings[46], (Button) bindings[3], (Button) bindings[42], (Button) bindings[34],
                (Button) bindings[33], (Button) bindings[32], (Button) bindings[51], (Button) bindings[50], (Button) bindings[31],
                (Button) bindings[45], (Button) bindings[44], (Button) bindings[52], (Button) bindings[49], (Button) bindings[43],
                (Button) bindings[48], (Button) bindings[35], (Button) bindings[29], (Button) bindings[30], (Button) bindings[47],
                (TextView) bindings[26], (TextView) bindings[25], (RobotoTextView) bindings[18], (RobotoTextView) bindings[17],
                (Button) bindings[4], (RobotoTextView) bindings[20], (RobotoTextView) bindings[19], (RobotoTextView) bindings[22],
                (RobotoTextView) bindings[21], (RobotoTextView) bindings[7], (Button) bindings[8], (RobotoTextView) bindings[14],
                (RobotoTextView) bindings[13], (Button) bindings[39], (RobotoTextView) bindings[16], (RobotoTextView) bindings[15],
                (Switch) bindings[28], (Switch) bindings[36], (Switch) bindings[27], (Switch) bindings[37], (Switch) bindings[38],
                (RobotoTextView) bindings[24], (RobotoTextView) bindings[23], (LinearLayout) bindings[2], (Button) bindings[41],
                (Button) bindings[40], (RobotoTextView) bindings[12], (RobotoTextView) bindings[11], (RobotoTextView) bindings[10],
                (RobotoTextView) bindings[9]);
        this.secondaryButton.setTag((Object) null);
        this.extraButton.setTag((Object) null);
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag((Object) null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag((Object) null);
        this.mboundView6 = (MockGpsBinding) bindings[6];
        // Registering each child binding as contained makes it part of this binding's rebind and
        // lifecycle handling.
        this.setContainedBinding(this.mboundView6);
        this.mboundView5 = (DriverDebugBinding) bindings[5];
        this.setContainedBinding(this.mboundView5);
        this.reactDebugLayout.setTag((Object) null);
        this.setRootTag(root);
        // Each ClickForwarder carries a source id, 1 or 2, which onIndexClick uses to tell the two
        // buttons apart.
        this.mCallback1 = new ClickForwarder(this, 1);
        this.mCallback2 = new ClickForwarder(this, 2);
        // Sets the flags to 8, so the first executeBindings installs the listeners and pushes all
        // three variables.
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Each id here is the value its setter passes to notifyPropertyChanged; any other id
        // leaves the variable unset and returns false.
        if (20 == variableId) {
            this.setTestState((MockLoginViewModel) variable);
        } else if (13 == variableId) {
            this.setSettingsState((MockGpsViewModel) variable);
        } else if (14 == variableId) {
            this.setDebugHandler((DriverDebugActivity.DebugActions) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public void setTestState(@Nullable MockLoginViewModel testState) {
        this.testState = testState;
        // Flag updates take the same lock that executeBindings uses to read and clear them, so a
        // setter on another thread cannot lose a bit.
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(20);
        // requestRebind schedules a later binding pass; bits from several setters called before it
        // runs accumulate and are handled in one pass.
        super.requestRebind();
    }

    @Override
    public void setSettingsState(@Nullable MockGpsViewModel settingsState) {
        this.settingsState = settingsState;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setDebugHandler(@Nullable DriverDebugActivity.DebugActions debugHandler) {
        this.debugHandler = debugHandler;
        synchronized (this) {
            this.mDirtyFlags |= 4L;
        }

        this.notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (the superclass was given 0 local fields), so a field
        // change never causes a rebind here.
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on to both included bindings so they observe under the same lifecycle.
        this.mboundView5.setLifecycleOwner(lifecycleOwner);
        this.mboundView6.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear happen together, so a bit set by a setter after this point stays for
        // the next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        MockLoginViewModel testState = this.testState;
        MockGpsViewModel settingsState = this.settingsState;
        DriverDebugActivity.DebugActions debugHandler = this.debugHandler;
        // Each mask joins one variable bit with bit 8. After only setSettingsState the flags are
        // 2, so 10 & 2 is nonzero and only mboundView6 is updated; after invalidateAll the flags
        // are 8 and all three masks fire.
        long dirtyMask9 = 9L & dirtyFlags;
        long dirtyMask10 = 10L & dirtyFlags;
        long dirtyMask12 = 12L & dirtyFlags;
        // Listeners are set only on a full refresh, since the callbacks are final and never
        // change.
        if ((dirtyFlags & 8L) != 0L) {
            this.secondaryButton.setOnClickListener(this.mCallback1);
            this.extraButton.setOnClickListener(this.mCallback2);
        }

        if (dirtyMask10 != 0L) {
            this.mboundView6.setViewModel(settingsState);
        }

        if (dirtyMask9 != 0L) {
            this.mboundView5.setEnvConfig(testState);
        }

        if (dirtyMask12 != 0L) {
            this.mboundView5.setDebugInfo(debugHandler);
        }

        // The children are executed on every pass, so whatever they have pending is applied within
        // this same pass.
        executeBindingsOn(this.mboundView5);
        executeBindingsOn(this.mboundView6);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        // Pending work in either child counts as pending for this binding too.
        if (this.mboundView5.hasPendingBindings()) {
            return true;
        } else {
            if (this.mboundView6.hasPendingBindings()) {
                return true;
            }

            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: bit 8 is in every mask, so the individual bits add nothing.
            this.mDirtyFlags = 8L;
        }

        this.mboundView5.invalidateAll();
        this.mboundView6.invalidateAll();
        this.requestRebind();
    }

    /**
     * sourceId 1 comes from secondaryButton and starts mock login, 2 from extraButton and wipes
     * login state; a null handler or any other id does nothing.
     */
    @Override
    public void onIndexClick(int sourceId, View callbackArg_0) {
        boolean hasHandler;
        if (sourceId != 1) {
            if (sourceId == 2) {
                // Reading the field once into a local keeps the null check and the call on the
                // same object.
                DriverDebugActivity.DebugActions handler = this.debugHandler;
                hasHandler = handler != null;
                if (hasHandler) {
                    handler.wipeLoginState();
                }
            }
        } else {
            DriverDebugActivity.DebugActions handler = this.debugHandler;
            hasHandler = handler != null;
            if (hasHandler) {
                handler.startMockLogin();
            }
        }

    }

    static {
        // The 53 here matches the slot count passed to mapBindings. Slot 1 receives the gps
        // include into slot 6, and slot 2 receives the login include into slot 5.
        sIncludes = new ViewDataBinding.IncludedLayouts(53);
        sIncludes.setIncludes(1, new String[]{"layout_mock_gps"}, new int[]{6}, new int[]{R.layout.layout_mock_gps});
        sIncludes.setIncludes(2, new String[]{"layout_mock_login"}, new int[]{5}, new int[]{R.layout.layout_mock_login});
        sViewsWithIds = new SparseIntArray();
        // Slots 7 through 52 hold views with ids but no binding expressions, and are the indices
        // the constructor casts for the superclass.
        sViewsWithIds.put(R.id.debug_info, 7);
        sViewsWithIds.put(R.id.debug_info_copy_btn, 8);
        sViewsWithIds.put(R.id.version_name_tip, 9);
        sViewsWithIds.put(R.id.version_name, 10);
        sViewsWithIds.put(R.id.version_code_tip, 11);
        sViewsWithIds.put(R.id.version_code, 12);
        sViewsWithIds.put(R.id.device_id_tip, 13);
        sViewsWithIds.put(R.id.device_id, 14);
        sViewsWithIds.put(R.id.driver_id_tip, 15);
        sViewsWithIds.put(R.id.driver_id, 16);
        sViewsWithIds.put(R.id.bundle_version_tip, 17);
        sViewsWithIds.put(R.id.bundle_version, 18);
        sViewsWithIds.put(R.id.config_info_tip, 19);
        sViewsWithIds.put(R.id.config_info, 20);
        sViewsWithIds.put(R.id.cookie_info_tip, 21);
        sViewsWithIds.put(R.id.cookie_info, 22);
        sViewsWithIds.put(R.id.push_info_tip, 23);
        sViewsWithIds.put(R.id.push_info, 24);
        sViewsWithIds.put(R.id.build_no_tip, 25);
        sViewsWithIds.put(R.id.build_no, 26);
        sViewsWithIds.put(R.id.enable_rn_debug, 27);
        sViewsWithIds.put(R.id.enable_hot_update, 28);
        sViewsWithIds.put(R.id.btn_to_rn_debug_pages, 29);
        sViewsWithIds.put(R.id.btn_to_select_bundle_page, 30);
        sViewsWithIds.put(R.id.btn_rn_forbidden_zone, 31);
        sViewsWithIds.put(R.id.btn_open_shopee_pay, 32);
        sViewsWithIds.put(R.id.btn_open_chatbot, 33);
        sViewsWithIds.put(R.id.btn_open_case_tracker, 34);
        sViewsWithIds.put(R.id.btn_to_restart_app, 35);
        sViewsWithIds.put(R.id.enable_request_error_toast, 36);
        sViewsWithIds.put(R.id.enable_tms_debug, 37);
        sViewsWithIds.put(R.id.enable_transify_debug, 38);
        sViewsWithIds.put(R.id.dns_opt_test, 39);
        sViewsWithIds.put(R.id.show_init_cost, 40);
        sViewsWithIds.put(R.id.show_daemon_cost, 41);
        sViewsWithIds.put(R.id.btn_network_switch, 42);
        sViewsWithIds.put(R.id.btn_switch_language, 43);
        sViewsWithIds.put(R.id.btn_share_debug_log, 44);
        sViewsWithIds.put(R.id.btn_router_debug, 45);
        sViewsWithIds.put(R.id.btn_apm, 46);
        sViewsWithIds.put(R.id.btn_tracking_entrance, 47);
        sViewsWithIds.put(R.id.btn_test_entrance, 48);
        sViewsWithIds.put(R.id.btn_show_versions, 49);
        sViewsWithIds.put(R.id.btn_read_native_config, 50);
        sViewsWithIds.put(R.id.btn_read_drawer_config, 51);
        sViewsWithIds.put(R.id.btn_show_spx_condition, 52);
    }
}
