package com.dalveren.react.sdk.bridge.modules.base;

/**
 * Per-host worker of a ReactBaseModule: built by the module's initHelper for the screen (IReactHost)
 * whose JS called it.
 */
public abstract class ReactBaseModuleHelper {
}
