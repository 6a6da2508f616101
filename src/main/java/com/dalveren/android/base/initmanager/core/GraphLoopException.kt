package com.dalveren.android.base.initmanager.core

/**
 * Thrown when a dependency link would make a task wait, directly or through others, on itself.
 */
class GraphLoopException(message: String) : Exception(message)
