package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.debug.MockGpsViewModel;
import app.debug.MockLoginViewModel;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.test.DriverDebugActivity;

public abstract class DebugActivityBinding extends ViewDataBinding {
    /**
     * Written by setLoginViewModel and may be null.
     */
    @Bindable
    public MockLoginViewModel mLoginViewModel;
    @Bindable
    public MockGpsViewModel mGpsViewModel;
    /**
     * Written by setDebugActions and may be null.
     */
    @Bindable
    public DriverDebugActivity.DebugActions mDebugActions;
    @NonNull
    public final Button button;
    @NonNull
    public final Button button2;
    @NonNull
    public final Button button3;
    @NonNull
    public final Button button4;
    @NonNull
    public final Button button5;
    @NonNull
    public final Button button6;
    @NonNull
    public final Button button7;
    @NonNull
    public final Button button8;
    @NonNull
    public final Button button9;
    @NonNull
    public final Button button10;
    @NonNull
    public final Button button11;
    @NonNull
    public final Button button12;
    @NonNull
    public final Button button13;
    @NonNull
    public final Button button14;
    @NonNull
    public final Button button15;
    @NonNull
    public final Button button16;
    @NonNull
    public final Button button17;
    @NonNull
    public final Button button18;
    @NonNull
    public final Button button19;
    @NonNull
    public final TextView textView;
    @NonNull
    public final TextView textView2;
    @NonNull
    public final RobotoTextView robotoTextView;
    @NonNull
    public final RobotoTextView robotoTextView2;
    @NonNull
    public final Button button20;
    @NonNull
    public final RobotoTextView robotoTextView3;
    @NonNull
    public final RobotoTextView robotoTextView4;
    @NonNull
    public final RobotoTextView robotoTextView5;
    @NonNull
    public final RobotoTextView robotoTextView6;
    @NonNull
    public final RobotoTextView robotoTextView7;
    @NonNull
    public final Button button21;
    @NonNull
    public final RobotoTextView robotoTextView8;
    @NonNull
    public final RobotoTextView robotoTextView9;
    @NonNull
    public final Button button22;
    @NonNull
    public final RobotoTextView robotoTextView10;
    @NonNull
    public final RobotoTextView robotoTextView11;
    /**
     * These are platform android.widget.Switch views, not AppCompat switches.
     */
    @NonNull
    public final Switch switch1;
    @NonNull
    public final Switch switch2;
    @NonNull
    public final Switch switch3;
    @NonNull
    public final Switch switch4;
    @NonNull
    public final Switch switch5;
    @NonNull
    public final RobotoTextView robotoTextView12;
    @NonNull
    public final RobotoTextView robotoTextView13;
    /**
     * The only container among the bound views; the rest are buttons, text views and switches.
     */
    @NonNull
    public final LinearLayout linearLayout;
    @NonNull
    public final Button button23;
    @NonNull
    public final Button button24;
    @NonNull
    public final RobotoTextView robotoTextView14;
    @NonNull
    public final RobotoTextView robotoTextView15;
    @NonNull
    public final RobotoTextView robotoTextView16;
    @NonNull
    public final RobotoTextView robotoTextView17;

    /**
     * Parameters are assigned purely by position, in the same order as the fields. Swapping two of
     * the same type, such as button3 and button4, still compiles but binds the wrong views, so any
     * change has to keep the caller's argument order in step with this list.
     */
    public DebugActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, Button button, Button button2, Button button3, Button button4, Button button5, Button button6, Button button7, Button button8, Button button9, Button button10, Button button11, Button button12, Button button13, Button button14, Button button15, Button button16, Button button17, Button button18, Button button19, TextView textView, TextView textView2, RobotoTextView robotoTextView, RobotoTextView robotoTextView2, Button button20, RobotoTextView robotoTextView3, RobotoTextView robotoTextView4, RobotoTextView robotoTextView5, RobotoTextView robotoTextView6, RobotoTextView robotoTextView7, Button button21, RobotoTextView robotoTextView8, RobotoTextView robotoTextView9, Button button22, RobotoTextView robotoTextView10, RobotoTextView robotoTextView11, Switch switch1, Switch switch2, Switch switch3, Switch switch4, Switch switch5, RobotoTextView robotoTextView12, RobotoTextView robotoTextView13, LinearLayout linearLayout, Button button23, Button button24, RobotoTextView robotoTextView14, RobotoTextView robotoTextView15, RobotoTextView robotoTextView16, RobotoTextView robotoTextView17) {
        // The base class receives the binding component, root and observed-field count before any
        // view field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.button2 = button2;
        this.button3 = button3;
        this.button4 = button4;
        this.button5 = button5;
        this.button6 = button6;
        this.button7 = button7;
        this.button8 = button8;
        this.button9 = button9;
        this.button10 = button10;
        this.button11 = button11;
        this.button12 = button12;
        this.button13 = button13;
        this.button14 = button14;
        this.button15 = button15;
        this.button16 = button16;
        this.button17 = button17;
        this.button18 = button18;
        this.button19 = button19;
        this.textView = textView;
        this.textView2 = textView2;
        this.robotoTextView = robotoTextView;
        this.robotoTextView2 = robotoTextView2;
        this.button20 = button20;
        this.robotoTextView3 = robotoTextView3;
        this.robotoTextView4 = robotoTextView4;
        this.robotoTextView5 = robotoTextView5;
        this.robotoTextView6 = robotoTextView6;
        this.robotoTextView7 = robotoTextView7;
        this.button21 = button21;
        this.robotoTextView8 = robotoTextView8;
        this.robotoTextView9 = robotoTextView9;
        this.button22 = button22;
        this.robotoTextView10 = robotoTextView10;
        this.robotoTextView11 = robotoTextView11;
        this.switch1 = switch1;
        this.switch2 = switch2;
        this.switch3 = switch3;
        this.switch4 = switch4;
        this.switch5 = switch5;
        this.robotoTextView12 = robotoTextView12;
        this.robotoTextView13 = robotoTextView13;
        this.linearLayout = linearLayout;
        this.button23 = button23;
        this.button24 = button24;
        this.robotoTextView14 = robotoTextView14;
        this.robotoTextView15 = robotoTextView15;
        this.robotoTextView16 = robotoTextView16;
        this.robotoTextView17 = robotoTextView17;
    }

    /**
     * Accepts null. The subclass decides how a null action set is bound.
     */
    public abstract void setDebugActions(@Nullable DriverDebugActivity.DebugActions debugActions);

    /**
     * Accepts null, so the subclass's binding has to handle a missing login view model.
     */
    public abstract void setLoginViewModel(@Nullable MockLoginViewModel loginViewModel);

    /**
     * Accepts null, so the subclass's binding has to handle a missing GPS view model.
     */
    public abstract void setGpsViewModel(@Nullable MockGpsViewModel gpsViewModel);
}
