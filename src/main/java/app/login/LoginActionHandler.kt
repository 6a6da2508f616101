package app.login

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.annotation.MainThread
import app.AppContextHolder
import app.config.StringResolver
import app.login.callbacks.LoginConfig2
import app.model.LoginBackupData
import app.servicelocator.ServiceLoader
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.login.ui.LoginActivity
import com.dalveren.foody.driver.login.viewmodule.LoginViewModule
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.ToastUtil
import app.device5.DeviceIdUtils

/**
 * Every member has a default body, so an implementer overrides only what it needs.
 */
interface LoginActionHandler {

    /**
     * 跳转到登录
     *
     * 此函数根据开关配置决定是使用模拟登录还是正常登录。
     *
     * @param activity 触发登录的活动
     * @param vm LoginViewModule 实例，用于执行登录逻辑
     */
    fun navigateToLogin(activity: LoginActivity, vm: LoginViewModule) {
        // The flag is read on every call and chooses mock login over the real one.
        if (StringResolver.isEnabled) {
            vm.mockLogin(activity)
        } else {
            vm.login(activity)
        }
    }

    /**
     * 默认不做任何处理
     *
     * @param activity 触发启动的活动实例
     */
    fun onStart(activity: LoginActivity) {

    }

    /**
     * 复制驾驶者信息到剪贴板
     *
     * 将驾驶者的 ID、设备 ID 和 RN 包版本组合成查询参数格式，并复制到系统剪贴板。
     *
     * @param activity 触发复制的活动，用于获取系统服务
     */
    fun copyDriverInfo(activity: LoginActivity) {
        // With no clipboard service this returns before building anything, and no toast is shown.
        // The values are not URL-encoded, and a missing React service writes the text null into
        // rn_bundle_version.
        val manager = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            ?: return

        // 获取设备 ID
        val deviceId = DeviceIdUtils.getDeviceIdWithCache(AppContextHolder.getAppContext().applicationContext as Application)

        // 获取 React Native 包版本信息
        val bundleInfo = ServiceLoader.getService(IReactService::class.java)
            ?.bundleInfo

        // 将用户 ID、设备 ID 和包版本组成 URL 查询格式
        val driverUri = "user_id=${LoginConfig2.getLatestMockLoginDriverId()}" +
                        "&device_id=${deviceId}" +
                        "&rn_bundle_version=${bundleInfo}"

        // 创建剪贴板 ClipData，使用 PlainText 格式
        val clipData = ClipData.newPlainText("DriverInfo", driverUri)

        // 设置到系统剪贴板
        manager.setPrimaryClip(clipData)

        // 显示复制成功提示
        ToastUtil.showToastRes(activity, R.string.pasted, 0)
    }

    /**
     * 登录页面事件处理回调，默认不做任何处理
     *
     * 带有 @MainThread 注解，说明此回调应该在主线程上执行。
     *
     * @param activity 触发事件的活动
     * @param data 包含事件信息的数据对象
     */
    @MainThread
    fun onEvent(activity: Activity, data: LoginBackupData) {

    }
}
