package com.dalveren.sz.sysalia;

/**
 * 
 */
public class SysaLiaSupportLibrary {
}
