package task;

/** One file transfer (upload or download) as its TransferCallback is told of its start and end. */
public class TransferTask {
}
