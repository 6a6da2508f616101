package com.dalveren.sz.sysalia.ui.view.bottombar;

/**
 * 
 */
public class MediaMetaParams {
}
