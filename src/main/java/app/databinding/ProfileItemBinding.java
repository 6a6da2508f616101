package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.ui.RoundImageView;

/**
 * Holds the ivImage, container and title views of a profile item layout. It declares no bindable
 * variables of its own.
 */
public abstract class ProfileItemBinding extends ViewDataBinding {
    @NonNull
    public final RoundImageView ivImage;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final RobotoTextView title;

    public ProfileItemBinding(Object _bindingComponent, View _root, int _localFieldCount, RoundImageView ivImage, LinearLayout container, RobotoTextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivImage = ivImage;
        this.container = container;
        this.title = title;
    }
}
