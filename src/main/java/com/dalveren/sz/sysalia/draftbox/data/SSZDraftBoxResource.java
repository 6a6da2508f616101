package com.dalveren.sz.sysalia.draftbox.data;

/**
 * The SSZDraftBoxResource values that its callers set and read.
 */
public class SSZDraftBoxResource {

}
