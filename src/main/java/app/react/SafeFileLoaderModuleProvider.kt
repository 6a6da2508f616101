/*
 * Wraps the base file loader so that a failure while loading a text asset still settles the
 * promise instead of propagating.
 */
package app.react

import app.log.LoggerFacade
import com.facebook.react.bridge.ReactApplicationContext
import com.dalveren.react.sdk.bridge.modules.app.fileloader.FileLoaderModuleProvider
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.protocol.FileData

class SafeFileLoaderModuleProvider(reactContext: ReactApplicationContext) :
    FileLoaderModuleProvider(reactContext) {

    override fun loadTextAsset(path: String?, promise: PromiseResolver<FileData>) {
        // runCatching catches any Throwable. After logging, the caller receives a FileData with
        // null content and 0 instead of a rejection.
        runCatching {
            super.loadTextAsset(path, promise)
        }.onFailure { error ->
            LoggerFacade.error("SafeFileLoaderModuleProvider") { "loadTextAsset error:$error" }
            promise.resolve(FileData(null, 0))
        }
    }
}
