/*
 * Callback interface that receives the path string of an accessed image.
 */
package com.dalveren.react.modules.imageview

interface OnImageAccessedCallback {
  fun onImageAccessed(accessedImagePath: String)
}
