// Stand-in for Logan's SendLogRunnable (Logan is not served by Maven Central): Logan.s hands each
// day's log file to sendLog; the sender calls finish when it is done with it.
package com.dianping.logan;

import java.io.File;

public abstract class SendLogRunnable implements Runnable {
    File logFile;

    public abstract void sendLog(File logFile);

    public void finish() {
        synchronized (this) {
            notifyAll();
        }
    }

    @Override
    public void run() {
        sendLog(logFile);
    }
}
