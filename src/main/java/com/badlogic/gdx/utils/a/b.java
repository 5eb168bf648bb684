package com.badlogic.gdx.utils.a;

import java.util.concurrent.Callable;

/**
 * Adapts a d to Callable. call returns whatever d.b() returns, and a only holds the executor.
 */
final class b implements Callable {
    private final d b;
    final a_2 a;

    b(final a_2 executor, final d task) {
        super();
        this.a = executor;
        this.b = task;
    }

    @Override
    public final Object call() {
        return this.b.b();
    }
}
