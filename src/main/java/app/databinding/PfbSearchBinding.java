package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.foody.driver.test.pfbsearch.PFBSearchActivity;

/**
 * Holds the search screen's views and two bindable variables. A concrete subclass implements the
 * two setters.
 */
public abstract class PfbSearchBinding extends ViewDataBinding {
  @NonNull public final Button firstButton;

  @NonNull public final Button secondButton;

  @NonNull public final EditText searchInput;

  @NonNull public final RecyclerView resultsList;

  @Bindable public PFBSearchActivity.ClickHandler viewHolderHandler;

  @Bindable public TextViewBindingAdapter.AfterTextChanged textWatcher;

  public PfbSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button firstButton, Button secondButton, EditText searchInput, RecyclerView resultsList) {
    // _localFieldCount is the number of observable fields the subclass watches. The four views are
    // taken as already resolved.
    super(_bindingComponent, _root, _localFieldCount);
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.searchInput = searchInput;
    this.resultsList = resultsList;
  }

  public abstract void setSearchHandler(@Nullable PFBSearchActivity.ClickHandler viewHolderHandler);

  public abstract void setTextWatcher(@Nullable TextViewBindingAdapter.AfterTextChanged textWatcher);
}
