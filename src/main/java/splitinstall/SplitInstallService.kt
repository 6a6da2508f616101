package splitinstall

import dynamicfeatures.CameraModule
import dynamicfeatures.CaptchaRequest
import dynamicfeatures.CaptchaResult
import dynamicfeatures.OrderCompleteInfo
import dynamicfeatures.UninstallCallback

/**
 * Description:需要实现的接口
 */
interface SplitInstallService {

    /**
     * 请求安装
     */
    fun requestInstall(moduleNames: List<String>, callback: CaptchaRequest)

    /**
     * 取消安装
     */
    fun cancelInstall(sessionId: Int)

    /**
     * 开始安装
     */
    fun startInstall(
        moduleNames: List<String>,
        progress: Int?,
        callback: OrderCompleteInfo,
        listener: CameraModule
    )

    /**
     * 延时卸载
     */
    fun deferredUninstall(moduleNames: List<String>, callback: UninstallCallback)

    /**
     * 获取已安装的模块
     */
    fun getInstalledModules(moduleNames: List<String>, callback: CaptchaResult)

    /**
     * 获取 session 状态
     */
    fun getSessionState(sessionId: Int, callback: CameraModule)
}
