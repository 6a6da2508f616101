package com.dalveren.luban.provider

import android.app.Activity
import android.view.View
import androidx.annotation.Keep
import com.dalveren.luban.common.model.portal.PortalInfo

/**
 * Every member has a default, so a host app overrides only the hooks it needs and the rest do
 * nothing.
 */
@Keep
interface AppInfoProviderExtra {

    // 渲染引擎类型
    @Keep
    enum class RenderEngineType(private val value: Int) {
        // 默认，代表不属于任何类型
        DEFAULT(-1),
        // DRE
        DRE(1),
        // RN
        RN(2),
        // 其他
        OTHERS(3);

        /**
         * Numeric code of the type: DEFAULT is -1, while the real engines use 1 to 3.
         */
        fun getValue(): Int {
            return value
        }
    }

    /**
     * 提供 De SessionId
     */
    @Keep
    fun getDeSessionId(): String = ""

    /**
     * 非致命异常上报回调
     */
    @Keep
    fun onReportNonFatalException(exception: Throwable, msgForFirebase: String?) {

    }

    /**
     * 获取 DRE bundle 版本
     * 如果没有 DRE 环境默认 null 即可
     */
    @Keep
    fun getDreBundleVersion(activity: Activity): String? {
        return null
    }

    /**
     * 判断 Activity 是否为 BaseActivity
     */
    @Keep
    fun isBaseActivity(activity: Activity): Boolean = false

    /**
     * 判断 Activity 是否为 HomeActivity
     */
    @Keep
    fun isHomeActivity(activity:Activity): Boolean = false

    /**
     * 根据 pointId 返回 abtest Track 所需要的参数
     *
     * @param pointId: 打点 id
     */
    @Keep
    fun getAbTestTrackInfo(pointId: String): String? = null

    /**
     * 判断 View 是否在页面加载完成的判定中被忽略
     */
    @Keep
    fun isIgnoreViewInFullLoad(view: View): Boolean = false

    /**
     * Native 崩溃回调
     */
    @Keep
    fun onNativeCrash(errClass: String, errMsg: String, nativeStackTrace: List<PortalInfo.StacktraceElement>?) {

    }

    /**
     * 重启 App
     *
     * @param isCrashRecovery: 是否为崩溃恢复
     * @param customTabId: 指定的启动 TabId
     * @param customToast: 自定义的提示 Toast
     */
    @Keep
    fun restartApp(isCrashRecovery: Boolean, customTabId: String?, customToast: String?) {

    }

    /**
     * 获取渲染引擎类型
     */
    @Keep
    fun getRenderEngineType(): RenderEngineType {
        // Without an override, every caller sees DEFAULT, value -1, meaning no specific engine.
        return RenderEngineType.DEFAULT
    }

}
