package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.debug.MockGpsViewModel;
import com.dalveren.android.base.roboto.widget.RobotoTextView;

/**
 * The debug screen's mock GPS block (layout layout_mock_gps) and its view model; MockGpsBinding2 binds it.
 * Views are named as MockGpsBinding2 reads them, else by their layout ids.
 */
public abstract class MockGpsBinding extends ViewDataBinding {
    @NonNull
    public final Button button;
    @NonNull
    public final ConstraintLayout commonUse;
    @NonNull
    public final Switch switchView;
    @NonNull
    public final EditText latitudeInput;
    @NonNull
    public final EditText longitudeInput;
    @NonNull
    public final LinearLayout layoutEdit;
    @NonNull
    public final Spinner spinner;
    @NonNull
    public final RobotoTextView textEnableMockGps;
    @NonNull
    public final RobotoTextView textLatitude;
    @NonNull
    public final RobotoTextView textLongitude;
    @NonNull
    public final RobotoTextView textSelectLocation;
    @NonNull
    public final RobotoTextView text;
    @NonNull
    public final RobotoTextView text2;

    @Bindable
    protected MockGpsViewModel mViewModel;

    protected MockGpsBinding(Object _bindingComponent, View _root, int _localFieldCount, Button button,
            ConstraintLayout commonUse, Switch switchView, EditText latitudeInput, EditText longitudeInput,
            LinearLayout layoutEdit, Spinner spinner, RobotoTextView textEnableMockGps, RobotoTextView textLatitude,
            RobotoTextView textLongitude, RobotoTextView textSelectLocation, RobotoTextView text, RobotoTextView text2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.commonUse = commonUse;
        this.switchView = switchView;
        this.latitudeInput = latitudeInput;
        this.longitudeInput = longitudeInput;
        this.layoutEdit = layoutEdit;
        this.spinner = spinner;
        this.textEnableMockGps = textEnableMockGps;
        this.textLatitude = textLatitude;
        this.textLongitude = textLongitude;
        this.textSelectLocation = textSelectLocation;
        this.text = text;
        this.text2 = text2;
    }

    public abstract void setViewModel(@Nullable MockGpsViewModel viewModel);

    @Nullable
    public MockGpsViewModel getViewModel() {
        return mViewModel;
    }
}
