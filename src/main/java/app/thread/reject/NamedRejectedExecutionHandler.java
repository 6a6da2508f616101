package app.thread.reject;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

import app.log.AppLogger;

/**
 * Takes the tasks a full pool turns away: logs them under the pool's name and rejects them, as the
 * pool's default handler would.
 */
public class NamedRejectedExecutionHandler implements RejectedExecutionHandler {

    private final String name;

    public NamedRejectedExecutionHandler(String name) {
        this.name = name;
    }

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        AppLogger.warn(name, "task rejected, pool: " + executor);
        throw new RejectedExecutionException("Task " + r + " rejected from " + name);
    }
}
