package promise

/** The JS promise resolver of the React SDK under this package's name. */
typealias PromiseResolver2<T> = com.dalveren.react.sdk.bridge.modules.base.PromiseResolver<T>
