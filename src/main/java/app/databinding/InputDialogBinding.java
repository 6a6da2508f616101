/*
 * Data binding for a layout with a LinearLayout container, a confirm Button and an EditText,
 * driven by two variables, uiState and config. Each setter ORs a bit into dirtyFlags and requests
 * a rebind. executeBindings snapshots and clears those flags under a lock, then does only the work
 * their bits select. Text typed into the field flows back through inputChangeListener to
 * uiState.setMaxFileSize. Clicks on the confirm button reach onIndexClick through ClickForwarder,
 * which dismisses the config dialog.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ui.events.ClickForwarder;
import app.facerecognition.FaceRecognitionConfigBean;
import app.facerecognition.FaceRecognitionDialog;

public class InputDialogBinding extends PopupInputBinding implements ClickForwarder.ClickHandler {
	@Nullable
	public static final ViewDataBinding.IncludedLayouts includes = null;
	@Nullable
	public static final SparseIntArray viewsWithIds = null;
	@NonNull
	public final LinearLayout container;
	/**
	 * Runs on each text change once executeBindings has installed it as the field's text watcher.
	 * When uiState is null, the typed text is not stored anywhere.
	 */
	public InverseBindingListener inputChangeListener = new InverseBindingListener() {
		@Override
		public void onChange() {
			String text = TextViewBindingAdapter.getTextString(InputDialogBinding.this.inputField);
			FaceRecognitionConfigBean state = InputDialogBinding.this.uiState;
			boolean stateNotNull = (state != null);
			if (stateNotNull) {
				state.setMaxFileSize(text);
			}
		}
	};
	@Nullable
	public final View.OnClickListener clickListener;
	// dirty flag
	public long dirtyFlags = -1;

	public InputDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
		// mapBindings collects the three views into bindings: index 0 is the container, 1 the
		// confirm button and 2 the input field, matching the casts below.
		this(bindingComponent, view, mapBindings(bindingComponent, view, 3, includes, viewsWithIds));
	}

	public InputDialogBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
		super(bindingComponent, view, 0
				, (android.widget.Button) bindings[1]
				, (android.widget.EditText) bindings[2]
		);
		// Clearing the layout tags marks these views as handled, after the mapping step has used
		// them.
		this.confirmButton.setTag(null);
		this.inputField.setTag(null);
		this.container = (android.widget.LinearLayout) bindings[0];
		this.container.setTag(null);
		setRootTag(view);
		// listeners
		clickListener = new ClickForwarder(this, 1);
		// Sets the flags to exactly 0x4, replacing the initial -1. The first executeBindings pass
		// therefore installs the listeners and sets the text.
		invalidateAll();
	}

	/**
	 * The index is ignored because only one forwarder, with id 1, is created. config is read at
	 * click time, so a null config makes the click do nothing.
	 */
	@Override
	public final void onIndexClick(int index, View view) {
		FaceRecognitionDialog config = this.config;
		boolean configNotNull = (config != null);
		if (configNotNull) {
			config.dismissDialog();
		}
	}

	@Override
	public void executeBindings() {
		long dirtyFlags = 0;
		// Snapshot and clear happen in one locked step, so a setter that runs during binding sets
		// fresh bits for the next pass instead of being lost.
		synchronized (this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		String uiStateMaxFileSize = null;
		FaceRecognitionConfigBean uiState = this.uiState;

		// 0x6 combines the uiState bit 0x2 with the full-refresh bit 0x4. For example, after only
		// setUiState the flags are 0x2, so the text is refreshed but the listeners are not
		// reinstalled.
		if ((dirtyFlags & 0x6L) != 0) {
			// read uiState.maxFileSize
			if (uiState != null) {
				uiStateMaxFileSize = uiState.getMaxFileSize();
			}
		}

		// Only invalidateAll sets 0x4, so listeners are attached once per full refresh. Bit 0x1
		// selects no work here, because config is consulted only on click.
		if ((dirtyFlags & 0x4L) != 0) {
			this.confirmButton.setOnClickListener(clickListener);
			TextViewBindingAdapter.setTextWatcher(this.inputField, null, null, null, inputChangeListener);
		}
		if ((dirtyFlags & 0x6L) != 0) {
			TextViewBindingAdapter.setText(this.inputField, uiStateMaxFileSize);
		}
	}

	@Override
	public void setUiState(@Nullable FaceRecognitionConfigBean UiState) {
		this.uiState = UiState;
		synchronized (this) {
			dirtyFlags |= 0x2L;
		}
		// Id 9 is the variable id that setVariable maps to uiState.
		notifyPropertyChanged(9);
		super.requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (dirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			dirtyFlags = 0x4L;
		}
		requestRebind();
	}

	/**
	 * There are no observable fields to track, so field changes never trigger a rebind.
	 */
	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	public void setConfig(@Nullable FaceRecognitionDialog Config) {
		this.config = Config;
		synchronized (this) {
			dirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(14);
		super.requestRebind();
	}

	/**
	 * Routes id 14 to setConfig and id 9 to setUiState. Any other id returns false. A value of the
	 * wrong type for a known id throws ClassCastException at the cast.
	 */
	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		if (14 == variableId) {
			setConfig((FaceRecognitionDialog) variable);
		} else if (9 == variableId) {
			setUiState((FaceRecognitionConfigBean) variable);
		} else {
			variableSet = false;
		}
		return variableSet;
	}

	// flag mapping
	//   0x1: config
	//   0x2: uiState
	// end flag mapping
}
