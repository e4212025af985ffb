/*
 * One process-wide cached thread pool: each task starts at once on an idle or new thread.
 */
package cn.ralledor.phone.app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 后台任务线程池
 */
public class ThreadPoolUntil {
	private static final ThreadPoolUntil instance = new ThreadPoolUntil();
	private final ExecutorService pool = Executors.newCachedThreadPool();

	public static ThreadPoolUntil getInstance() {
		return instance;
	}

	public Future<?> run(Runnable task) {
		// The Future reports when the task ends and rethrows its exception from get.
		return pool.submit(task);
	}
}
