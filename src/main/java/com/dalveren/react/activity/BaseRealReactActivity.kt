package com.dalveren.react.activity

import com.dalveren.react.sdk.activity.BaseReactActivity
import tracking.PageTracking

/**
 * The app's React screen base: a BaseReactActivity that names itself to the APM page tracking.
 */
abstract class BaseRealReactActivity : BaseReactActivity() {
    abstract val pageTracking: PageTracking
}
