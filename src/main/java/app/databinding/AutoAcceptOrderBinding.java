/*
 * Binds an auto-assign order card to an AutoAcceptOrderViewModel. Setting the view model marks a
 * dirty bit and schedules a rebind. executeBindings then copies its title, total earning, fee
 * prefix and suffix, incentives and labels into the card's views. Two ClickForwarder callbacks
 * send taps on the card root and on the confirm button to onIndexClick, which acts on whichever
 * view model is current at tap time. mDirtyFlags is shared by the setters and executeBindings and
 * is only touched under the object's lock.
 */
package app.databinding;

import android.text.Spannable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.foody.driver.order.assiged.auto.AutoAcceptOrderViewModel;

import app.dialog.BindingAdapters;
import app.ui.events.ClickForwarder;
import delivery.order.OrderDetailData;

public class AutoAcceptOrderBinding extends AutoAssignBinding implements ClickForwarder.ClickHandler {

	@Nullable
	public static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Only these two views are found by id, into slots 8 and 9 of the ten-slot array; slots 0 to 7
	 * are found through their binding tags.
	 */
	@Nullable
	public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
	static {
		sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.auto_accept_order_icon, 8);
		sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.btn_bg, 9);
	}
	@Nullable
	public final android.view.View.OnClickListener mCallback1;
	@Nullable
	public final android.view.View.OnClickListener mCallback2;
	/**
	 * Slot 0 of the bindings array, the outer FrameLayout of the layout.
	 */
	@NonNull
	public final android.widget.FrameLayout mboundView0;
	/**
	 * Holds -1 until the constructor's invalidateAll sets it to 0x2, so before that every bit
	 * reads as pending.
	 */
	public long mDirtyFlags = -1L;

	public AutoAcceptOrderBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds)
		);
	}

	public AutoAcceptOrderBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
			, (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
			, (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[3]
			, (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[4]
			, (android.widget.ImageView) bindings[8]
			, (com.google.android.flexbox.FlexboxLayout) bindings[5]
			, (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[1]
			, (androidx.cardview.widget.CardView) bindings[9]
			, (com.google.android.flexbox.FlexboxLayout) bindings[6]
			, (com.dalveren.foody.driver.widgets.CommonButton) bindings[7]
			);
		// Clears the binding tags that mapBindings used to find these views; setRootTag then links
		// this binding to the root view.
		this.root.setTag(null);
		this.tvTitle.setTag(null);
		this.tvSubtitle.setTag(null);
		this.flexTags.setTag(null);
		this.tvAction.setTag(null);
		this.mboundView0 = (android.widget.FrameLayout) bindings[0];
		this.mboundView0.setTag(null);
		this.flexActions.setTag(null);
		this.btnConfirm.setTag(null);
		setRootTag(root);
		// listeners
		mCallback1 = new ClickForwarder(this, 1);
		mCallback2 = new ClickForwarder(this, 2);
		// Marks a full rebind, so the first executeBindings sets both listeners and all texts.
		invalidateAll();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
				mDirtyFlags = 0x2L;
		}
		requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable)  {
		boolean variableSet = true;
		// 34 is the same id that setAutoAssign passes to notifyPropertyChanged. Any other id
		// reports false, and a value of another type fails the cast.
		if (34 == variableId) {
			setAutoAssign((AutoAcceptOrderViewModel) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public void setAutoAssign(@Nullable AutoAcceptOrderViewModel AutoAssign) {
		this.mAutoAssign = AutoAssign;
		// ORs in 0x1 without clearing other bits, so a full rebind that is still pending (0x2) is
		// kept.
		synchronized(this) {
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(34);
		super.requestRebind();
	}
	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	public void executeBindings() {
		long dirtyFlags = 0;
		// Takes and clears the flags in one locked step. A setter that runs during this pass sets
		// its bit again, and that change is applied on the next pass.
		synchronized(this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		AutoAcceptOrderViewModel autoAssign = mAutoAssign;
		java.lang.String javaLangStringTitleJavaLangObjectNull = null;
		Spannable totalEarning = null;
		java.lang.String feePrefix = null;
		java.lang.String feeSuffix = null;
		OrderDetailData config = null;
		java.util.List<kotlin.Pair<java.lang.Integer, java.lang.String>> configLabels = null;
		java.util.List<java.lang.Integer> configIncentives = null;

		// 0x3 covers both a view model change and a full rebind. Every read is null-guarded, so a
		// null view model or config leaves these values null, and the nulls are still passed to
		// the views and adapters below.
		if ((dirtyFlags & 0x3L) != 0) {

					// read autoAssign != null ? autoAssign.config : null
					config = ((autoAssign != null) ? autoAssign.getConfig() : null);
					// read autoAssign != null ? autoAssign.title : null
					javaLangStringTitleJavaLangObjectNull = ((autoAssign != null) ? autoAssign.getTitle() : null);
					// read autoAssign != null ? autoAssign.totalEarning : null
					totalEarning = ((autoAssign != null) ? autoAssign.getTotalEarning() : null);

					// read config != null ? config.incentives : null
					configIncentives = ((config != null) ? config.getIncentives() : null);
					// read config != null ? config.labels : null
					configLabels = ((config != null) ? config.getLabels() : null);
					// read config != null ? config.feeSuffix : null
					feeSuffix = ((config != null) ? config.getFeeSuffix() : null);
					// read config != null ? config.feePrefix : null
					feePrefix = ((config != null) ? config.getFeePrefix() : null);
		}
		// The callbacks are final fields, so they are attached only when 0x2 is set, that is,
		// after invalidateAll.
		if ((dirtyFlags & 0x2L) != 0) {
			BindingAdapters.setDebounceClickListener(this.root, mCallback1);
			BindingAdapters.setDebounceClickListener(this.btnConfirm, mCallback2);
		}
		if ((dirtyFlags & 0x3L) != 0) {
			// tvTitle shows the total earning and tvAction shows the title.
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, totalEarning);
			BindingAdapters.setShippingFee(this.tvSubtitle, feePrefix, feeSuffix, false);
			BindingAdapters.setIncentiveList(this.flexTags, configIncentives);
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAction, javaLangStringTitleJavaLangObjectNull);
			BindingAdapters.setLabelList(this.flexActions, configLabels);
		}
	}
	// callback impls
	@Override
	public final void onIndexClick(int sourceId , android.view.View callbackArg_0) {
		// autoAssign
		AutoAcceptOrderViewModel autoAssign = mAutoAssign;
		// autoAssign != null
		boolean autoAssignJavaLangObjectNull = false;

		// With no view model, either tap does nothing; any sourceId other than 1 or 2 is ignored.
		switch(sourceId) {
			case 2: {
				// autoAssign != null
				autoAssignJavaLangObjectNull = (autoAssign) != (null);
				if (autoAssignJavaLangObjectNull) {
					autoAssign.dismiss();
				}

				break;
			}
			case 1: {
				// autoAssign != null
				autoAssignJavaLangObjectNull = (autoAssign) != (null);
				if (autoAssignJavaLangObjectNull) {
					autoAssign.trackAmountClick();
				}

				break;
			}
		}
	}
	/* flag mapping
		flag 0 (0x1L): AutoAssign
		flag 1 (0x2L): null
	flag mapping end*/
}
