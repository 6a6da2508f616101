package com.dalveren.react.sdk.activity

import androidx.appcompat.app.AppCompatActivity
import com.dalveren.react.sdk.activity.lifecycle.IReactLifecycleManager

/**
 * Base of the screens that host a React page (IReactHost).
 */
abstract class AbsPluginActivity : AppCompatActivity(), IReactHost, IReactLifecycleManager
