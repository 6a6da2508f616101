package com.dalveren.sz.sysalia.data;

/**
 * 
 */
public class SSZMediaTemplateUsage {
}
