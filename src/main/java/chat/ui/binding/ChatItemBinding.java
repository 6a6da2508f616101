/*
 * Data-binding base for a chat item row. It holds the container layout and the bound ChatItem and
 * style, which the implementing subclass reads when it rebinds and updates through setItem and
 * setStyle.
 */
package chat.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import chatitem.ChatItem;
import chatitem.ItemStyles;

public abstract class ChatItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @Bindable
  public ChatItem mItem;

  @Bindable
  public ItemStyles.Style mStyle;

  public ChatItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
  }

  public abstract void setItem(@Nullable ChatItem item);

  public abstract void setStyle(@Nullable ItemStyles.Style style);
}
