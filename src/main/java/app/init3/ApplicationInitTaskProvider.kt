/*
 * Registers startup work with the init manager for four lifecycle hooks. On application creation,
 * a long list runs through runSyncTasks. A group of config, login, map, DNS, time and monitoring
 * tasks follows, with dependency links back to tasks in that list. Registry-supplied deferred
 * tasks then go to runIdleTasks. At base-context attach, logging and language are set up.
 * Main-activity creation adds location synchronously and video as a group, and the first-page hook
 * adds nothing.
 */
package app.init3

import app.debug2.SppInitTask
import app.dns2.CronetInitTask
import app.dns2.DnsRefreshInitTask
import app.dns2.HttpDnsInitTask
import app.dns2.NetworkInitTask
import app.broadcast.LoggerInitTask
import app.driver.FoodDriverApp
import app.init.AppConfigProvider
import app.init.addSubTask
import app.init.runIdleTasks
import app.init.runSyncTasks
import app.init.runWithCallback
import app.init.toTaskGroup
import app.init4.AppInitTask
import app.init4.AppShortcutInitTask
import app.init4.AppsFlyerInitTask
import app.init4.ConfigInitTask
import app.init4.CoreServerInitTask
import app.init4.CrashHandlerTask
import app.init4.MmkvMigrationTask
import app.init4.DeepLinkInitTask
import app.init4.DefaultInitTask
import app.init4.DownloadInitTask
import app.init4.ExceptionReportTask
import app.init4.FloatingViewManagerInitTask
import app.init4.GsonInitTask
import app.init4.HybridInitTask
import app.init4.LanguageInitTask
import app.init4.LiveChatSdkInitTask
import app.init4.LocationServiceInitTask
import app.init4.LoginInitTask
import app.init4.MapInitTask
import app.init4.PermissionInitTask
import app.init4.PopManagerInitTask
import app.init4.RemoteConfigInitTask
import app.init4.SdkInitTask
import app.init4.SlcConfigTask
import app.init4.ThreadPoolMonitorTask
import app.init4.TrackerInitTask
import app.init4.UploaderInitTask
import app.init4.VideoInitTask
import app.init4.WebViewSourceMoveTask
import app.mms.MmsInitTask
import app.push.init.OfflinePushInitTask
import app.push.init.PushInitTask
import app.velmelin.ReactTask
import app.trace.MainProcessTraceIdInitTask
import chat.config.ChatMsgNotifier
import com.dalveren.android.base.initmanager.core.ITaskProvider
import com.dalveren.foody.driver.global.init.tasks.NtpInitTask
import calneria.init.InAppCallInitTask
import appcontext.BaseInitTaskRegistry
import appcontext.DeferredInitTaskRegistry
import router.init.RouterInitTask
import com.pellavio.android.image.init.ImageInitTask

class ApplicationInitTaskProvider : ITaskProvider() {
    override fun whenApplicationOnCreate(executor: AppConfigProvider) {
        // BaseInitTaskRegistry.tasks() may return null; then only the fixed tasks are passed,
        // otherwise its tasks are appended after AppShortcutInitTask.
        executor.runSyncTasks(
            ExceptionReportTask(),
            MmkvMigrationTask(),

            MainProcessTraceIdInitTask(),
            GsonInitTask(),

            AppInitTask.instance,
            PermissionInitTask,
            SppInitTask(),
            HttpDnsInitTask,
            CronetInitTask(),

            FoodDriverApp(),
            ImageInitTask(),
            MmsInitTask(),
            ReactTask,

            OfflinePushInitTask(),
            PushInitTask(),

            CoreServerInitTask(),
            RouterInitTask(),


            ChatMsgNotifier(),
            NetworkInitTask,
            DownloadInitTask,
            TrackerInitTask(),

            HybridInitTask,
            PopManagerInitTask(),

            FloatingViewManagerInitTask(),

            DeepLinkInitTask(),
            UploaderInitTask(),
            CrashHandlerTask(),
            SdkInitTask(),
            AppsFlyerInitTask(),
            DefaultInitTask(),
            InAppCallInitTask(),
            AppShortcutInitTask(),
            *(BaseInitTaskRegistry.tasks()?.toTypedArray() ?: emptyArray())
        )

        // Only four members of this group get links in the callback. MapInitTask,
        // DnsRefreshInitTask, ThreadPoolMonitorTask, RemoteConfigInitTask, SlcConfigTask and
        // LiveChatSdkInitTask are grouped without any declared dependency.
        executor.toTaskGroup(
            ConfigInitTask.instance,

            LoginInitTask,

            MapInitTask,
            DnsRefreshInitTask(),
            NtpInitTask.instance,
            WebViewSourceMoveTask,

            ThreadPoolMonitorTask(),

            RemoteConfigInitTask,
            SlcConfigTask(),
            LiveChatSdkInitTask()
        ).runWithCallback {
            // Each pair links a group task to a task from the synchronous list above:
            // ConfigInitTask, LoginInitTask and NtpInitTask to NetworkInitTask, and
            // WebViewSourceMoveTask to ReactTask. Dropping a pair removes that ordering link.
            ConfigInitTask.instance.addSubTask(NetworkInitTask)
            LoginInitTask.addSubTask(NetworkInitTask)
            NtpInitTask.instance.addSubTask(NetworkInitTask)
            WebViewSourceMoveTask.addSubTask(ReactTask)
        }

        // DeferredInitTaskRegistry.tasks() is spread with no null fallback, unlike
        // BaseInitTaskRegistry above.
        executor.runIdleTasks(*DeferredInitTaskRegistry.tasks().toTypedArray())
    }

    /**
     * This group is built without runWithCallback, so no sub-task links are declared for
     * VideoInitTask.
     */
    override fun whenMainActivityOnCreate(executor: AppConfigProvider) {
        executor.runSyncTasks(
            LocationServiceInitTask
        )
        executor.toTaskGroup(
            VideoInitTask()
        )
    }

    /**
     * Android calls attachBaseContext before onCreate, so logging and language are registered
     * ahead of every onCreate hook's tasks.
     */
    override fun whenAttachedBaseContext(executor: AppConfigProvider) {
        executor.runSyncTasks(LoggerInitTask(), LanguageInitTask)
    }

    /**
     * No tasks are registered for this stage.
     */
    override fun whenFirstPageFinishedInflate(executor: AppConfigProvider) {
    }
}
