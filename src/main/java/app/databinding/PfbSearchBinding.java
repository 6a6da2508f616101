/*
 * Abstract binding base for a search screen. It holds the two buttons, the search field and the
 * results list, plus two bindable values: a click handler and an after-text-changed callback.
 * Subclasses supply the setters, while the getters here simply return the fields, which stay null
 * until something assigns them.
 */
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

public abstract class PfbSearchBinding extends ViewDataBinding {
  @NonNull public final Button btnFirst;

  @NonNull public final Button btnSecond;

  @NonNull public final EditText etSearch;

  @NonNull public final RecyclerView resultsList;

  @Bindable public PFBSearchActivity.ClickHandler mSearchHandler;

  @Bindable public TextViewBindingAdapter.AfterTextChanged mTextWatcher;

  public PfbSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnFirst, Button btnSecond, EditText etSearch, RecyclerView resultsList) {
    // _localFieldCount is passed to ViewDataBinding unchanged as the number of observable slots
    // the subclass uses.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnFirst = btnFirst;
    this.btnSecond = btnSecond;
    this.etSearch = etSearch;
    this.resultsList = resultsList;
  }

  public abstract void setSearchHandler(@Nullable PFBSearchActivity.ClickHandler mSearchHandler);

  public abstract void setTextWatcher(@Nullable TextViewBindingAdapter.AfterTextChanged textWatcher);

  @Nullable
  public PFBSearchActivity.ClickHandler getSearchHandler() {
    return mSearchHandler;
  }

  @Nullable
  public TextViewBindingAdapter.AfterTextChanged getTextWatcher() {
    return mTextWatcher;
  }
}
