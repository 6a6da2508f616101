package app

/**
 * The application context holder under the name some callers import (getContext, getAppContext,
 * isDebug, debug): the same [AppContextHolder].
 */
typealias AppUtils = AppContextHolder
