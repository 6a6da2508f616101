/*
 * Declares a popup service contract, marked @SpearService, for setting up config, finding,
 * showing, hiding and checking popups. Methods marked @MainThread must be called on the main
 * thread. The nested helper turns a flag mask into the matching hidePop call.
 */
package com.dalveren.android.dorrovik;

import androidx.annotation.MainThread;

import com.dalveren.android.spear.SpearService;

import org.jetbrains.annotations.NotNull;

import app.plugin2.DialogPlugin;
import app.plugin2.PopConfigProvider;
import pop.Pop;
import popup.PopupInfo;

@SpearService
public interface IDorroVik {
  void init(@NotNull PopConfigProvider configProvider);
  Pop currentPop();
  @MainThread
  Pop findPop(@NotNull PopupInfo popupInfo);
  @MainThread
  void showPop(@NotNull Pop pop);
  DialogPlugin getPopBuilder(@NotNull Pop pop);

  @MainThread
  void hidePop(@NotNull Pop pop);

  @MainThread
  void hidePop(@NotNull String popName, String popId);

  @MainThread
  void jumpPopActivity(@NotNull PopupInfo popupInfo);

  boolean isPopExist(@NotNull String popName, String popId);

  final class DorroVikDefaults {
    public static void hidePopWithDefaults(IDorroVik popManager, String popName, String popId, int flags, Object defaultImpl) {
      if (defaultImpl != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: hidePop");
      }
      // When bit value 2 is set, popId is ignored and null is passed instead: flags 2 calls
      // hidePop(popName, null), and flags 0 passes popId through. A non-null defaultImpl throws
      // first.
      if ((flags & 2) != 0) {
        popManager.hidePop(popName, null);
      } else {
        popManager.hidePop(popName, popId);
      }
    }
  }
}
