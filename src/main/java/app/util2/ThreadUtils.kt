/*
 * Joins the thread's current stack frames into text, one per line.
 */
package app.util2

/**
 * 获取线程堆栈
 */
fun Thread.getStackTraceString(): String {
    val sb = StringBuilder()

    val sTrace = stackTrace
    for (st in sTrace) {
        sb.append(st.toString()).append("\n")
    }
    return sb.toString()
}
