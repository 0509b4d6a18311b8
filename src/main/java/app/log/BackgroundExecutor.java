/*
 * Holds one process-wide cached thread pool, created lazily with double-checked locking so
 * concurrent first calls share a single instance. Null runnables passed to execute are dropped.
 */
package app.log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BackgroundExecutor {
    /**
     * volatile ensures that threads skipping the synchronized block see a fully constructed
     * instance.
     */
    public static volatile BackgroundExecutor instance;

    public static BackgroundExecutor getInstance() {
        if (instance == null) {
            synchronized (BackgroundExecutor.class) {
                if (instance == null) {
                    instance = new BackgroundExecutor();
                }
            }
        }
        return instance;
    }

    public ExecutorService executor;
    public BackgroundExecutor() {
        executor = Executors.newCachedThreadPool();
    }

    public void execute(Runnable task){
        if (task == null) {
            return;
        }
        this.executor.execute(task);
    }
    public ExecutorService getExecutor(){
        return this.executor;
    }
    public <T> Future<T> submit(Callable<T> task){
        return this.executor.submit(task);
    }
}
