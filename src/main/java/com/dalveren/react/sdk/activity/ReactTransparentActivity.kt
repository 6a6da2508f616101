package com.dalveren.react.sdk.activity

/**
 * A React page shown over the screen below it (transparent background).
 */
open class ReactTransparentActivity : BaseReactActivity()
