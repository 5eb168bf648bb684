package com.badlogic.gdx.utils.a;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class a_2 implements Disposable {
    private ExecutorService a;

    /**
     * Runs at most maxConcurrent tasks at a time.
     */
    public a_2(final int maxConcurrent) {
        this.a = Executors.newFixedThreadPool(maxConcurrent);
    }

    /**
     * Rejects new tasks once shutdown has begun. Each accepted task is wrapped in b, and the
     * resulting Future is wrapped in c.
     */
    public final c a(final com.badlogic.gdx.utils.async.AsyncTask task) {
        if (this.a.isShutdown()) {
            throw new GdxRuntimeException("Cannot run tasks on an executor that has been shutdown (disposed)");
        }
        return new c(this.a.submit(new b(this, task)));
    }

    @Override
    public final void dispose() {
        this.a.shutdown();
        try {
            this.a.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
        }
        catch (InterruptedException cause) {
            throw new GdxRuntimeException("Couldn't shutdown loading thread", cause);
        }
    }
}
