/*
 * Declares the typed holder for a layout with a confirm Button and a ToggleButton, plus one
 * bindable LoginViewModel in mData that getData returns and the subclass's setData sets.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.debug.LoginViewModel;

public abstract class ToggleBinding extends ViewDataBinding {

	@NonNull
	public final android.widget.Button confirmButton;
	@NonNull
	public final android.widget.ToggleButton toggle;
	/**
	 * Stays null until assigned; getData returns it as is.
	 */
	@Bindable
	public LoginViewModel mData;

	public ToggleBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
		, android.widget.Button confirmButton
		, android.widget.ToggleButton toggle
		) {
		super(bindingComponent, root, localFieldCount);
		this.confirmButton = confirmButton;
		this.toggle = toggle;
	}
	@Nullable
	public LoginViewModel getData() {
		return mData;
	}

	public abstract void setData(@Nullable LoginViewModel Data);
}
