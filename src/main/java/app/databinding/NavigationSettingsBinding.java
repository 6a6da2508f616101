/*
 * Declares the data-binding contract for a navigation settings screen with two radio buttons. A
 * view model, a selected option and a handler are exposed as @Bindable variables, and subclasses
 * supply the setters that store them.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.language.MapAppViewModel;
import com.dalveren.android.base.roboto.widget.RobotoRadioButton;
import com.dalveren.foody.driver.setting.NavigationSettingsActivity;

public abstract class NavigationSettingsBinding extends ViewDataBinding {

    /**
     * viewModel and handler are protected and read through their getters; both stay null until the
     * matching setter runs.
     */
    @Bindable
    protected MapAppViewModel viewModel;
    /**
     * Unlike the other two variables, selectedOption is public and has no getter here, so callers
     * read the field directly.
     */
    @Bindable
    public NavigationSettingsActivity.NavigationOption selectedOption;
    @Bindable
    protected NavigationSettingsActivity.NavigationHandler handler;

    @NonNull
    public final RobotoRadioButton optionOne;
    @NonNull
    public final RobotoRadioButton optionTwo;

    /**
     * Only the two buttons are stored at construction; the bindable variables are filled in later
     * through the setters.
     */
    public NavigationSettingsBinding(Object _bindingComponent,
                                    View _root,
                                    int _localFieldCount,
                                    RobotoRadioButton optionOne,
                                    RobotoRadioButton optionTwo) {
        super(_bindingComponent, _root, _localFieldCount);
        this.optionOne = optionOne;
        this.optionTwo = optionTwo;
    }

    public abstract void setViewModel(@Nullable MapAppViewModel viewModel);

    @Nullable
    public MapAppViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setSelectedOption(@Nullable NavigationSettingsActivity.NavigationOption selectedOption);

    public abstract void setHandler(@Nullable NavigationSettingsActivity.NavigationHandler handler);

    @Nullable
    public NavigationSettingsActivity.NavigationHandler getHandler() {
        return handler;
    }
}
