/*
 * Binds an item layout with a SwipeMenuLayout root to the view fields of SwipeOrderItemBinding.
 * One mapBindings pass fills a fifteen-slot array, and the constructor hands each slot to the
 * superclass. No expressions are bound, so invalidateAll and executeBindings only set and clear a
 * single dirty bit. As a result, hasPendingBindings turns false after each executeBindings and
 * true again after invalidateAll.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class SwipeMenuItemBinding extends SwipeOrderItemBinding {

	@Nullable
	public static final ViewDataBinding.IncludedLayouts sIncludes;
	@Nullable
	public static final android.util.SparseIntArray sViewsWithIds;
	static {
		sIncludes = null;
		sViewsWithIds = new android.util.SparseIntArray();
		sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.cl_root, 1);
		sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.rtv_time_status, 2);
		sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.iv_image, 3);
		sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.iv_image_mask, 4);
		sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.rtv_name, 5);
		sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.ll_running_period, 6);
		sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.rtv_running_period_title, 7);
		sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.rtv_running_period, 8);
		sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.ll_use_case, 9);
		sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.rtv_use_case_title, 10);
		sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.rtv_use_case, 11);
		sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.rtv_view, 12);
		sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.ll_right_menu, 13);
		sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.rtv_delete, 14);
	}
	public long mDirtyFlags = -1L;

	public SwipeMenuItemBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
		// 15 is the slot count: the root plus the fourteen views listed above.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds)
		);
	}

	public SwipeMenuItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Slots are passed in the superclass constructor's parameter order, not slot order; for
		// example, slot 13 (ll_right_menu) is the fourth argument, cast to LinearLayout.
		super(bindingComponent, root, 0
			, (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
			, (com.dalveren.foody.driver.ui.RoundImageView) bindings[3]
			, (com.dalveren.foody.driver.ui.RoundImageView) bindings[4]
			, (android.widget.LinearLayout) bindings[13]
			, (android.widget.LinearLayout) bindings[6]
			, (android.widget.LinearLayout) bindings[9]
			, (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[14]
			, (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[5]
			, (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[8]
			, (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[7]
			, (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[2]
			, (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[11]
			, (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[10]
			, (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[12]
			, (com.dalveren.foody.driver.ui.swipemenulib.SwipeMenuLayout) bindings[0]
			);
		// Clears the root's binding tag now that mapBindings has read it; setRootTag then links
		// this binding to the root.
		this.swipeMenu.setTag(null);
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
				mDirtyFlags = 0x1L;
		}
		requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable)  {
		boolean variableSet = true;
		return variableSet;
	}

	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	public void executeBindings() {
		// A pass only clears the flags under the lock, which makes hasPendingBindings return
		// false.
		synchronized(this) {
			mDirtyFlags = 0;
		}
	}
	/* flag mapping
		flag 0 (0x1L): null
	flag mapping end*/
}
