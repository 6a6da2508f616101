package com.dalveren.sz.sysalia.draftbox;

/**
 * 
 */
public class ISSZMediaDraftBoxFunCallback {
}
