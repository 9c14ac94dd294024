/*
 * Runs submitted Runnables on one process-wide pool of 20 threads, created on the first execute or
 * getInstance call; tasks submitted while all 20 are busy wait in the pool's queue.
 */
package device.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    /**
     * volatile lets the unlocked null check in getInstance see a fully built instance.
     */
    private static volatile TaskExecutor instance;
    private ExecutorService executor;

    private TaskExecutor() {
        executor = Executors.newFixedThreadPool(20);
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public static void execute(Runnable task) {
        getInstance().executor.execute(task);
    }
}
