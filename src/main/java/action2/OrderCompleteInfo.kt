package action2

/** Gives CoreServerReconnectManager the interval of the core server's reconnect (ms; 0 or less: its default). */
interface OrderCompleteInfo {
    fun getCoreServerIntervalMs(): Long
}
