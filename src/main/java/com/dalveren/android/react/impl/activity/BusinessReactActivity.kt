/*
 * Hosts a React Native page that is opened through the router path shown on the class. Before
 * super.onCreate runs, the router service injects moduleName, bundleName and propsString from the
 * intent. getParam turns those fields into the page parameters, or defers to the base class when
 * no module name was supplied. The shared ContextWrapperHolder wrapper, when one is set, wraps the
 * base context at attach time and is told about this activity on every resume. Permission results
 * are also handed on to PermissionResultDispatcher.
 */
package com.dalveren.android.react.impl.activity

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.android.router.service.IRouterService
import com.dalveren.react.activity.FoodyBaseReactActivity
import com.dalveren.react.sdk.activity.ReactActivityData
import app.servicelocator.ServiceLoader
import kotlin.jvm.JvmField
import permission.PermissionResultDispatcher
import app.device5.ContextWrapperHolder
import reactres.R

/*
 * 业务层页面
 */
@Route(path = "/react/react_activity")
open class BusinessReactActivity : FoodyBaseReactActivity() {

    companion object {
        private const val TAG = "BusinessReactActivity"
    }

    @JvmField
    @Autowired
    var moduleName: String? = null

    @JvmField
    @Autowired
    var bundleName: String? = null

    @JvmField
    @Autowired
    var propsString: String? = null

    /**
     * When the holder has no wrapper, the context is attached unchanged.
     */
    override fun attachBaseContext(newBase: Context?) {
        val contextWrapper = ContextWrapperHolder.contextWrapper
        if (contextWrapper != null) {
            super.attachBaseContext(contextWrapper.wrapContext(newBase))
        } else {
            super.attachBaseContext(newBase)
        }
    }

    override fun beforeMainBundleLoaded() {
        // set status bar to light mode
        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.LIGHT)
    }

    override fun provideContentView(): Int {
        return R.layout.react_activity
    }

    override fun provideReactContainer(): FrameLayout {
        return findViewById(R.id.react_container)
    }

    override fun onRender() {}

    /**
     * Paints the container with the background colour only when the app record's name equals one
     * specific value; a null record, a null name or any other name leaves the container untouched.
     */
    override fun initContainer() {
        val record = appRecord
        val appName = record?.name
        if (appName != null && appName == "shopeepay") {
            mContainer?.setBackgroundColor(resources.getColor(R.color.backgroundColor))
        }
    }

    /**
     * Injection has to happen first, so the autowired fields already hold intent values if the
     * base class reads getParam while it is being created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ServiceLoader.getService(IRouterService::class.java)?.inject(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * The base class handles the result first, then the same permissions and grant results are
     * broadcast to PermissionResultDispatcher's listeners.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionResultDispatcher.dispatchResult(permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        ContextWrapperHolder.contextWrapper?.onAttachContext(this)
    }

    /**
     * Builds the same data as getParam, but returns null instead of falling back when moduleName
     * is null, empty or whitespace.
     */
    open fun provideReactPageParam(): ReactActivityData? {
        if (moduleName.isNullOrBlank()) {
            return null
        }
        return ReactActivityData.Builder()
            .moduleName(moduleName)
            .bundleName(bundleName)
            .propsString(propsString)
            .build()
    }

    /**
     * A blank or missing moduleName, for example "  ", makes this use the base class's parameters.
     * Otherwise the three injected fields are packed into the result, and bundleName and
     * propsString may still be null.
     */
    override fun getParam(): ReactActivityData? {
        if (moduleName.isNullOrBlank()) {
            return super.getParam()
        }
        return ReactActivityData.Builder()
            .moduleName(moduleName)
            .bundleName(bundleName)
            .propsString(propsString)
            .build()
    }
}
