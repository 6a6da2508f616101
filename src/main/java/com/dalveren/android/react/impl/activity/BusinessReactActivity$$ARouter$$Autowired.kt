/*
 * Fills BusinessReactActivity's autowired string fields from the launching intent's extras, using
 * the keys "moduleName", "bundleName" and "propsString". A field keeps the value it already had
 * when there are no extras, when its key is absent, or when the key maps to null.
 */
package com.dalveren.android.react.impl.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

open class `BusinessReactActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    /**
     * The cast throws ClassCastException for anything other than a BusinessReactActivity. Example:
     * if the extras hold only moduleName="home", then moduleName becomes "home" while bundleName
     * and propsString are left as they were.
     */
    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as BusinessReactActivity
        substitute.moduleName = if (substitute.intent.extras == null) substitute.moduleName else substitute.intent.extras!!.getString("moduleName", substitute.moduleName)
        substitute.bundleName = if (substitute.intent.extras == null) substitute.bundleName else substitute.intent.extras!!.getString("bundleName", substitute.bundleName)
        substitute.propsString = if (substitute.intent.extras == null) substitute.propsString else substitute.intent.extras!!.getString("propsString", substitute.propsString)
    }
}
