/*
 * Supplies a smaller startup set. On application creation it runs app init, the sub-process trace
 * id, network, HTTP DNS and push daemon tasks through runSyncTasks. At attach time it sets up
 * logging and language, and the first-page and main-activity hooks register nothing.
 */
package app.init3

import app.broadcast.LoggerInitTask
import app.dns2.HttpDnsInitTask
import app.dns2.NetworkInitTask
import app.init.AppConfigProvider
import app.init.runSyncTasks
import app.init4.AppInitTask
import app.init4.LanguageInitTask
import app.push.init.PushDaemonInitTask
import app.trace.SubProcessTraceIdInitTask
import com.dalveren.android.base.initmanager.core.ITaskProvider

class MainInitTaskProvider : ITaskProvider() {

    override fun whenApplicationOnCreate(executor: AppConfigProvider) {
        executor.runSyncTasks(
            AppInitTask.instance,
            SubProcessTraceIdInitTask(),

            NetworkInitTask,
            HttpDnsInitTask,
            PushDaemonInitTask
        )
    }

    override fun whenAttachedBaseContext(executor: AppConfigProvider) {
        executor.runSyncTasks(LoggerInitTask(), LanguageInitTask)
    }

    override fun whenFirstPageFinishedInflate(executor: AppConfigProvider) {

    }

    override fun whenMainActivityOnCreate(executor: AppConfigProvider) {

    }
}
