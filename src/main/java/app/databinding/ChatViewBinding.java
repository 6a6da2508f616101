/*
 * Declares the binding object for a chat screen on top of the data-binding library's
 * ViewDataBinding. The constructor forwards the binding component, root view and local-field count
 * to the superclass, then keeps eleven child views in final fields, so they stay fixed for the
 * object's life. The chat view model is attached afterwards through the abstract setViewModel,
 * which a concrete subclass implements.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.foody.driver.im.business.ChatViewModel;
import com.dalveren.foody.driver.im.view.ChatFrameLayout;
import com.dalveren.foody.driver.im.view.ChatRecyclerView;
import com.dalveren.foody.driver.im.view.ChatSendView;

public abstract class ChatViewBinding extends ViewDataBinding {
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ChatFrameLayout chatFrameLayout;

  @NonNull
  public final FrameLayout topFrameLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ChatSendView sendView;

  @NonNull
  public final FrameLayout bottomFrameLayout;

  @NonNull
  public final ChatRecyclerView messageList;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @Bindable
  public ChatViewModel mViewModel;

  public ChatViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrier, ConstraintLayout constraintLayout, ChatFrameLayout chatFrameLayout,
      FrameLayout topFrameLayout, ImageView imageView, LinearLayout linearLayout,
      ChatSendView sendView, FrameLayout bottomFrameLayout, ChatRecyclerView messageList,
      TextView titleText, TextView subtitleText) {
    // The three bookkeeping values pass to ViewDataBinding unchanged, and Java requires this call
    // to come first, before any view field is stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier = barrier;
    this.constraintLayout = constraintLayout;
    this.chatFrameLayout = chatFrameLayout;
    this.topFrameLayout = topFrameLayout;
    this.imageView = imageView;
    this.linearLayout = linearLayout;
    this.sendView = sendView;
    this.bottomFrameLayout = bottomFrameLayout;
    this.messageList = messageList;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  /**
   * Accepts null; how the model reaches the views is left to the concrete subclass.
   */
  public abstract void setViewModel(@Nullable ChatViewModel viewModel);
}
