/*
 * One shared pool of four threads runs background tasks. Extra tasks wait in a queue until a
 * thread is free, and a task's exception is kept in the returned Future.
 */
package cn.ralledor.hbphone.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 后台任务线程池
 */
public class TaskExecutor {

    private static final TaskExecutor instance = new TaskExecutor();

    private final ExecutorService pool = Executors.newFixedThreadPool(4);

    public static TaskExecutor getInstance() {
        return instance;
    }

    public Future<?> execute(Runnable task) {
        return pool.submit(task);
    }
}
