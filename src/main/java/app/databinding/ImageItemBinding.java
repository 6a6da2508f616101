/*
 * Declares the typed holder for a layout with a frame, an inner ConstraintLayout and an
 * AsyncImageView. It also carries two bindable values, a CommonCameraViewModel in mDetail and a
 * CameraActions object in mSummary, which the subclass fills through setDetail and setSummary.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.camera3.CommonCameraActivity;
import app.camera3.CommonCameraViewModel;

public abstract class ImageItemBinding extends ViewDataBinding {

	@NonNull
	public final com.pellavio.android.image.service.AsyncImageView image;
	@NonNull
	public final android.widget.FrameLayout frame;
	@Bindable
	public CommonCameraViewModel mDetail;
	@Bindable
	public CommonCameraActivity.CameraActions mSummary;
	@NonNull
	public final androidx.constraintlayout.widget.ConstraintLayout content;

	/**
	 * Views are stored as given; the superclass receives the binding component, root and
	 * observable field count.
	 */
	public ImageItemBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
		, android.widget.FrameLayout frame
		, androidx.constraintlayout.widget.ConstraintLayout content
		, com.pellavio.android.image.service.AsyncImageView image
		) {
		super(bindingComponent, root, localFieldCount);
		this.frame = frame;
		this.content = content;
		this.image = image;
	}
	public abstract void setDetail(@Nullable CommonCameraViewModel Detail);

	public abstract void setSummary(@Nullable CommonCameraActivity.CameraActions Summary);
}
