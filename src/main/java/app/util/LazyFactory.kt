package app.util

/** The app's lazies come from app.common.LazyFactory. */
typealias LazyFactory = app.common.LazyFactory
