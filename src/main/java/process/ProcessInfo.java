package process;

import android.os.Process;

import com.google.gson.annotations.SerializedName;

import task.model.AbstractTask;

/**
 * Snapshot of this process, taken when the object is built (ProcessInfoTask reports it).
 */
public class ProcessInfo extends AbstractTask {
    @SerializedName("pid")
    public int pid = Process.myPid();
    @SerializedName("uid")
    public int uid = Process.myUid();
    @SerializedName("threadCount")
    public int threadCount = Thread.activeCount();
    @SerializedName("maxMemory")
    public long maxMemory = Runtime.getRuntime().maxMemory();
    @SerializedName("usedMemory")
    public long usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();

    public ProcessInfo() {
        super("processinfo");
        recordTime = System.currentTimeMillis();
    }
}
