package com.dalveren.android.dorrovik

import app.plugin2.DialogPlugin
import app.plugin2.PopConfigProvider
import pop.Pop
import popup.PopupInfo

/**
 * The pop manager that shows nothing, registered before DorroVik (ServiceLoader takes the last).
 */
class DorroVikNoop : IDorroVik {
    override fun init(configProvider: PopConfigProvider) = Unit
    override fun currentPop(): Pop? = null
    override fun findPop(popupInfo: PopupInfo): Pop? = null
    override fun showPop(pop: Pop) = Unit
    override fun getPopBuilder(pop: Pop): DialogPlugin? = null
    override fun hidePop(pop: Pop) = Unit
    override fun hidePop(popName: String, popId: String?) = Unit
    override fun jumpPopActivity(popupInfo: PopupInfo) = Unit
    override fun isPopExist(popName: String, popId: String?): Boolean = false
}
