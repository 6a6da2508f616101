package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import com.dalveren.foody.driver.test.tracker.view.TrackingActivity;

/**
 * The tracking debug screen's inputs (layout activity_tracking) and its click/select listener; ActivityTrackingBinding2 binds them.
 */
public abstract class ActivityTrackingBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout inputDraftContainer;
    @NonNull
    public final EditText createDateInput;
    @NonNull
    public final Spinner timeInput;
    @NonNull
    public final EditText imeiInput;
    @NonNull
    public final Spinner eventTypeInput;
    @NonNull
    public final EditText deviceIdInput;
    @NonNull
    public final EditText appVersionInput;
    @NonNull
    public final EditText androidIdInput;
    @NonNull
    public final Spinner clientTypeInput;

    @Bindable
    protected TrackingActivity.ClickAndSelectListener mListener;

    protected ActivityTrackingBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout inputDraftContainer, EditText createDateInput, Spinner timeInput, EditText imeiInput, Spinner eventTypeInput, EditText deviceIdInput, EditText appVersionInput, EditText androidIdInput, Spinner clientTypeInput) {
        super(_bindingComponent, _root, _localFieldCount);
        this.inputDraftContainer = inputDraftContainer;
        this.createDateInput = createDateInput;
        this.timeInput = timeInput;
        this.imeiInput = imeiInput;
        this.eventTypeInput = eventTypeInput;
        this.deviceIdInput = deviceIdInput;
        this.appVersionInput = appVersionInput;
        this.androidIdInput = androidIdInput;
        this.clientTypeInput = clientTypeInput;
    }

    public abstract void setListener(@Nullable TrackingActivity.ClickAndSelectListener listener);

    @Nullable
    public TrackingActivity.ClickAndSelectListener getListener() {
        return mListener;
    }
}
