package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.im.data.ChatMsgNotifyData;

/**
 * The data binding of chat_msg_notify_layout.xml (the chat message pop-up), as the data-binding
 * compiler makes its base class: the title and message views and the notifyData variable.
 */
public abstract class BaseChatNotifyBinding extends ViewDataBinding {
  @NonNull
  public final RobotoTextView msgText;

  @NonNull
  public final RobotoTextView titleText;

  @Bindable
  protected ChatMsgNotifyData notifyData;

  protected BaseChatNotifyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RobotoTextView msgText, RobotoTextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.msgText = msgText;
    this.titleText = titleText;
  }

  public abstract void setNotifyData(@Nullable ChatMsgNotifyData notifyData);

  @Nullable
  public ChatMsgNotifyData getNotifyData() {
    return notifyData;
  }
}
