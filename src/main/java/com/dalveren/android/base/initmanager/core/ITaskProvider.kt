package com.dalveren.android.base.initmanager.core

import app.init.AppConfigProvider

/**
 * One process's start-up tasks, handed to the init manager under that process's name. Each
 * method runs at its stage of the application's start.
 */
abstract class ITaskProvider {
    abstract fun whenAttachedBaseContext(executor: AppConfigProvider)
    abstract fun whenApplicationOnCreate(executor: AppConfigProvider)
    abstract fun whenMainActivityOnCreate(executor: AppConfigProvider)
    abstract fun whenFirstPageFinishedInflate(executor: AppConfigProvider)
}
