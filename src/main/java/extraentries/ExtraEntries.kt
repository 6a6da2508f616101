package extraentries

import android.content.Context
import app.bridge.module.DisableBiometricHandler
import app.bridge.module.EnableBiometricHandler
import app.bridge.module.GetDataFromLocalStorageHandler
import app.bridge.module.IsBiometricSupportByDeviceHandler
import app.bridge.module.IsEnableBiometricHandler
import app.bridge.module.ReLoginWithBiometricModule
import app.bridge.module.SetDataToLocalStorageModule
import app.webbridge.BridgeHandler
import bridge.BaseBridgeHandler

/**
 * The ToB page's extra bridge methods (biometric login and the page's local storage), as entries of
 * DefaultWebBridgeModule: each entry names its method and makes its handler for the page.
 */
abstract class ExtraEntry(
    override val methodName: String,
    private val create: () -> BaseBridgeHandler<*, *>,
) : BridgeHandler {
    override fun createHandler(): BaseBridgeHandler<*, *> = create()
}

class ExtraEntryOne(context: Context) : ExtraEntry("enableBiometric", { EnableBiometricHandler(context) })

class ExtraEntryTwo(context: Context) : ExtraEntry("disableBiometric", { DisableBiometricHandler(context) })

class ExtraEntryThree(context: Context) : ExtraEntry("isEnableBiometric", { IsEnableBiometricHandler(context) })

class ExtraEntryFour(context: Context) : ExtraEntry("isBiometricSupportByDevice", { IsBiometricSupportByDeviceHandler(context) })

class ExtraEntryFive(context: Context) : ExtraEntry("reLoginWithBiometric", { ReLoginWithBiometricModule(context) })

class ExtraEntrySix(context: Context) : ExtraEntry("setDataToLocalStorage", { SetDataToLocalStorageModule(context) })

class ExtraEntrySeven(context: Context) : ExtraEntry("getDataFromLocalStorage", { GetDataFromLocalStorageHandler(context) })
