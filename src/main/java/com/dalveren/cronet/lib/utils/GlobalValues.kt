/*
 * Holds one mutable process-wide integer that starts at 0.
 */
package com.dalveren.cronet.lib.utils

object GlobalValues {
    var INIT_ADVNACED:Int = 0;

}
