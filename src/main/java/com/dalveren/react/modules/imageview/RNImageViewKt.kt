/*
 * Declares file-private constants: a tag string and a 300 ms remote fade.
 */
package com.dalveren.react.modules.imageview

private const val TAG = "RNImageView"

private const val REMOTE_IMAGE_FADE_DURATION_MS = 300
