package com.dalveren.react.interfaces;

/**
 * Marks a table of native modules handed to React Native (DriverRNModuleMap).
 */
public interface IReactSign {
}
