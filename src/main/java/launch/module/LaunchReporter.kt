/*
 * Satisfies LaunchModuleApi; reportNow accepts a report source and returns without acting.
 */
package launch.module

import com.dalveren.luban.api.launch.LaunchModuleApi

internal class LaunchReporter : LaunchModuleApi {
    override fun reportNow(reportSource: Int) {
    }

}
