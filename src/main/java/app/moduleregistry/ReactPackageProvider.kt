/*
 * Builds a new mutable list of React Native packages on each call, each made by a factory or
 * builder from a host object it is given. Most hosts use the context held by AppContextHolder; two
 * cast it to Application, so any other context type makes the call throw ClassCastException.
 */
package app.moduleregistry

import android.app.Application
import app.filepicker2.FilePickerDelegate
import app.filepicker2.FilePickerPlugin
import app.imagebrowser.ImageBrowserLauncher
import app.imagebrowser.ImageBrowserProviderWrapper
import app.media.api.ChatModuleFactory
import app.AppContextHolder
import clipboard.BaseClipboardPackage
import clipboard.SystemClipboardProvider
import com.facebook.react.ReactPackage
import java.io.File
import livechat.ChatHostImpl
import livechat.ModuleFactory
import authbridge.AuthProviderFactory
import mirelio.CalreTiaHandler
import network.http3.HttpClientFactory
import network.status.DefaultNetworkStatus
import security.SecurityModule
import theme.ThemeModuleBuilder

class ReactPackageProvider {
    /**
     * Nothing is cached: every call constructs new hosts and packages, added in the order written
     * here.
     */
    fun createReactPackages() = mutableListOf<ReactPackage>().apply {
        val baseContext = AppContextHolder

        val chatHostImpl = ChatHostImpl(baseContext.context as Application)
        val chatManagerModule = ModuleFactory(chatHostImpl).create()
        add(chatManagerModule)

        val calreTiaHandler = CalreTiaHandler(baseContext.context as Application)
        val chatModule = ChatModuleFactory(calreTiaHandler).create()
        add(chatModule)

        add(DefaultNetworkStatus().create())

        add(ThemeModuleBuilder(baseContext.context).build())

        // The factory gets a new AuthProvider, which answers login checks through
        // LoginServiceHelper.
        add(AuthProviderFactory(AuthProvider()).create())

        // The file picker is rooted at the app's internal files directory, as a File rebuilt from
        // that directory's path.
        val plugin = FilePickerPlugin(File(baseContext.context.filesDir.path))
        val picker = FilePickerDelegate(plugin).create()
        add(picker)

        // HttpClientFactory is passed without being constructed, so every call hands over the same
        // object.
        val securityModuleFactory = SecurityModule(HttpClientFactory).create()
        add(securityModuleFactory)

        add(ImageBrowserProviderWrapper(ImageBrowserLauncher()).create())

        // GAClipboard, on the system clipboard.
        add(object : BaseClipboardPackage(SystemClipboardProvider(baseContext.context)) {}.createReactPackage())
    }
}
