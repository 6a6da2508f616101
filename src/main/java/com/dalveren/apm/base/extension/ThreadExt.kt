package com.dalveren.apm.base.extension

/** The thread's name and its stack, one frame a line. */
fun Thread.formatStack(): String = "$name\n" + stackTrace.joinToString("\n") { "\tat $it" }
