/*
 * Runs AsyncTask jobs on a fixed pool of worker threads and returns one AsyncResult per job.
 * submit wraps each task in a TaskCallable and the pool's Future in an AsyncResult. dispose shuts
 * the pool and blocks until running and queued tasks have finished, after which submit throws.
 */
package com.badlogic.gdx.utils.a;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class AsyncExecutor implements Disposable {
    private ExecutorService executor;

    /**
     * Runs at most maxConcurrent tasks at a time.
     */
    public AsyncExecutor(final int maxConcurrent) {
        // Tasks beyond maxConcurrent wait in the pool's queue; the JDK rejects a maxConcurrent of
        // zero or less with IllegalArgumentException.
        this.executor = Executors.newFixedThreadPool(maxConcurrent);
    }

    /**
     * Rejects new tasks once shutdown has begun. Each accepted task is wrapped in a TaskCallable,
     * and the resulting Future is wrapped in an AsyncResult.
     */
    public final AsyncResult submit(final com.badlogic.gdx.utils.async.AsyncTask task) {
        // Checked before submitting, so a disposed executor fails with this library's exception
        // type.
        if (this.executor.isShutdown()) {
            throw new GdxRuntimeException("Cannot run tasks on an executor that has been shutdown (disposed)");
        }
        return new AsyncResult(this.executor.submit(new TaskCallable(this, task)));
    }

    @Override
    public final void dispose() {
        this.executor.shutdown();
        try {
            // Long.MAX_VALUE seconds makes the wait effectively unbounded, so dispose returns only
            // after every accepted task has ended.
            this.executor.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
        }
        catch (InterruptedException cause) {
            throw new GdxRuntimeException("Couldn't shutdown loading thread", cause);
        }
    }
}
