// Replacement for the TCP core library's error kinds (com.garena.tcpcore, not served): the three
// the app compares reply codes with, by ordinal. NONE (0) is success, as Errcode.OK is.
package com.garena.tcpcore.exception;

public enum TCPError {
    NONE, TIMEOUT, UNKNOWN
}
