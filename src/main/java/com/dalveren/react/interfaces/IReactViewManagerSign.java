package com.dalveren.react.interfaces;

/**
 * Marks a table of view managers handed to React Native (DriverRNViewManagerMap).
 */
public interface IReactViewManagerSign {
}
