/*
 * Runs submitted Runnables on one static thread pool that is built when the class loads, so every
 * caller shares the same threads.
 */
package cn.elnora.hbzw.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 多线程 处理工具类
 */
public class ThreadPoolUtils {

  private static final int KEEP_ALIVE_TIME = 60; //超过核心线程数的空闲线程的存活时间（秒）
  private static final int CORE_POOL_SIZE = 8;//核心线程数
  private static final int MAX_POOL_SIZE = 64;//最大线程数，同时也是等待队列的容量

  private static BlockingQueue<Runnable> workQueue = new LinkedBlockingDeque<>(MAX_POOL_SIZE);
  private static ThreadPoolExecutor threadPool;

  static {
    // Up to 8 threads run tasks, then tasks wait in the 64-slot queue. Once the queue is full,
    // threads are added up to 64. With 128 tasks held at once, the next execute throws
    // RejectedExecutionException under the default policy.
    threadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS, workQueue);
  }

  private ThreadPoolUtils() {
  }

  public static void execute(Runnable runnable) {
    threadPool.execute(runnable);
  }

}
