package com.badlogic.gdx.utils.a;

import com.badlogic.gdx.utils.g;
import com.badlogic.gdx.utils.i;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public final class a_2 implements g {
    private ExecutorService a;

    /**
     * Rejects new tasks once shutdown has begun. Each accepted task is wrapped in b, and the
     * resulting Future is wrapped in c.
     */
    public final c a(final d task) {
        if (this.a.isShutdown()) {
            throw new i("Cannot run tasks on an executor that has been shutdown (disposed)");
        }
        return new c(this.a.submit(new b(this, task)));
    }

    @Override
    public final void b() {
        this.a.shutdown();
        try {
            this.a.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
        }
        catch (InterruptedException cause) {
            throw new i("Couldn't shutdown loading thread", cause);
        }
    }
}
