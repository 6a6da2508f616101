package com.dalveren.sz.sysalia.trim.timelinetrim.message

/** A message on the trim timeline's channel: its kind (what) and its payload. */
class SSZMessage(val what: Int, val obj: Any? = null) {
    override fun toString(): String = "SSZMessage(what=$what, obj=$obj)"
}
