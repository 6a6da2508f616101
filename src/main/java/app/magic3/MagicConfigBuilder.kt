/*
 * MagicConfigBuilder turns a magic model into a built-in effect configuration. A null model, or
 * any magicEffectType other than 2, gives null. Type 2 always gets the same fixed camera and edit
 * configuration, whatever else the model holds.
 */
package app.magic3

import com.dalveren.sz.sysalia.config.SSZMediaMagicModel
import com.dalveren.sz.sysalia.magic.MagicEffectBuildInConfig
import kotlin.jvm.JvmStatic

object MagicConfigBuilder {

    /**
     * JvmStatic lets Java call buildInConfig on the class directly instead of through INSTANCE.
     */
    @JvmStatic
    fun buildInConfig(config: SSZMediaMagicModel?): MagicEffectBuildInConfig? {
        if (config == null) {
            return null
        }

        // 非金币游戏，不处理
        if (config.magicEffectType != 2) {
            return null
        }

        // 执行金币游戏逻辑
        return MagicEffectBuildInConfig(
            MagicEffectBuildInConfig.CameraConfig(
                2,
                2,
                2,
                3,
                3,
                true,
                true,
                true,
                true,
                true,
                true,
                1
            ),
            MagicEffectBuildInConfig.EditConfig(
                3,
                3
            )
        )
    }
}
