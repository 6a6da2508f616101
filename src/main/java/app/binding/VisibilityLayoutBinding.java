/*
 * Data-binding class that shows or hides a camera scan layout from two LiveData<Integer>
 * visibility values of a PhotoCaptureViewModel. The setter, both LiveData observers and
 * invalidateAll each set a bit in dirtyFlags and request a rebind. executeBindings then takes and
 * clears the bits under the lock and re-reads only the values whose own bit, the view-model bit or
 * the full-refresh bit is set. The capture value drives the overlay and preview, and the retake
 * value drives the footer.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.camera4.PhotoCaptureViewModel;
import app.common.res.CommonConstants;

public class VisibilityLayoutBinding extends ScanLayoutBinding {

	@Nullable
	public static final ViewDataBinding.IncludedLayouts includedLayouts = null;

	@Nullable
	public static final SparseIntArray includedViewIds = null;

	// dirty flag
	public long dirtyFlags = -1L;

	public VisibilityLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, includedViewIds));
	}

	public VisibilityLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The 2 is the count of observed local fields, matching LiveData slots 0 and 1; the casts
		// fix that bindings index 1 is the PreviewView and 0, 2 and 3 are ConstraintLayouts.
		super(bindingComponent, root, 2,
			(androidx.constraintlayout.widget.ConstraintLayout) bindings[0],
			(androidx.constraintlayout.widget.ConstraintLayout) bindings[2],
			(androidx.camera.view.PreviewView) bindings[1],
			(androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
		);
		scanRoot.setTag(null);
		scanOverlay.setTag(null);
		scanPreview.setTag(null);
		scanFooter.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {

		synchronized (this) {
			// Bit 3 alone forces a full refresh because both masks, 0xd and 0xe, include it.
			dirtyFlags = 8;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {

		synchronized (this) {
			return dirtyFlags != 0;
		}
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// Only the id CommonConstants.ITEM_SIZE is accepted; any other id returns false, telling
		// the caller the variable is not part of this layout.
		if (CommonConstants.ITEM_SIZE == variableId) {
			setScanViewModel((PhotoCaptureViewModel) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	/**
	 * set variable value
	 */
	@Override
	public void setScanViewModel(@Nullable PhotoCaptureViewModel ScanViewModel) {

		this.scanViewModel = ScanViewModel;
		synchronized (this) {
			dirtyFlags |= 4;
		}
		notifyPropertyChanged(CommonConstants.ITEM_SIZE);
		super.requestRebind();
	}

	/**
	 * receive data change
	 */
	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {

		switch (localFieldId) {
			case 0: {
				return onFirstLiveDataChanged((LiveData) object, fieldId);
			}
			case 1: {
				return onSecondLiveDataChanged((LiveData) object, fieldId);
			}
		}
		return false;
	}

	public final boolean onFirstLiveDataChanged(LiveData<Integer> data, int fieldId) {
		if (fieldId == CommonConstants.ZERO) {
			synchronized (this) {
				dirtyFlags |= 1;
			}
			return true;
		}
		return false;
	}

	public final boolean onSecondLiveDataChanged(LiveData<Integer> data, int fieldId) {
		if (fieldId == CommonConstants.ZERO) {
			synchronized (this) {
				dirtyFlags |= 2;
			}
			return true;
		}
		return false;
	}

	@Override
	public void executeBindings() {
		long dirtyFlags;
		synchronized (this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		final PhotoCaptureViewModel viewModel = this.scanViewModel;
		int captureVisibility = 0;
		int retakeVisibility = 0;

		if (((dirtyFlags & 0xfL) != 0)) {
			// 0xd covers bits 0, 2 and 3, so the capture value is re-read when its LiveData, the
			// view model or everything changed; 0xe does the same for retake with bit 1.
			if (((dirtyFlags & 0xdL) != 0)) {
				LiveData<Integer> captureVisibilityData = null;
				if (viewModel != null) {
					// read PhotoCaptureViewModel.getCaptureVisibility()
					captureVisibilityData = viewModel.getCaptureVisibility();

				}
				// Re-registers slot 0 on the current LiveData, or drops the observer when it is
				// null, so onFieldChange case 0 follows the right object.
				updateLiveDataRegistration(0, captureVisibilityData);

				// With no view model or no value, safeUnbox gives 0, which is View.VISIBLE.
				captureVisibility = ViewDataBinding.safeUnbox(captureVisibilityData == null ? null : captureVisibilityData.getValue());
			}
			if (((dirtyFlags & 0xeL) != 0)) {
				LiveData<Integer> retakeVisibilityData = null;
				if (viewModel != null) {
					// read PhotoCaptureViewModel.getRetakeVisibility()
					retakeVisibilityData = viewModel.getRetakeVisibility();

				}
				updateLiveDataRegistration(1, retakeVisibilityData);

				retakeVisibility = ViewDataBinding.safeUnbox(retakeVisibilityData == null ? null : retakeVisibilityData.getValue());
			}
		}
		if ((dirtyFlags & 0xdL) != 0) {

			this.scanOverlay.setVisibility(captureVisibility);
			this.scanPreview.setVisibility(captureVisibility);
		}
		if ((dirtyFlags & 0xeL) != 0) {

			this.scanFooter.setVisibility(retakeVisibility);
		}
	}
	/* flag mapping
		flag 0 (0x1L): scanViewModel.captureVisibility
		flag 1 (0x2L): scanViewModel.retakeVisibility
		flag 2 (0x4L): scanViewModel
		flag 3 (0x8L): null
	flag mapping end*/
}
