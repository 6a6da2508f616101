/*
 * Holds an integer width and height as one value.
 */
package com.dalveren.react.modules.imageview

internal data class Size(val width: Int, val height: Int)
