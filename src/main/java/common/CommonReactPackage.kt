package common

/** The app's React package of native modules and view managers, under the name ReactInterfaceImpl uses. */
typealias CommonReactPackage = reactmodules.CommonReactPackage
