package com.badlogic.gdx.utils.a;

import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class c {
    private final Future a;
    c(final Future future) {
        super();
        this.a = future;
    }
    public final boolean a() {
        return this.a.isDone();
    }
    /**
     * Blocks until the task ends. An interrupt gives null, and an exception thrown by the task is
     * rethrown wrapped in i.
     */
    public final Object b() {
        try {
            return this.a.get();
        }
        catch (InterruptedException ex) {
            return null;
        }
        catch (ExecutionException ex2) {
            throw new GdxRuntimeException(ex2.getCause());
        }
    }
}
