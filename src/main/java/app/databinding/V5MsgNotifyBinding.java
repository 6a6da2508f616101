package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.im.data.V5ChatMsgNotifyData;

/**
 * The data binding of v5_chat_msg_notify_layout.xml (the live-chat message pop-up), as the
 * data-binding compiler makes its base class: the title and message views and the data variable.
 */
public abstract class V5MsgNotifyBinding extends ViewDataBinding {
  @NonNull
  public final RobotoTextView messageView;

  @NonNull
  public final RobotoTextView titleView;

  @Bindable
  protected V5ChatMsgNotifyData data;

  protected V5MsgNotifyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RobotoTextView messageView, RobotoTextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.messageView = messageView;
    this.titleView = titleView;
  }

  public abstract void setData(@Nullable V5ChatMsgNotifyData data);

  @Nullable
  public V5ChatMsgNotifyData getData() {
    return data;
  }
}
