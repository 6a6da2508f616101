package com.dalveren.react.sdk.activity.lifecycle;

/**
 * A React screen, as page lifecycle events address it: by the tag of its React root.
 */
public interface IReactLifecycleManager {
    int getReactTag();
}
