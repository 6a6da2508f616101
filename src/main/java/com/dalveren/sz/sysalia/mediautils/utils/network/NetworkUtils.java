package com.dalveren.sz.sysalia.mediautils.utils.network;

/**
 * 
 */
public class NetworkUtils {
}
