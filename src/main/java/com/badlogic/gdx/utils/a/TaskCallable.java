/*
 * Bridges AsyncTask to the JDK's Callable so AsyncExecutor can hand tasks to its thread pool. call
 * runs on a pool thread, and its value or exception becomes the Future's outcome.
 */
package com.badlogic.gdx.utils.a;

import java.util.concurrent.Callable;

/**
 * Adapts an AsyncTask to Callable. call returns whatever AsyncTask.call() returns; the executor that made it is only kept.
 */
final class TaskCallable implements Callable {
    private final com.badlogic.gdx.utils.async.AsyncTask task;
    final AsyncExecutor executor;

    TaskCallable(final AsyncExecutor executor, final com.badlogic.gdx.utils.async.AsyncTask task) {
        this.executor = executor;
        this.task = task;
    }

    @Override
    public final Object call() throws Exception {
        return this.task.call();
    }
}
