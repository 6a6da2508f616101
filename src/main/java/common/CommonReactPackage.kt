package common

/** The app's React package of native modules and view managers, under the name QuareVan uses. */
typealias CommonReactPackage = reactmodules.CommonReactPackage
