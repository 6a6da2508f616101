/*
 * Decides whether the device is foldable and which kind of signal proved it. detectFoldable first
 * requires both the hinge-angle sensor and the matching system feature, both gated on API 30. If
 * that fails, it falls back to a vendor check chosen by SystemPropertiesHelper's vendor flags. The
 * vendor checks read system properties, a system feature or a vendor class by reflection, and each
 * turns a thrown error into false. FoldableSource ids are sent as numbers in the collector's
 * events.
 */
package com.dalveren.luban.common.utils.device.fold

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import app.navmode.SystemPropertiesHelper

object FoldableUtils {

    /**
     * 判断设备是否为可折叠设备
     */
    fun detectFoldable(context: Context): Pair<Boolean, FoldableSource> {
        // Both signals must be true. A device with the sensor but without the declared feature
        // goes on to the vendor fallback, and if that also fails the result is false with UNKNOWN.
        return if (hasHingeAngleSensor(context) && hasHingeAngleFeature(context)) {
            Pair(true, FoldableSource.SENSOR)
        } else if (checkFoldableByVendor(context)) {
            Pair(true, FoldableSource.SYSTEM_PROPERTY)
        } else {
            Pair(false, FoldableSource.UNKNOWN)
        }
    }

    /**
     * 判断设备是否有铰链传感器 (Sensor.TYPE_HINGE_ANGLE = 36)
     */
    fun hasHingeAngleSensor(context: Context): Boolean {
        return try {
            val sensorManager =
                context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            // Sensor.TYPE_HINGE_ANGLE exists only from API 30, so older devices return false. The
            // SensorManager cast above still runs first, inside the try.
            if (Build.VERSION.SDK_INT < 30) {
                false
            } else {
                sensorManager.getDefaultSensor(Sensor.TYPE_HINGE_ANGLE) != null
            }
        } catch (ex: Throwable) {
            false
        }
    }

    fun hasHingeAngleFeature(context: Context): Boolean {
        // This has the same API 30 floor as the sensor check but no try, so an exception from the
        // package manager reaches detectFoldable.
        return if (Build.VERSION.SDK_INT >= 30) {
            context.packageManager.hasSystemFeature("android.hardware.sensor.hinge_angle")
        } else {
            false
        }
    }

    // 厂商兜底检测（补充传感器检测缺失场景）
    private fun checkFoldableByVendor(context: Context): Boolean {
        // Only the first matching vendor flag's check runs, and a device matching none of them
        // gets false.
        return when {
            SystemPropertiesHelper.isMiui -> checkMultiDisplayType()
            SystemPropertiesHelper.isVivo -> checkFtFold()
            SystemPropertiesHelper.isOppo -> checkOplusFold()
            SystemPropertiesHelper.isHuawei -> checkHuaweiFold(context)
            else -> false
        }
    }

    // 华为判断
    private fun checkHuaweiFold(context: Context): Boolean {
        return try {
            // Any one of three signals is enough: the posture system feature, or either property
            // returning a non-empty string.
            if (
                context.packageManager.hasSystemFeature("com.huawei.hardware.sensor.posture")
                || SystemPropertiesHelper.getStringProperty("ro.config.hw_fold_disp").isNotEmpty()
                || SystemPropertiesHelper.getStringProperty("persist.sys.fold.disp.size").isNotEmpty()
            ) {
                true
            } else {
                false
            }
        } catch (ex: Throwable) {
            false
        }
    }

    // OPPO折叠屏检测 (仅能识别横向折叠机型)
    private fun checkOplusFold(): Boolean {
        return try {
            val managerClass = Class.forName("com.oplus.content.OplusFeatureConfigManager")

            // 获取单例实例
            val getInstance = managerClass.getMethod("getInstance")
            val instance = getInstance.invoke(null)

            // 调用hasFeature方法
            val hasFeatureMethod =
                managerClass.getDeclaredMethod("hasFeature", String::class.java)

            // 检查两个关键特性
            val hasFold =
                hasFeatureMethod.invoke(instance, "oplus.hardware.type.fold") as? Boolean
                    ?: false
            // Example: fold true and vertical_fold false gives true, while both true gives false.
            // A non-Boolean result counts as false.
            val hasVerticalFold =
                hasFeatureMethod.invoke(
                    instance,
                    "oplus.hardware.type.vertical_fold"
                ) as? Boolean ?: false

            // 判定逻辑
            hasFold && !hasVerticalFold
        } catch (ex: Throwable) {
            false
        }
    }

    // VIVO折叠屏检测
    private fun checkFtFold(): Boolean {
        return try {
            // A missing class throws and yields false; otherwise the returned device type must
            // equal "foldable".
            val ftDeviceInfoClass = Class.forName("android.util.FtDeviceInfo")
            "foldable" == ftDeviceInfoClass.getMethod("getDeviceType").invoke(ftDeviceInfoClass)
        } catch (ex: Throwable) {
            false
        }
    }

    // 小米折叠屏检测
    private fun checkMultiDisplayType(): Boolean {
        return try {
            // An unset property reads as 0, so only an explicit value of 2 counts as foldable.
            SystemPropertiesHelper.getIntProperty("persist.sys.muiltdisplay_type", 0) == 2
        } catch (ex: Throwable) {
            false
        }
    }

    /**
     * detectFoldable never returns WINDOW_MANAGER; the collector's markAsFoldable uses it when a
     * posture change reveals a foldable device.
     */
    enum class FoldableSource(val sourceId: Int) {
        UNKNOWN(0),
        SENSOR(1),
        SYSTEM_PROPERTY(2),
        WINDOW_MANAGER(3),
    }
}
