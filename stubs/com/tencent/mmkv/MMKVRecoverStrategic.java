// Replacement for Tencent MMKV's recover strategy enum (MMKV's native core can't run on the JVM; see MMKV.java).
package com.tencent.mmkv;

public enum MMKVRecoverStrategic {
    OnErrorDiscard, OnErrorRecover
}
