package com.dalveren.android.react.service

import android.content.Context

/**
 * Opens the React Native page [path] (a module name such as "@shopee-rn/main/WALLET") through
 * [IReactService.openRNPage]; the props, flags and context not given stay unset.
 */
fun IReactService.openPage(
    path: String,
    params: String? = null,
    flags: Int? = null,
    context: Context? = null
) = openRNPage(path, params, flags, context)
