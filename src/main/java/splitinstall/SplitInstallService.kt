package splitinstall

import dynamicfeatures.SessionStatusListener
import dynamicfeatures.InitModulesListener
import dynamicfeatures.InstalledModulesListener
import dynamicfeatures.DownloadListener
import dynamicfeatures.DeferredUninstallListener

/**
 * Description:需要实现的接口
 */
interface SplitInstallService {

    /**
     * 请求安装
     */
    fun requestInstall(moduleNames: List<String>, callback: InitModulesListener)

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
        callback: DownloadListener,
        listener: SessionStatusListener
    )

    /**
     * 延时卸载
     */
    fun deferredUninstall(moduleNames: List<String>, callback: DeferredUninstallListener)

    /**
     * 获取已安装的模块
     */
    fun getInstalledModules(moduleNames: List<String>, callback: InstalledModulesListener)

    /**
     * 获取 session 状态
     */
    fun getSessionState(sessionId: Int, callback: SessionStatusListener)
}
