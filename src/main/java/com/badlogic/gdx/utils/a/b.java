package com.badlogic.gdx.utils.a;

import java.util.concurrent.Callable;

/**
 * Adapts an AsyncTask to Callable. call returns whatever AsyncTask.call() returns, and a only holds the executor.
 */
final class b implements Callable {
    private final com.badlogic.gdx.utils.async.AsyncTask b;
    final a_2 a;

    b(final a_2 executor, final com.badlogic.gdx.utils.async.AsyncTask task) {
        super();
        this.a = executor;
        this.b = task;
    }

    @Override
    public final Object call() throws Exception {
        return this.b.call();
    }
}
