/*
 * Binds a toolbar layout to six bindable values: three Booleans that switch views between VISIBLE
 * and GONE, and three click listeners. Each setter stores its value in a superclass field, ORs in
 * its own dirty bit and schedules a rebind. executeBindings later takes the bits and updates only
 * the views whose inputs changed. 0x40 marks a full rebind, so every update runs after
 * invalidateAll.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.dialog.BindingAdapters;

public class ToolbarLayoutBinding extends BaseTitleBarBinding {

	@Nullable
	public static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * There are no id-only views, so all six slots are found by binding tags.
	 */
	@Nullable
	public static final android.util.SparseIntArray sViewsWithIds = null;
	// views
	@NonNull
	public final android.widget.LinearLayout rootLayout;
	@NonNull
	public final View divider;
	/**
	 * Holds -1 until the constructor's invalidateAll sets it to 0x40. Setters OR their bits in, so
	 * several changes made before one pass are applied together.
	 */
	public long mDirtyFlags = -1L;

	public ToolbarLayoutBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
		// Six slots: 0 rootLayout, 1 toolbar, 2 tvTitle, 3 ivBack, 4 divider, 5 ivExport.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds)
		);
	}

	public ToolbarLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
			, (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[2]
			, (androidx.appcompat.widget.AppCompatImageView) bindings[3]
			, (com.dalveren.android.base.roboto.widget.RobotoToolBar) bindings[1]
			, (androidx.appcompat.widget.AppCompatImageView) bindings[5]
			);
		// Slot 0 (the outer LinearLayout) and slot 4 (the divider) are stored here; the other four
		// slots go to the superclass constructor above.
		this.rootLayout = (android.widget.LinearLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.divider = (android.view.View) bindings[4];
		this.divider.setTag(null);
		this.tvTitle.setTag(null);
		this.ivBack.setTag(null);
		this.toolbar.setTag(null);
		this.ivExport.setTag(null);
		setRootTag(root);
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
				// Every view update in executeBindings tests 0x40 together with its own input bit,
				// for example 0x41 for ivBack's visibility.
				mDirtyFlags = 0x40L;
		}
		requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable)  {
		boolean variableSet = true;
		// Each id matches the one its setter passes to notifyPropertyChanged, for example 28 for
		// setShowLeft. A value of the wrong type throws ClassCastException, and an unknown id
		// returns false.
		if (28 == variableId) {
			setShowLeft((java.lang.Boolean) variable);
		}
		else if (26 == variableId) {
			setShowTitle((java.lang.Boolean) variable);
		}
		else if (25 == variableId) {
			setRightClickListener((android.view.View.OnClickListener) variable);
		}
		else if (7 == variableId) {
			setLeftClickListener((android.view.View.OnClickListener) variable);
		}
		else if (11 == variableId) {
			setShowRight((java.lang.Boolean) variable);
		}
		else if (27 == variableId) {
			setTitleClickListener((android.view.View.OnClickListener) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public void setShowLeft(@Nullable java.lang.Boolean ShowLeft) {
		this.mShowLeft = ShowLeft;
		// Sets 0x1 without clearing other pending bits; requestRebind then schedules
		// executeBindings.
		synchronized(this) {
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(28);
		super.requestRebind();
	}
	@Override
	public void setShowTitle(@Nullable java.lang.Boolean ShowTitle) {
		this.mShowTitle = ShowTitle;
		synchronized(this) {
			mDirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(26);
		super.requestRebind();
	}
	@Override
	public void setRightClickListener(@Nullable android.view.View.OnClickListener RightClickListener) {
		this.mRightClickListener = RightClickListener;
		synchronized(this) {
			mDirtyFlags |= 0x4L;
		}
		notifyPropertyChanged(25);
		super.requestRebind();
	}
	@Override
	public void setLeftClickListener(@Nullable android.view.View.OnClickListener LeftClickListener) {
		this.mLeftClickListener = LeftClickListener;
		synchronized(this) {
			mDirtyFlags |= 0x8L;
		}
		notifyPropertyChanged(7);
		super.requestRebind();
	}
	@Override
	public void setShowRight(@Nullable java.lang.Boolean ShowRight) {
		this.mShowRight = ShowRight;
		synchronized(this) {
			mDirtyFlags |= 0x10L;
		}
		notifyPropertyChanged(11);
		super.requestRebind();
	}
	@Override
	public void setTitleClickListener(@Nullable android.view.View.OnClickListener TitleClickListener) {
		this.mTitleClickListener = TitleClickListener;
		synchronized(this) {
			mDirtyFlags |= 0x20L;
		}
		notifyPropertyChanged(27);
		super.requestRebind();
	}
	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	public void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			// Takes and clears the flags in one locked step, so a setter that runs during this
			// pass is applied on the next one.
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		// mShowLeft is read into showRight and drives ivBack's visibility. mShowTitle is read into
		// showLeft and drives tvTitle. mShowRight is read into showTitle and drives the divider.
		// mRightClickListener goes to tvTitle and mTitleClickListener goes to ivBack.
		java.lang.Boolean showRight = mShowLeft;
		java.lang.Boolean showLeft = mShowTitle;
		android.view.View.OnClickListener titleClickListener = mRightClickListener;
		android.view.View.OnClickListener leftClickListener = mLeftClickListener;
		java.lang.Boolean showTitle = mShowRight;
		android.view.View.OnClickListener rightClickListener = mTitleClickListener;
		int showRightViewGONEViewVISIBLE = 0;
		int dividerViewINVISIBLEViewVISIBLE = 0;
		int showLeftViewGONEViewVISIBLE = 0;
		boolean showLeftViewGONEViewVISIBLEJavaLangObjectNull = false;
		boolean showRightViewGONEViewVISIBLEJavaLangObjectNull = false;
		boolean showTitleViewINVISIBLEViewVISIBLEJavaLangObjectNull = false;

		// safeUnbox turns null into false, so an unset value hides the view. Example: after
		// invalidateAll with mShowLeft never set, dirtyFlags is 0x40, 0x40 & 0x41 is nonzero,
		// safeUnbox(null) is false, and ivBack becomes GONE.
		if ((dirtyFlags & 0x41L) != 0) {

			// read ViewDataBinding.safeUnbox(showRight)
			showRightViewGONEViewVISIBLEJavaLangObjectNull = ViewDataBinding.safeUnbox(showRight);
			if((dirtyFlags & 0x41L) != 0) {
				if(showRightViewGONEViewVISIBLEJavaLangObjectNull) {
						dirtyFlags |= 0x400L;
				}
				else {
						dirtyFlags |= 0x200L;
				}
			}
			// read ViewDataBinding.safeUnbox(showRight) ? View.VISIBLE : View.GONE
			showRightViewGONEViewVISIBLE = ((showRightViewGONEViewVISIBLEJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
		}
		if ((dirtyFlags & 0x42L) != 0) {

			// read ViewDataBinding.safeUnbox(showLeft)
			showLeftViewGONEViewVISIBLEJavaLangObjectNull = ViewDataBinding.safeUnbox(showLeft);
			if((dirtyFlags & 0x42L) != 0) {
				if(showLeftViewGONEViewVISIBLEJavaLangObjectNull) {
						dirtyFlags |= 0x1000L;
				}
				else {
						dirtyFlags |= 0x800L;
				}
			}
			// read ViewDataBinding.safeUnbox(showLeft) ? View.VISIBLE : View.GONE
			showLeftViewGONEViewVISIBLE = ((showLeftViewGONEViewVISIBLEJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
		}
		// A false or null mShowRight yields GONE, so the hidden divider takes no layout space.
		if ((dirtyFlags & 0x50L) != 0) {

			// read ViewDataBinding.safeUnbox(showTitle)
			showTitleViewINVISIBLEViewVISIBLEJavaLangObjectNull = ViewDataBinding.safeUnbox(showTitle);
			if((dirtyFlags & 0x50L) != 0) {
				if(showTitleViewINVISIBLEViewVISIBLEJavaLangObjectNull) {
						dirtyFlags |= 0x100L;
				}
				else {
						dirtyFlags |= 0x80L;
				}
			}
			// read ViewDataBinding.safeUnbox(showTitle) ? View.VISIBLE : View.GONE
			dividerViewINVISIBLEViewVISIBLE = ((showTitleViewINVISIBLEViewVISIBLEJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
		}

		// Each update tests the same mask as the block that computed its value, so a view whose
		// input did not change is left alone.
		if ((dirtyFlags & 0x50L) != 0) {
			this.divider.setVisibility(dividerViewINVISIBLEViewVISIBLE);
		}
		// A null listener replaces any earlier one on tvTitle, so taps stop reaching it.
		if ((dirtyFlags & 0x44L) != 0) {
			this.tvTitle.setOnClickListener(titleClickListener);
		}
		if ((dirtyFlags & 0x42L) != 0) {
			this.tvTitle.setVisibility(showLeftViewGONEViewVISIBLE);
		}
		if ((dirtyFlags & 0x60L) != 0) {
			this.ivBack.setOnClickListener(rightClickListener);
		}
		if ((dirtyFlags & 0x41L) != 0) {
			this.ivBack.setVisibility(showRightViewGONEViewVISIBLE);
		}
		// Passes mLeftClickListener to BindingAdapters for the toolbar's navigation click whenever
		// bit 0x8 or 0x40 is set.
		if ((dirtyFlags & 0x48L) != 0) {
			BindingAdapters.setToolbarNavigationClickListener(this.toolbar, leftClickListener);
		}
	}
	/* flag mapping
		flag 0 (0x1L): showLeft
		flag 1 (0x2L): showTitle
		flag 2 (0x4L): rightClickListener
		flag 3 (0x8L): leftClickListener
		flag 4 (0x10L): showRight
		flag 5 (0x20L): titleClickListener
		flag 6 (0x40L): null
		flag 7 (0x80L) / flag 8 (0x100L): showRight false / true
		flag 9 (0x200L) / flag 10 (0x400L): showLeft false / true
		flag 11 (0x800L) / flag 12 (0x1000L): showTitle false / true
	flag mapping end*/
}
