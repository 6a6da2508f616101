package com.dalveren.sz.sysalia.config;

/**
 * The stitch part of a job's global config (SSZMediaGlobalConfig.getStitchConfig).
 */
public class SSZMediaStitchConfig implements java.io.Serializable {
}
