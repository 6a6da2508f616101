package n50;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import layout.CallBinding;

/**
 * The voip module's binding of activity_call.xml (the call screen), as its mapper
 * (com.dalveren.foody.voip.DataBinderMapperImpl) builds it from the tagged root: the views
 * CallBinding finds, the root remembering its binding.
 */
public class ActivityCallBindingImpl extends CallBinding {

	public ActivityCallBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root);
		root.setTag(null);
		setRootTag(root);
	}
}
