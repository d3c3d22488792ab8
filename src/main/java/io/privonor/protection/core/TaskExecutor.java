/*
 * Process-wide singleton that routes work to the thread pools held by ThreadPools, chosen by
 * ExecutorType: IO, NETWORK and MAIN, plus a scheduled pool for delayed tasks. submitForResult
 * runs a Callable on the network pool and hands its result or exception to a TaskCallback on the
 * main pool.
 */
package io.privonor.protection.core;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {

    private static volatile TaskExecutor instance;
    private final ThreadPools threadPools = new ThreadPools();

    private TaskExecutor() {}

    /**
     * Synchronized lazy creation, so every caller shares one instance and one set of pools.
     */
    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public ExecutorTask<?> submitIo(Runnable task) {
        ExecutorType type = ExecutorType.IO;
        ExecutorTask executorTask = new ExecutorTask<>(task);
        poolFor(type).submit(executorTask);
        return executorTask;
    }

    public void postToMain(Runnable task) {
        poolFor(ExecutorType.MAIN).execute(task);
    }

    public ExecutorTask submitNetwork(Runnable task) {
        ExecutorType type = ExecutorType.NETWORK;
        ExecutorTask executorTask = new ExecutorTask<>(task);
        poolFor(type).submit(executorTask);
        return executorTask;
    }

    /**
     * On a network worker, the task is run and then get() reads its result; an exception from the
     * task surfaces from get() and goes to notifyFailure instead.
     */
    public ExecutorTask submitForResult(Callable task, TaskCallback callback) {
        ExecutorType from = ExecutorType.NETWORK;
        ExecutorType to = ExecutorType.MAIN;

        ExecutorTask executorTask = new ExecutorTask<>(task);

        ExecutorService executor = poolFor(from);
        executor.execute(() -> {
            try {
                executorTask.run();
                Object result = executorTask.get();
                notifyResult(from, to, result, callback);
            } catch (Exception e) {
                notifyFailure(from, to, e, callback);
            }
        });

        return executorTask;
    }

    /**
     * The delay is in milliseconds and uses the scheduled pool, not one of the typed pools.
     */
    public void scheduleDelayed(Runnable task, long delayMillis) {
        threadPools.scheduledPool()
                .schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * MAIN and any unlisted type both map to the main pool.
     */
    ExecutorService poolFor(ExecutorType type) {
        switch (type) {
            case IO:
                return threadPools.ioPool();
            case NETWORK:
                return threadPools.networkPool();
            case MAIN:
            default:
                return threadPools.mainPool();
        }
    }

    /**
     * In submitForResult, from is NETWORK and to is MAIN, so the callback always runs through the
     * main-pool execute below.
     */
    private void notifyResult(ExecutorType from, ExecutorType to, Object result, TaskCallback callback) {
        if (callback == null) return;

        if (from == to) {
            callback.onResult(result);
        }

        ExecutorService target = poolFor(to);
        target.execute(() -> callback.onResult(result));
    }

    private void notifyFailure(ExecutorType from, ExecutorType to, Exception e, TaskCallback callback) {
        if (callback == null) return;

        if (from == to) {
            callback.onFailure(e);
        }

        ExecutorService target = poolFor(to);
        target.execute(() -> callback.onFailure(e));
    }
}
