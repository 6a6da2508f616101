package com.dalveren.sz.sysalia.ui.activity;

/**
 * 
 */
public class SSZMediaActivity {
}
