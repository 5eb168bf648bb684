/*
 * Wraps a Future from AsyncExecutor so callers can poll for completion or block for the task's
 * value.
 */
package com.badlogic.gdx.utils.a;

import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class AsyncResult {
    private final Future future;
    /**
     * Package-private, so results are created inside this package, as AsyncExecutor.submit does.
     */
    AsyncResult(final Future future) {
        this.future = future;
    }
    public final boolean isDone() {
        return this.future.isDone();
    }
    /**
     * Blocks until the task ends. An interrupt gives null, and an exception thrown by the task is
     * rethrown wrapped in a GdxRuntimeException.
     */
    public final Object get() {
        try {
            return this.future.get();
        }
        catch (InterruptedException ex) {
            // A null result can come from the task itself or from an interrupted wait; the value
            // alone can't tell them apart.
            return null;
        }
        catch (ExecutionException ex2) {
            // The cause is unwrapped, so the GdxRuntimeException's cause is the task's own
            // exception.
            throw new GdxRuntimeException(ex2.getCause());
        }
    }
}
