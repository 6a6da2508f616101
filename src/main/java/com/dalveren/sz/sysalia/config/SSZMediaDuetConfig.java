package com.dalveren.sz.sysalia.config;

/**
 * The duet part of a job's global config (SSZMediaGlobalConfig.getDuetConfig).
 */
public class SSZMediaDuetConfig implements java.io.Serializable {
}
