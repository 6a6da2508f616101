package com.dalveren.sz.sysalia.data;

/**
 * The SSZMusicResponse values that its callers set and read.
 */
public class SSZMusicResponse {

}
