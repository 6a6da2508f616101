package layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.calneria.viewmodel.CallViewModel;
import com.dalveren.foody.driver.my.R;

/**
 * The data binding of activity_call.xml (the call screen; the voip module's mapper builds it as n50.ActivityCallBindingImpl): the back, microphone, hang-up, accept and speaker
 * buttons, the pulsing avatar, the status and duration texts and the call view that holds them.
 * The layout binds the accept button to the view model's ringing state; the screen hands it its CallViewModel.
 */
public abstract class CallBinding extends ViewDataBinding {
	@NonNull
	public final ImageView acceptButton;
	@NonNull
	public final ImageView backButton;
	@NonNull
	public final LinearLayout callView;
	@NonNull
	public final TextView durationText;
	@NonNull
	public final ImageView hangupButton;
	@NonNull
	public final ImageView microphoneButton;
	@NonNull
	public final View pulseView;
	@NonNull
	public final ImageView speakerButton;
	@NonNull
	public final TextView statusText;
	@Nullable
	protected CallViewModel mViewModel;

	private boolean mPending;

	protected CallBinding(@Nullable Object bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 1);
		acceptButton = root.findViewById(R.id.accept_button);
		backButton = root.findViewById(R.id.back_button);
		callView = root.findViewById(R.id.call_view);
		durationText = root.findViewById(R.id.duration_text);
		hangupButton = root.findViewById(R.id.hangup_button);
		microphoneButton = root.findViewById(R.id.microphone_button);
		pulseView = root.findViewById(R.id.pulse_view);
		speakerButton = root.findViewById(R.id.speaker_button);
		statusText = root.findViewById(R.id.status_text);
	}

	@NonNull
	public static CallBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static CallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		return DataBindingUtil.inflate(inflater, R.layout.activity_call, parent, attachToParent);
	}

	public void setViewModel(@Nullable CallViewModel viewModel) {
		mViewModel = viewModel;
		invalidateAll();
	}

	@Nullable
	public CallViewModel getViewModel() {
		return mViewModel;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// The ringing state changed: the accept button follows it.
		mPending = true;
		return true;
	}

	@Override
	protected void executeBindings() {
		// Accept shows only while an incoming call rings; the screen's code sets the texts and the other buttons.
		mPending = false;
		LiveData<Integer> ringing = mViewModel == null ? null : mViewModel.getNotRingingVisibility();
		updateLiveDataRegistration(0, ringing);
		if (ringing != null && ringing.getValue() != null) {
			acceptButton.setVisibility(ringing.getValue());
		}
	}

	@Override
	public boolean hasPendingBindings() {
		return mPending;
	}

	@Override
	public void invalidateAll() {
		mPending = true;
		requestRebind();
	}
}
