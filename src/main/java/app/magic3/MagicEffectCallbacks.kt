@file:JvmName("MagicEffectCallbacksKt")

package app.magic3

import com.dalveren.sz.sysalia.magic.MagicEffectSelectView
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity

fun MagicEffectSelectView.MagicEffectSelectCallback.shouldIntercept(item: SSZMediaMagicEffectEntity?): Boolean {
    return false
}

fun MagicEffectSelectView.MagicEffectSelectCallback.shouldInterceptAt(item: SSZMediaMagicEffectEntity?, pos: Int): Boolean {
    return false
}

fun MagicEffectSelectView.MagicEffectSelectCallback.onEffectChanged(oldMagicId: String?, isRealtime: Boolean) {
}

fun MagicEffectSelectView.MagicEffectSelectCallback.onEffectClick(item: SSZMediaMagicEffectEntity?) {
}

fun MagicEffectSelectView.MagicEffectSelectCallback.onPanelToggled(isOpen: Boolean) {
}
