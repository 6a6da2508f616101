package com.dalveren.sz.sysalia.ui.view.roundedimageview;

/**
 * 
 */
public class RoundedImageView {
}
