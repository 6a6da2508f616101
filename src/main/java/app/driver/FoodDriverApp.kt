/*
 * Startup task that sets up app-wide services. It registers a config provider and initializes file
 * storage under the "food-driver" name. It then passes the shared app bundle to the share handler
 * and installs a Glide-based image loader engine.
 */
package app.driver

import app.config.ConfigBundle
import app.config3.ConfigProvider
import app.filestorage.DefaultFileStoreFactory
import app.filestorage.FileStorageManager
import app.image2.GlideEngineFactory
import app.imageloader.ImageLoaderManager
import app.mms.AppModules
import app.share2.ShareHandler
import app.AppContextHolder
import appcontext.toAppContext
import inittask.BaseInitTask
import configsource.ConfigSource
import configregistry.ConfigRegistry

class FoodDriverApp : BaseInitTask() {

    override fun run() {
        // The provider builds a new FoodDriverConfig on every getConfig call.
        ConfigRegistry.register(object : ConfigProvider {
            override fun getConfig(): ConfigSource {
                return FoodDriverConfig()
            }
        })

        //init file store
        FileStorageManager.initialize(DefaultFileStoreFactory(AppContextHolder.appContext, "food-driver"))

        ShareHandler.setContext(appInfo)

        ImageLoaderManager.setEngineFactory(GlideEngineFactory(toAppContext()))
    }

    companion object {
        private val config = AppModules.moduleManager
        /**
         * Built once when the companion object initializes; the non-null assertion throws if the
         * module manager is null at that time.
         */
        private val appInfo = config!!.createBundle(
            "Courier App",
            "Courier App",
        )

        fun getAppInfo(): ConfigBundle {
            return appInfo
        }
    }
}
