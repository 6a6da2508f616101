package app.magic3;

import com.dalveren.sz.sysalia.magic.MagicEffectSelectView;
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;

public final class MagicEffectCallbacksKt {
    public static boolean shouldIntercept(MagicEffectSelectView.MagicEffectSelectCallback $this$shouldIntercept, SSZMediaMagicEffectEntity item) {
        return false;
    }

    public static boolean shouldInterceptAt(MagicEffectSelectView.MagicEffectSelectCallback $this$shouldInterceptAt, SSZMediaMagicEffectEntity item, int pos) {
        return false;
    }

    public static void onEffectChanged(MagicEffectSelectView.MagicEffectSelectCallback $this$onEffectChanged, String oldMagicId, boolean isRealtime) {
    }

    public static void onEffectClick(MagicEffectSelectView.MagicEffectSelectCallback $this$onEffectClick, SSZMediaMagicEffectEntity item) {
    }

    public static void onPanelToggled(MagicEffectSelectView.MagicEffectSelectCallback $this$onPanelToggled, boolean isOpen) {
    }
}
