package actionsheet

/**
 * The calls of this app session that ended after reaching the other side (a hang-up or a remote
 * decline; CallService reports them when the call is released).
 */
object SessionState {

    var endedCalls: Int = 0
        private set

    fun onCallEnded() {
        endedCalls++
    }
}
