/*
 * Binds the views of the activity_navigate_debug layout to typed fields: a path input, an open
 * button, an add-argument button, an argument container, a set of labels and an included
 * extra-arguments layout. inflate creates the view tree and delegates to bind. bind looks up every
 * required child by id in a fixed order, wraps the included layout in its own
 * ExtraArgumentsBinding, and either returns a fully populated instance or throws, naming the first
 * missing id. Every field is final and set once in the constructor, so an instance never changes
 * which views it points at.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.my.R;

public final class NavigateDebugBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Holds a nested binding rather than a raw view. bind wraps the included layout's root with
   * ExtraArgumentsBinding.bind, so that layout's own children are reached through this object.
   */
  @NonNull
  public final ExtraArgumentsBinding extraArgumentsLayout;

  @NonNull
  public final Button addArgBtn;

  @NonNull
  public final LinearLayout argsContainer;

  @NonNull
  public final RobotoTextView argsKeyTxt;

  @NonNull
  public final RobotoTextView argsTxt;

  @NonNull
  public final RobotoTextView argsTypeTxt;

  @NonNull
  public final RobotoTextView argsValueTxt;

  @NonNull
  public final RobotoTextView labelForbiddenZone;

  @NonNull
  public final RobotoTextView labelH5;

  @NonNull
  public final RobotoTextView labelLogin;

  @NonNull
  public final RobotoTextView labelMain;

  @NonNull
  public final RobotoTextView labelProfile;

  @NonNull
  public final RobotoTextView labelReact;

  @NonNull
  public final RobotoTextView labelSafemode;

  @NonNull
  public final RobotoTextView labelSetting;

  @NonNull
  public final RobotoTextView labelTitle;

  @NonNull
  public final Button openBtn;

  @NonNull
  public final EditText pathEdt;

  @NonNull
  public final RobotoTextView pathTxt;

  /**
   * Stores the views as given without checking them; the lookups in bind are the only checks that
   * the views were found.
   */
  public NavigateDebugBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExtraArgumentsBinding extraArgumentsLayout, @NonNull Button addArgBtn,
      @NonNull LinearLayout argsContainer, @NonNull RobotoTextView argsKeyTxt,
      @NonNull RobotoTextView argsTxt, @NonNull RobotoTextView argsTypeTxt,
      @NonNull RobotoTextView argsValueTxt, @NonNull RobotoTextView labelForbiddenZone,
      @NonNull RobotoTextView labelH5, @NonNull RobotoTextView labelLogin,
      @NonNull RobotoTextView labelMain, @NonNull RobotoTextView labelProfile,
      @NonNull RobotoTextView labelReact, @NonNull RobotoTextView labelSafemode,
      @NonNull RobotoTextView labelSetting, @NonNull RobotoTextView labelTitle,
      @NonNull Button openBtn, @NonNull EditText pathEdt, @NonNull RobotoTextView pathTxt) {
    this.rootView = rootView;
    this.extraArgumentsLayout = extraArgumentsLayout;
    this.addArgBtn = addArgBtn;
    this.argsContainer = argsContainer;
    this.argsKeyTxt = argsKeyTxt;
    this.argsTxt = argsTxt;
    this.argsTypeTxt = argsTypeTxt;
    this.argsValueTxt = argsValueTxt;
    this.labelForbiddenZone = labelForbiddenZone;
    this.labelH5 = labelH5;
    this.labelLogin = labelLogin;
    this.labelMain = labelMain;
    this.labelProfile = labelProfile;
    this.labelReact = labelReact;
    this.labelSafemode = labelSafemode;
    this.labelSetting = labelSetting;
    this.labelTitle = labelTitle;
    this.openBtn = openBtn;
    this.pathEdt = pathEdt;
    this.pathTxt = pathTxt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigateDebugBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, which leaves the caller to place the returned
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigateDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflater from attaching the root. When a parent is given, it only
    // supplies layout params, and the explicit addView below does the attaching. A null parent
    // with attachToParent set to true fails on that addView call.
    View root = inflater.inflate(R.layout.activity_navigate_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigateDebugBinding bind(@NonNull View rootView) {
    // Holds the id being looked up so a missing view can be named in the error.
    int id;
    // Each step writes id before its lookup, so a break from this labeled block leaves id pointing
    // at the absent view, and the code after the block can name it. Lookups run in the order
    // written and stop at the first miss. For example, if router_add_arg_btn is missing, none of
    // the later router_* ids are searched.
    missingId: {
      id = R.id.navigate_extra_arguments_layout;
      View navigateExtraArgumentsLayout = ViewBindings.findChildViewById(rootView, id);
      if (navigateExtraArgumentsLayout == null) {
        break missingId;
      }
      // The included layout's root is wrapped at once, so the nested binding exists before the
      // remaining lookups run. Whatever ExtraArgumentsBinding.bind does with its own children
      // happens at this point.
      ExtraArgumentsBinding binding_extraArgumentsLayout = ExtraArgumentsBinding.bind(navigateExtraArgumentsLayout);

      id = R.id.router_add_arg_btn;
      Button addArgBtn = ViewBindings.findChildViewById(rootView, id);
      if (addArgBtn == null) {
        break missingId;
      }

      id = R.id.router_args_container;
      LinearLayout argsContainer = ViewBindings.findChildViewById(rootView, id);
      if (argsContainer == null) {
        break missingId;
      }

      id = R.id.router_args_key_txt;
      RobotoTextView argsKeyTxt = ViewBindings.findChildViewById(rootView, id);
      if (argsKeyTxt == null) {
        break missingId;
      }

      id = R.id.router_args_txt;
      RobotoTextView argsTxt = ViewBindings.findChildViewById(rootView, id);
      if (argsTxt == null) {
        break missingId;
      }

      id = R.id.router_args_type_txt;
      RobotoTextView argsTypeTxt = ViewBindings.findChildViewById(rootView, id);
      if (argsTypeTxt == null) {
        break missingId;
      }

      id = R.id.router_args_value_txt;
      RobotoTextView argsValueTxt = ViewBindings.findChildViewById(rootView, id);
      if (argsValueTxt == null) {
        break missingId;
      }

      id = R.id.router_label_forbidden_zone;
      RobotoTextView labelForbiddenZone = ViewBindings.findChildViewById(rootView, id);
      if (labelForbiddenZone == null) {
        break missingId;
      }

      id = R.id.router_label_h5;
      RobotoTextView labelH5 = ViewBindings.findChildViewById(rootView, id);
      if (labelH5 == null) {
        break missingId;
      }

      id = R.id.router_label_login;
      RobotoTextView labelLogin = ViewBindings.findChildViewById(rootView, id);
      if (labelLogin == null) {
        break missingId;
      }

      id = R.id.router_label_main;
      RobotoTextView labelMain = ViewBindings.findChildViewById(rootView, id);
      if (labelMain == null) {
        break missingId;
      }

      id = R.id.router_label_profile;
      RobotoTextView labelProfile = ViewBindings.findChildViewById(rootView, id);
      if (labelProfile == null) {
        break missingId;
      }

      id = R.id.router_label_react;
      RobotoTextView labelReact = ViewBindings.findChildViewById(rootView, id);
      if (labelReact == null) {
        break missingId;
      }

      id = R.id.router_label_safemode;
      RobotoTextView labelSafemode = ViewBindings.findChildViewById(rootView, id);
      if (labelSafemode == null) {
        break missingId;
      }

      id = R.id.router_label_setting;
      RobotoTextView labelSetting = ViewBindings.findChildViewById(rootView, id);
      if (labelSetting == null) {
        break missingId;
      }

      id = R.id.router_label_title;
      RobotoTextView labelTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelTitle == null) {
        break missingId;
      }

      id = R.id.router_open_btn;
      Button openBtn = ViewBindings.findChildViewById(rootView, id);
      if (openBtn == null) {
        break missingId;
      }

      id = R.id.router_path_edt;
      EditText pathEdt = ViewBindings.findChildViewById(rootView, id);
      if (pathEdt == null) {
        break missingId;
      }

      id = R.id.router_path_txt;
      RobotoTextView pathTxt = ViewBindings.findChildViewById(rootView, id);
      if (pathTxt == null) {
        break missingId;
      }

      // Casting rootView assumes the layout's root element is a ConstraintLayout; any other type
      // throws ClassCastException. The argument order must match the constructor's parameter
      // order, because many parameters share the RobotoTextView type and a swap would still
      // compile.
      return new NavigateDebugBinding((ConstraintLayout) rootView, binding_extraArgumentsLayout,
          addArgBtn, argsContainer, argsKeyTxt, argsTxt, argsTypeTxt, argsValueTxt,
          labelForbiddenZone, labelH5, labelLogin, labelMain, labelProfile, labelReact,
          labelSafemode, labelSetting, labelTitle, openBtn, pathEdt, pathTxt);
    }
    // Reached only through a break, while id still holds the absent view. getResourceName converts
    // the integer into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
