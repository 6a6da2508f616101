/*
 * Abstract data-binding base for a location debug screen. It holds final references to the
 * screen's buttons, panels, list and text views, plus two @Bindable variables. The constructor
 * receives every view from a generated subclass and hands the component, root and local field
 * count to ViewDataBinding. The subclass must implement both setters; this class provides only
 * getters, which return whatever the setters stored.
 */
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

/**
 * No binding logic lives here. Dirty tracking and executeBindings are left to the concrete
 * subclass.
 */
public abstract class LocationDebugBinding extends ViewDataBinding {


    /**
     * Typed LocationViewModel despite its name. It is set only through the subclass's
     * setDebugCallback and read back through getDebugCallback.
     */
    @Bindable
    public LocationDebugActivity.LocationViewModel mDebugCallback;

    /**
     * Typed ControlPanel, paired with setDebugLocation and getDebugLocation.
     */
    @Bindable
    public LocationDebugActivity.ControlPanel mDebugLocation;

    @NonNull
    public final Button btnStart;

    @NonNull
    public final Button btnStop;

    @NonNull
    public final Button btnClear;

    @NonNull
    public final Button btnSave;

    @NonNull
    public final LinearLayout panelLeft;

    @NonNull
    public final RecyclerView recyclerLocations;

    @NonNull
    public final LinearLayout panelRight;

    @NonNull
    public final TextView textStatus;

    @NonNull
    public final LinearLayout panelLog;

    /**
     * Also a view reference, distinct from the binding's root passed as _root.
     */
    @NonNull
    public final ConstraintLayout layoutRoot;

    @NonNull
    public final TextView textLatitude;

    @NonNull
    public final TextView textLongitude;

    @NonNull
    public final TextView textAccuracy;

    @NonNull
    public final TextView textProvider;

    @NonNull
    public final TextView textSpeed;

    @NonNull
    public final TextView textTime;

    @NonNull
    public final TextView textAddress;

    public LocationDebugBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnStart, Button btnStop, Button btnClear, Button btnSave, LinearLayout panelLeft, RecyclerView recyclerLocations, LinearLayout panelRight, TextView textStatus, LinearLayout panelLog, ConstraintLayout layoutRoot, TextView textLatitude, TextView textLongitude, TextView textAccuracy, TextView textProvider, TextView textSpeed, TextView textTime, TextView textAddress
        ) {
            super(_bindingComponent, _root, _localFieldCount);
            this.btnStart = btnStart;
            this.btnStop = btnStop;
            this.btnClear = btnClear;
            this.btnSave = btnSave;
            this.panelLeft = panelLeft;
            this.recyclerLocations = recyclerLocations;
            this.panelRight = panelRight;
            this.textStatus = textStatus;
            this.panelLog = panelLog;
            this.layoutRoot = layoutRoot;
            this.textLatitude = textLatitude;
            this.textLongitude = textLongitude;
            this.textAccuracy = textAccuracy;
            this.textProvider = textProvider;
            this.textSpeed = textSpeed;
            this.textTime = textTime;
            this.textAddress = textAddress;
        }

        /**
         * Implementations are expected to store the value in mDebugCallback so that the getter
         * reflects it.
         */
        public abstract void setDebugCallback(@Nullable LocationDebugActivity.LocationViewModel debugCallback);

        public abstract void setDebugLocation(@Nullable LocationDebugActivity.ControlPanel debugLocation);

        /**
         * Returns null until a value has been set.
         */
        @Nullable
        public LocationDebugActivity.LocationViewModel getDebugCallback() {
            return mDebugCallback;
        }

        @Nullable
        public LocationDebugActivity.ControlPanel getDebugLocation() {
            return mDebugLocation;
        }
}
