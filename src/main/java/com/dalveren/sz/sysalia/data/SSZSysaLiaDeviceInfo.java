package com.dalveren.sz.sysalia.data;

/**
 * The SSZSysaLiaDeviceInfo values that its callers set and read.
 */
public class SSZSysaLiaDeviceInfo {

}
