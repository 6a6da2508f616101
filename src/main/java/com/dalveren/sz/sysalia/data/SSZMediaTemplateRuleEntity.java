package com.dalveren.sz.sysalia.data;

/**
 * One rule of a media template, as SSZLibraryParams carries it.
 */
public class SSZMediaTemplateRuleEntity {
}
